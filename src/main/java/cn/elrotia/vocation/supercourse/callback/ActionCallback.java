/*
 * A single-method callback that takes no input and returns nothing.
 */
package cn.elrotia.vocation.supercourse.callback;

public interface ActionCallback {
    void run();
}
