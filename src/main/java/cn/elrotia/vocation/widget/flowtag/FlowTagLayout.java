/*
 * Watches a ListAdapter through a DataSetObserver and, on every change, rebuilds its children from
 * the adapter's getView, reusing the old child views by position. onMeasure and onLayout walk the
 * visible children with the same wrapping rule, so the rows counted for the height are the rows
 * that get placed. Each tag's click listener forwards its position to onTagClick, which checks the
 * adapter, the listener and selectability before reporting the item's text.
 */
package cn.elrotia.vocation.widget.flowtag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Lays out the views of a ListAdapter as tags, left to right, wrapping to a new row when a tag
 * no longer fits. The tags are rebuilt whenever the adapter's data change. A tap on a tag the
 * adapter calls selectable (FlowTagCallback; every tag when the adapter does not implement it) is
 * reported to the OnTagSelectListener with the tag's item as text.
 */
public class FlowTagLayout extends ViewGroup {

    private ListAdapter adapter;
    private OnTagSelectListener onTagSelectListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadTags();
        }

        @Override
        public void onInvalidated() {
            reloadTags();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The old adapter is unregistered first so that its later changes no longer rebuild this
     * layout; passing null just clears the tags.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadTags();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    private void reloadTags() {
        // Old tag views are handed back to the adapter for reuse, in order.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        // Children are removed before getView runs, so a reused view has no parent when it is
        // added again.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Positions beyond the old child count get null, so the adapter makes new views; with
            // 3 old tags and 5 items, positions 3 and 4 are new.
            View convert = i < old.length ? old[i] : null;
            View tag = adapter.getView(i, convert, this);
            // The tag's own params are converted to MarginLayoutParams because measuring and
            // layout cast every child's params to that type.
            addView(tag, generateLayoutParams(tag.getLayoutParams()));
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(position);
                }
            });
        }
    }

    private void onTagClick(int position) {
        // Returns quietly when there is no adapter or listener, or when the position is no longer
        // in the adapter.
        if (adapter == null || onTagSelectListener == null || position >= adapter.getCount()) {
            return;
        }
        if (adapter instanceof FlowTagCallback && !((FlowTagCallback) adapter).isSelectable(position)) {
            return;
        }
        Object item = adapter.getItem(position);
        // String.valueOf gives the listener the item's toString(); a null item is passed on as
        // null.
        onTagSelectListener.onTagSelect(this, item == null ? null : String.valueOf(item));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag fits on one row; otherwise a row may be as wide as the
        // spec size less the horizontal padding.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A tag wraps only when the row already holds one, so a tag wider than the row gets a
            // row of its own instead of leaving an empty one. E.g. available 300 with tags 120,
            // 120, 100: the third makes 340 > 300 and wraps, so widest is 240 and height adds two
            // row heights.
            if (lineWidth > 0 && lineWidth + w > available) {
                widest = Math.max(widest, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += w;
            lineHeight = Math.max(lineHeight, h);
        }
        // The loop never closes the last row, so it is counted here; with no visible children,
        // both values stay 0.
        widest = Math.max(widest, lineWidth);
        height += lineHeight;

        // EXACTLY takes the given width; otherwise the widest row plus padding is used, capped by
        // the spec size under AT_MOST.
        int measuredWidth = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(widest + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int measuredHeight = resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Uses the same wrapping rule as onMeasure, so the rows match the measured height; the
            // first tag of a row is placed even when it is too wide.
            if (x > getPaddingLeft() && x + w > right) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x + lp.leftMargin;
            int top = y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p == null) {
            return generateDefaultLayoutParams();
        }
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * When a child is added with params that fail this check, they are replaced through
     * generateLayoutParams(LayoutParams), which keeps the MarginLayoutParams casts above valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
