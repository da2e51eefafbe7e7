/*
 * Forces an image view to a thumbnail size, a third of the shorter screen side plus 2 dp wide with
 * a 9:15 height, regardless of the parent's spec.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.elrotia.common.util.DensityUtils;

public class ShowVideoImageView extends androidx.appcompat.widget.AppCompatImageView {


    public ShowVideoImageView(Context context) {
        super(context);
    }

    public ShowVideoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowVideoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Replaced when super.onMeasure runs with the exact specs built below.
        setMeasuredDimension(ImageView.getDefaultSize(0, widthMeasureSpec), ImageView.getDefaultSize(0, heightMeasureSpec));

        int screenMinWidth = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        // Example: a 1080 px shorter side and 2 dp converting to 6 px give 360 + 6 = 366 px.
        int mWidth = screenMinWidth / 3 + DensityUtils.dp2px(2);
        // Integer math: 366 * 9 = 3294, and 3294 / 15 = 219 after truncation.
        int mHeight = mWidth * 9 / 15;

        int width = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);


        super.onMeasure(width, height);
    }
}
