/*
 * Draws section headers for a RecyclerView backed by SubjectDetailAdapter and does nothing for any
 * other adapter. getItemOffsets reserves headerHeight above each titled section-header position
 * except position 0. onDraw paints the band and title into that gap for each visible child.
 * onDrawOver paints a sticky header at the top for the first visible item and pushes it up as the
 * next section's header arrives. All three read the adapter's isSectionHeader and getSectionTitle.
 */
package cn.elrotia.vocation.info.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.adapter.SubjectDetailAdapter;

public class ItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Header band height in pixels, resolved from the dp_40 dimension.
     */
    private int headerHeight;
    private Paint backgroundPaint;  //标头的背景画笔
    private Paint textPaint;    //标头的文字画笔
    private Paint linePaint;
    private Context context;
    private Rect textBounds;  //文字范围


    public ItemDecoration(Context context) {
        this.context = context;
        headerHeight = (int) context.getResources().getDimension(R.dimen.dp_40);
        //背景色
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.color_f0f1f2));
        //文字
        textPaint = new Paint();
        // Text size in raw pixels, not scaled by screen density.
        textPaint.setTextSize(50);
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.black));
        //文字范围
        textBounds = new Rect();
    }

    /**
     * 按屏幕密度的一半将dp换算为px
     */
    private int dpToPx(Context context, float dpValue) {
        // For example, density 3 and 40 dp give 40 × 0.5 × 3 = 60 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * 0.5f * scale);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getAdapter() instanceof SubjectDetailAdapter) {
            SubjectDetailAdapter adapter = (SubjectDetailAdapter) parent.getAdapter();
            // Layout position, matching the positions the adapter methods index by.
            final int itemPosition = parent.getChildLayoutPosition(view) ;
            //是否为标头
            boolean isHeader = adapter.isSectionHeader(itemPosition);
            // Position 0 never gets an inset, even when it counts as a header. Other titled header
            // positions get a top gap of headerHeight.
            if (itemPosition > 0 && isHeader && !TextUtils.isEmpty(adapter.getSectionTitle(itemPosition))) {
                outRect.set(0, headerHeight, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (parent.getAdapter() instanceof SubjectDetailAdapter) {
            SubjectDetailAdapter adapter = (SubjectDetailAdapter) parent.getAdapter();
            int mLeft = parent.getPaddingLeft();
            int mRight = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                /**
                 * 因为这个方法会在绘制item的时候调用，每次调用都会从可见item的第一项开始绘制，因此，标头，分割线其实会绘制多次，
                 * 所以必须判断一下，只绘制当前可见范围内的，否则会绘制很多次
                 */
                final int itemPosition = parent.getChildLayoutPosition(child);
                // Draws in the gap only when the whole band lies below the top padding. For
                // example, with paddingTop 0, headerHeight 120 and child top 100, nothing is drawn
                // here, and the sticky header in onDrawOver covers the spot.
                if (adapter.isSectionHeader(itemPosition) && child.getTop() - headerHeight - parent.getPaddingTop() >= 0) {
                    //如果是标头，则需要绘制背景与文字
                    //绘制背景
                    String title = adapter.getSectionTitle(itemPosition);
                    if (!TextUtils.isEmpty(title) && itemPosition != 0) {
                        // The baseline is the band's vertical center plus half the text height.
                        // For example, top 500, headerHeight 120 and text height 36 give 500 - 60
                        // + 18 = 458.
                        c.drawRect(mLeft, child.getTop() - headerHeight, mRight, child.getTop(), backgroundPaint);
                        //绘制文字
                        textPaint.getTextBounds(title, 0, title.length(), textBounds);
                        c.drawText(title, mLeft + context.getResources().getDimension(R.dimen.dp_13), child.getTop() - headerHeight / 2 + textBounds.height() / 2, textPaint);
                    } else {
                        c.drawRect(mLeft, child.getTop() , mRight, child.getTop(), backgroundPaint);
                    }
                } else {
                    //如果不是标头，在顶部绘制分割线
                    c.drawRect(mLeft, child.getTop() , mRight, child.getTop(), backgroundPaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (parent.getAdapter() instanceof SubjectDetailAdapter) {
            SubjectDetailAdapter adapter = (SubjectDetailAdapter) parent.getAdapter();
            // Needs a LinearLayoutManager or a subclass such as GridLayoutManager, because the
            // cast is unchecked.
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            int position = manager.findFirstVisibleItemPosition();
            // When nothing is visible the position has no holder, and drawing stops here.
            if (parent.findViewHolderForAdapterPosition(position) == null) {
                return;
            }
            View view = parent.findViewHolderForAdapterPosition(position).itemView;
            int mLeft = parent.getPaddingLeft();
            int mRight = parent.getWidth() - parent.getPaddingRight();
            int top = parent.getPaddingTop();
            //下一个item是标头时，当前标头随第一个可见item的底部被顶出
            if (adapter.isSectionHeader(position+1)) {
                // The band shrinks as the first item's bottom scrolls up. For example,
                // headerHeight 120 and view bottom 80 with paddingTop 0 give an 80 px band, and
                // the text is lifted 40 px.
                int bottom = Math.min(headerHeight, view.getBottom() - parent.getPaddingTop());
                //绘制背景
                String title = adapter.getSectionTitle(position);
                if (TextUtils.isEmpty(title)) {
                    c.drawRect(mLeft, top, mRight, top, backgroundPaint);
                } else {
                    c.drawRect(mLeft, top, mRight, top + bottom, backgroundPaint);
                    //绘制文字
                    textPaint.getTextBounds(title, 0, title.length(), textBounds);
                    // Clipping keeps the lifted title inside the shrinking band.
                    c.clipRect(mLeft, top, mRight, top + bottom);
                    c.drawText(title, mLeft + context.getResources().getDimension(R.dimen.dp_13), top + bottom - headerHeight / 2 + textBounds.height() / 2, textPaint);
                }
            } else {
                String title = adapter.getSectionTitle(position);
                // Otherwise a full-height sticky band with the title is drawn, except at position
                // 0 or when the title is empty.
                if (!TextUtils.isEmpty(title) && position != 0) {
                    c.drawRect(mLeft, top, mRight, top + headerHeight, backgroundPaint);
                    //绘制文字
                    textPaint.getTextBounds(title, 0, title.length(), textBounds);
                    c.drawText(title, mLeft + context.getResources().getDimension(R.dimen.dp_13), top  + headerHeight / 2 + textBounds.height() / 2, textPaint);
                } else {
                    c.drawRect(mLeft, top, mRight, top, backgroundPaint);
                }
            }
        }
    }
}
