/*
 * A RecyclerView whose measured height is capped by a maxHeight read from layout attributes.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;

public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight;

    /**
     * There are no attributes here, so maxHeight stays 0 and no cap applies.
     */
    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context,attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // Index 0 is the first attribute of the styleable, and the current 0 is the default when
        // it is absent. The negative match_parent and wrap_content values fail the check in
        // onMeasure, which leaves no cap.
        maxHeight=array.getLayoutDimension(0,maxHeight);
        array.recycle();

    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int heightSpec_new=heightSpec;
        // With a cap, AT_MOST maxHeight replaces the parent's height spec. Example: under a 600 px
        // cap, 300 px of content measures 300, and 900 px of content measures 600.
        if (this.maxHeight>0){
            heightSpec_new= MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }


        super.onMeasure(widthSpec, heightSpec_new);
    }






}
