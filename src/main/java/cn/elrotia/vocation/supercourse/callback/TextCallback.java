/*
 * A single-method callback that hands one String to onTextReceived.
 */
package cn.elrotia.vocation.supercourse.callback;

public interface TextCallback {
    void onTextReceived(String text);
}
