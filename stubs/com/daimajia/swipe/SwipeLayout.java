// Stand-in for AndroidSwipeLayout (com.daimajia.swipe, not served by any registry): a layout whose top child slides aside to show the child under it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The last child is the surface; the child before it is the bottom view it covers. open() slides
 * the surface right by the bottom view's width, close() slides it back.
 */
public class SwipeLayout extends FrameLayout {

    private boolean opened;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Jumps straight to the open position and only reveals a bottom view on the left, while the
     * library animates, follows the finger and supports any edge; this stub handles no drag
     * gesture at all.
     */
    public void open() {
        opened = true;
        View bottom = getBottomView();
        if (bottom != null) {
            bottom.setVisibility(VISIBLE);
        }
        View surface = getSurfaceView();
        if (surface != null) {
            int width = bottom == null ? 0 : bottom.getWidth();
            if (width == 0 && bottom != null) {
                bottom.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = bottom.getMeasuredWidth();
            }
            surface.setTranslationX(width);
        }
    }

    public void close() {
        opened = false;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(0);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(getChildCount() - 2);
    }
}
