/*
 * Callback interface asking its receiver to load the page with the given number.
 */
package cn.elrotia.vocation.user.follow;

public interface OnLoadListener {

    void onLoad(int pageNumber);

}
