/*
 * A GridLayoutManager whose vertical scrolling can be switched off with setScrollable while the
 * grid layout stays in place.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NoScrollGridManager extends GridLayoutManager {

    /**
     * Scrolling is on by default; horizontal scrolling is not affected.
     */
    private boolean scrollable=true;

    public NoScrollGridManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NoScrollGridManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public NoScrollGridManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read on each canScrollVertically call, so the change applies to the next scroll attempt.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        //scrollable 为 false 时禁止垂直滚动;
        return scrollable && super.canScrollVertically();
    }
}
