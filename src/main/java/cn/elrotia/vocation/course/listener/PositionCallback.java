/*
 * Single-method callback that delivers an int position to its implementer.
 */
package cn.elrotia.vocation.course.listener;

public interface PositionCallback {
    void onPosition(int position);

}
