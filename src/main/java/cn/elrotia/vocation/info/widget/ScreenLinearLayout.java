/*
 * A ConstraintLayout that ignores the size its parent offers when measuring. Its width is the
 * screen's shorter side divided by widthDivisor, minus the start and end margins. Its height is
 * that width times aspectRatio, or fallbackHeight when the ratio is negative. The values come from
 * the ScreenLinearLayout styleable, with defaults of 0.5625 and 2.
 */
package cn.elrotia.vocation.info.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;

/**
 * 伸展
 */
public class ScreenLinearLayout extends ConstraintLayout {
    /**
     * These are pixel amounts subtracted from the computed width, not layout-parameter margins.
     * marginTop and marginBottom are read but do not enter the measurement.
     */
    private float marginStart;
    private float marginEnd;
    private float marginTop;
    private float marginBottom;


    private float fallbackHeight;   //预留高度（宽高比小于0时使用此高度）
    private float aspectRatio;      //宽高比
    private float widthDivisor;     //自身宽度计算除数

    /**
     * This constructor reads no attributes, so the margins stay 0 and the ratio and the divisor
     * take their defaults.
     */
    public ScreenLinearLayout(Context context) {
        super(context);
        aspectRatio = 0.5625f;
        widthDivisor = 2.f;
    }

    public ScreenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices are positions within R.styleable.ScreenLinearLayout and must match that styleable's attribute
        // order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenLinearLayout);
        marginStart = a.getDimension(4, 0);
        marginTop = a.getDimension(6, 0);
        marginEnd = a.getDimension(5, 0);
        marginBottom = a.getDimension(3, 0);
        fallbackHeight = a.getDimension(2, 0);
        aspectRatio = a.getFloat(7, 0.5625f);
        widthDivisor = a.getFloat(1, 2.f);
        a.recycle();
    }

    /**
     * Reads the same attributes, with the same indices and defaults, as the two-argument
     * constructor.
     */
    public ScreenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScreenLinearLayout);
        marginStart = a.getDimension(4, 0);
        marginTop = a.getDimension(6, 0);
        marginEnd = a.getDimension(5, 0);
        marginBottom = a.getDimension(3, 0);
        fallbackHeight = a.getDimension(2, 0);
        aspectRatio = a.getFloat(7, 0.5625f);
        widthDivisor = a.getFloat(1, 2.f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = ViewGroup.getDefaultSize(0, widthMeasureSpec);
        int measuredHeight = ViewGroup.getDefaultSize(0, heightMeasureSpec);
        // This first size is overwritten, because super.onMeasure below measures against exact
        // specs built from the computed values.
        setMeasuredDimension(measuredWidth, measuredHeight);

        // 不可超出屏幕区域
        int safeWidth = (int) (Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight()) / widthDivisor - marginStart - marginEnd);

        int measureHeight;
        float ratio = aspectRatio;
        // Only a negative ratio uses fallbackHeight. A ratio of 0 gives a height of 0.
        if (ratio < 0) {
            measureHeight = (int) fallbackHeight;
        } else {
            measureHeight = (int) (safeWidth * ratio);
        }


        super.onMeasure(MeasureSpec.makeMeasureSpec(safeWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY));
    }
}
