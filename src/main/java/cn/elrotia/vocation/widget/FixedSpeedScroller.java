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
     * The field is used instead of the caller's duration when it is above 0; otherwise the
     * caller's duration is kept, so scrolls do not end at once.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration > 0 ? this.duration : duration);
    }

    /**
     * Routes the default-duration call through the same field, keeping the default when it is 0.
     */
    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (duration > 0) {
            super.startScroll(startX, startY, dx, dy, duration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }

}
