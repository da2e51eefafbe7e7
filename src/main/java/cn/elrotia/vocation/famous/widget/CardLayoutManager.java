/*
 * Lays out at most three cards stacked in the center of the RecyclerView, each pushed right and
 * shrunk according to its adapter position. Every layout pass scraps all attached views and
 * rebuilds the stack from the recycler.
 */
package cn.elrotia.vocation.famous.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡牌式
 */

public class CardLayoutManager extends RecyclerView.LayoutManager{

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams(){
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state){
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        int center = itemCount-3;
        // Positions are added from the highest down to 0, so position 0 is added last and drawn on
        // top. With five items, indices 0, 1 and 2 give positions 2, 1 and 0.
        for(int index = 0; index < (CardLayoutConfig.visibleCount > itemCount ? itemCount : CardLayoutConfig.visibleCount); index++){
            int position = (CardLayoutConfig.visibleCount > itemCount ? itemCount : CardLayoutConfig.visibleCount)-index-1;
            View view = recycler.getViewForPosition(position);
            addView(view);
            //测量
            measureChild(view,0,0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            int left = (int)((getWidth()-width)/2.0f);
            int top = (int)((getHeight()-height)/2.0f);
            int right = left+width;
            int bottom = top+height;
            layoutDecorated(view,left,top,right,bottom);
            // 绑定translateX
            int transDx = position;
            // Position 2 moves 160 pixels right and is scaled to 0.8, while position 0 stays
            // centered at full size.
            view.setTranslationX(transDx * 160 / 2f);
            // 后面的卡片缩小
            float scale = 1 - transDx * CardLayoutConfig.scaleFactor;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

}
