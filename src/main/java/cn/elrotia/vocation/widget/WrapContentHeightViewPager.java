/*
 * Sizes a ViewPager so that its height follows the page being shown rather than filling the space
 * it is offered. After the normal measure pass, onMeasure measures the child at the current item's
 * index again, using the pager's own specs. computeHeight then picks the height from the parent's
 * height mode and that child's measured height.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class WrapContentHeightViewPager extends ViewPager {
    public WrapContentHeightViewPager(@NonNull Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(@NonNull Context context,
                                      @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * EXACTLY keeps the given size and UNSPECIFIED uses the child's height. AT_MOST takes the
     * smaller value, so with a limit of 800 a child of 500 gives 500 and a child of 900 gives 800.
     * A null child counts as height 0.
     */
    private int computeHeight(int measureSpec, View v) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = height;
        } else {
            int contentHeight = v != null ? v.getMeasuredHeight() : 0;
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(contentHeight, height);
            } else {
                result = contentHeight;
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass runs first so that the children and the pager's width are already
        // measured before the height is replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View currentView = getChildAt(getCurrentItem());
        if (currentView != null) {
            currentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        int width = getMeasuredWidth();
        int height = computeHeight(heightMeasureSpec, currentView);
        setMeasuredDimension(width, height);
    }

}
