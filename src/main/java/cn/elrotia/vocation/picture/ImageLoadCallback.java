/*
 * Told the image URL when a load starts and when it fails.
 */
package cn.elrotia.vocation.picture;

public interface ImageLoadCallback {

    void onLoadStart(String url);

    void onLoadFail(String url);

}
