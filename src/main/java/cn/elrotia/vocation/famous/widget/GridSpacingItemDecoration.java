/*
 * Adds horizontal gaps between grid columns and a top gap for every row after the first. Both are
 * worked out only from each item's adapter position and the span count.
 */
package cn.elrotia.vocation.famous.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid 装饰对象
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int verticalOffset;
    private int totalSpacing;

    public GridSpacingItemDecoration(int spanCount, int verticalOffset, int totalSpacing) {
        this.spanCount = spanCount;
        this.verticalOffset = verticalOffset;
        this.totalSpacing = totalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // 按列号分摊左右间距，使每个条目的左右间距之和相同；第一行之后的条目再加上 top 间距
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        // With three spans and a spacing of 30, the columns get left and right insets of 0/20,
        // 10/10 and 20/0. Neighbouring cells then add up to 30, and the outer edges get none.
        outRect.left = column * totalSpacing / spanCount;
        outRect.right = totalSpacing - (column + 1) * totalSpacing / spanCount;
        if (position >= spanCount) {
            outRect.top = verticalOffset; // item top
        }
    }
}
