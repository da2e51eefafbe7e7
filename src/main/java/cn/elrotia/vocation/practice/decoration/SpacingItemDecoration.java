/*
 * Adds a fixed gap to every RecyclerView item. The gap is converted once from dp to pixels and
 * goes on the item's right side, plus its top when flipped is 1 or its bottom for any other value.
 */
package cn.elrotia.vocation.practice.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int flipped;

    public SpacingItemDecoration(Context context, int dpValue, int flipped) {
        spacing = ScreenUtils.dip2px(context, dpValue);
        this.flipped = flipped;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the exact value 1 selects top-and-right; 0, 2 or negative values all give
        // right-and-bottom.
        if (this.flipped == 1) {
            outRect.set(0, spacing, spacing, 0);
        } else {
            outRect.set(0, 0, spacing, spacing);
        }
    }

}
