/*
 * Swipe-refresh container that stops intercepting a gesture once it drifts horizontally past the
 * touch slop, so children keep horizontal drags. The down x and the exceeded flag carry state
 * across the calls of one gesture.
 */
package cn.elrotia.vocation.masterMatrix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 只有垂直滑动时触发刷新，否则对滑动事件不消耗
 */
public class OnlyVerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    private int touchSlop; // 判断滑动的阈值
    private float downX;// 记录按下时的x位置
    /**
     * Stays true from the first move past the slop until the next ACTION_DOWN, so moving back
     * toward the start does not resume interception.
     */
    private boolean slopExceeded;

    public OnlyVerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = MotionEvent.obtain(ev).getX();
                slopExceeded = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = Math.abs(ev.getX() - downX);
                // Example: slop 8 and down at x=100, then a move to 109, gives xDiff 9 > 8, so the
                // gesture is released.
                if (slopExceeded || xDiff > touchSlop) {
                    slopExceeded = true;
                    return false;
                }
                break;

        }
        return super.onInterceptTouchEvent(ev);
    }
}
