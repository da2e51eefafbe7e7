/*
 * Single callback that passes the new position index to a listener.
 */
package cn.elrotia.vocation.comment.listener;

public interface PositionListener {
    void onPositionChanged(int position);
}
