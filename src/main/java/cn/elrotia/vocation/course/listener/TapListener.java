/*
 * Argument-free callback through which a tap is reported to its implementer.
 */
package cn.elrotia.vocation.course.listener;

public interface TapListener {
    void onTap();
}
