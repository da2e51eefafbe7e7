/*
 * Callback interface reporting a move from one position to another.
 */
package cn.elrotia.vocation.user.follow;

public interface OnPositionChangeListener {
    void onPositionChange(int fromPosition,int toPosition);
}
