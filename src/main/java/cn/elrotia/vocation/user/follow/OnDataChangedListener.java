/*
 * Callback interface with one no-argument notification that some data changed.
 */
package cn.elrotia.vocation.user.follow;

public interface OnDataChangedListener {

    void onDataChanged();
}
