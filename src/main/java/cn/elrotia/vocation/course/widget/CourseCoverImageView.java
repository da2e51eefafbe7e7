/*
 * Forces an image view to a fixed 16:9 box as wide as the shorter screen side, ignoring the size
 * the parent offers.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrotia.common.util.DensityUtils;

public class CourseCoverImageView extends AppCompatImageView {


    public CourseCoverImageView(Context context) {
        super(context);
    }

    public CourseCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CourseCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // This first dimension is replaced when super.onMeasure runs with the exact specs built
        // below.
        setMeasuredDimension(ImageView.getDefaultSize(0, widthMeasureSpec), ImageView.getDefaultSize(0, heightMeasureSpec));

        // Taking the shorter side keeps the width the same in portrait and landscape.
        int screenMinWidth = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        int mWidth = screenMinWidth;
        // Integer math: a 1080 px shorter side gives 1080 * 9 = 9720, and 9720 / 16 = 607 after
        // truncation, so the box is 1080 x 607.
        int mHeight = screenMinWidth * 9/16;

        int width = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);


        super.onMeasure(width, height);
    }
}
