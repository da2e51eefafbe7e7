/*
 * A plain view forced to exactly the shorter screen side in width and 0.5625 of that in height,
 * whatever the parent's spec.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.elrotia.common.util.DensityUtils;

public class View_16_9 extends View {


    public View_16_9(Context context) {
        super(context);
    }

    public View_16_9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View_16_9(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Replaced when super.onMeasure applies the exact specs built below.
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));

        int screenMinWidth = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        int mWidth = screenMinWidth;
        // 0.5625 is 9/16; the cast truncates, so a 1080 px side gives 607.5, stored as 607.
        int mHeight = (int) (mWidth * 0.5625);

        int width = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);


        // Only the screen size is used; the parent's width and height specs are not consulted.
        super.onMeasure(width, height);
    }
}
