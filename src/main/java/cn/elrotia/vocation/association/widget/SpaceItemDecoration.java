package cn.elrotia.vocation.association.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal spacing: edgeGap at both outer ends and innerGap to the left of every item after the
 * first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int innerGap;
    private int outerGap;
    private int edgeGap;

    public SpaceItemDecoration( int innerGap,  int outerGap,  int edgeGap){
        this.innerGap = innerGap;
        this.outerGap = outerGap;
        this.edgeGap = edgeGap;
    }

    @Override
    public void getItemOffsets(Rect outRect,  View view,  RecyclerView parent,  RecyclerView.State state) {
        // The first item gets only edgeGap on its left. With a single item this branch wins, so
        // that item gets no right gap.
        if (parent.getChildAdapterPosition(view) == 0) {
            //第一个。
            outRect.left = edgeGap;
        } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            //最后一个。
            outRect.right = edgeGap;
            outRect.left = innerGap;
        } else {
            outRect.left = innerGap;
        }
    }
}
