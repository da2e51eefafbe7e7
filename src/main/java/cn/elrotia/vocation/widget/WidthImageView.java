/*
 * Sizes an image view from its width: the width taken from the measure spec is capped at the
 * screen width, and the height is that width times aspectRatio. Both are then passed to the
 * superclass as exact sizes. The ratio is read from the WidthImageView styleable when attributes
 * are given and otherwise stays at 0.5612.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

public class WidthImageView extends AppCompatImageView {

    /**
     * This is the height-to-width ratio. With 1080 px of width the height is (int) (1080 * 0.5612)
     * = 606 px.
     */
    private float aspectRatio = 0.5612f;

    /**
     * This constructor reads no attributes, so aspectRatio takes the default ratio.
     */
    public WidthImageView(Context context) {
        super(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This provisional size is replaced by the superclass call at the end of the method.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // width is capped at the screen width, height follows the aspect ratio
        specSizeWidth = Math.min(specSizeWidth, DensityUtils.getScreenWidth());
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(specSizeWidth, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (specSizeWidth * aspectRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public WidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WidthImageView);
        // The current default is passed as the fallback, so a layout without this attribute keeps
        // 0.5612.
        aspectRatio = attributes.getFloat(7, aspectRatio);
        attributes.recycle();
    }

    public WidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WidthImageView);
        aspectRatio = attributes.getFloat(7, aspectRatio);
        attributes.recycle();
    }
}
