/*
 * A RecyclerView whose height can be capped by an XML attribute: the constructors read the cap
 * once, and onMeasure swaps the parent's height spec for an AT_MOST spec of that size.
 */
package cn.elrotia.vocation.course.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;

public class MaxHeightRecyclerView extends RecyclerView {
    private int maxHeight;

    /**
     * No attributes are read here, so maxHeight stays 0 and the list measures with no cap.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // The current 0 is the fallback; getLayoutDimension also returns negative values for
        // match_parent or wrap_content, which onMeasure treats as no cap.
        maxHeight = ta.getLayoutDimension(0, maxHeight);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A positive cap replaces the parent spec entirely, so the list grows with its content up
        // to maxHeight even if the parent offered less or more.
        int measureSpec = maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightSpec;
        super.onMeasure(widthSpec, measureSpec);
    }

}
