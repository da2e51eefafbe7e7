/*
 * Gives every RecyclerView item the same dp-derived gap above and below it, and none at the sides.
 */
package cn.elrotia.vocation.practice.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.tools.ScreenUtils;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public VerticalSpacingDecoration(Context context, int dpValue) {
        spacing = ScreenUtils.dip2px(context, dpValue);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both edges get the gap, so with 5dp two neighbouring items sit 10dp apart while the
        // first and last items keep 5dp at the list ends.
        outRect.set(0, spacing, 0, spacing);
    }

}
