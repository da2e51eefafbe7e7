package cn.elrotia.vocation.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 定制速度
 */
public class FixedSpeedScroller extends Scroller {

    // 这个就是持续时间
    // 当值越大的时候，滑动速度就会越慢，当值越小的时候，滑动速度就会越快
    private int duration = 0;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }

    /**
     * The caller's duration is ignored and the field is used instead. Nothing in this class
     * changes it from 0, so scrolls end at once unless a subclass does.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    /**
     * Routes the default-duration call through the same field.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

}
