/*
 * Draws section titles for a RecyclerView whose adapter is a PracticeSubjectAdapter, which tells
 * for each position whether an item has a title and what that title is. getItemOffsets reserves
 * headerHeight above each titled item except position 0. onDraw paints a background band and the
 * title text into that space. onDrawOver paints a sticky title at the top of the list for the
 * first visible item, shrinking it as the next group's title pushes it up. Any other adapter gets
 * no offsets and no drawing.
 */
package cn.elrotia.vocation.practice.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.adapter.PracticeSubjectAdapter;

public class SubjectItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint backgroundPaint;
    private final Paint textPaint;
    /**
     * Height of each title band in pixels, from R.dimen.dp_40; used for the offsets, the bands and
     * the push-up limit.
     */
    private final int headerHeight;
    private final Rect textBounds;
    private Context context;

    private Paint unusedPaint;

    public SubjectItemDecoration(Context context) {
        this.context = context;
        headerHeight = (int)context.getResources().getDimension(R.dimen.dp_40);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(context.getResources().getColor(R.color.color_ffffff));
        textPaint = new Paint();
        // 16sp converted to pixels by DensityUtils; bold is faked on the default typeface.
        textPaint.setTextSize(DensityUtils.sp2px(16.0F));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(context.getResources().getColor(R.color.black));
        textBounds = new Rect();
    }

    /**
     * Returns value times half the display density, truncated; e.g. value 20 at density 3.0 gives
     * 20 * 1.5 = 30.
     */
    private int scaleByDensity(Context context, float value) {
        float scale = 0.5f * context.getResources().getDisplayMetrics().density;
        return (int) (value * scale);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getAdapter() instanceof PracticeSubjectAdapter) {
            PracticeSubjectAdapter adapter = ((PracticeSubjectAdapter) parent.getAdapter());
            int pos = parent.getChildLayoutPosition(view);
            // 如果是需要 title 的情况
            // 设置 itemView 的 offset
            // outRect.top 是标题的高度
            boolean flag = adapter.hasTitle(pos);
            // Position 0 never gets a gap, and neither does an empty title. Example: pos 5 with
            // hasTitle true and title "A" gets a top offset of headerHeight.
            if (pos > 0 && flag && !TextUtils.isEmpty(adapter.getTitle(pos))) {
                outRect.set(0, headerHeight, 0, 0);
            } else { // 如果不是需要 title 的情况
                // 设置 itemView 的 offset
                outRect.set(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getAdapter() instanceof PracticeSubjectAdapter) {
            PracticeSubjectAdapter adapter = ((PracticeSubjectAdapter) parent.getAdapter());

            // 界面一屏显示的 itemView 数量
            int count = parent.getChildCount();
            // recyclerView 左边的 padding
            int left = parent.getPaddingLeft();
            // recyclerView 去掉右边 padding 后的右边界
            int right = parent.getWidth() - parent.getPaddingRight();
            // Only attached children are visited, so titles are drawn just for items that are laid
            // out now.
            for (int i = 0; i < count; i++) {
                // 当前 itemView
                View child = parent.getChildAt(i);
                int pos = parent.getChildLayoutPosition(child);
                // 需要画 title 并且上方有足够的空间
                if (adapter.hasTitle(pos) && child.getTop() - headerHeight - parent.getPaddingTop() >= 0) {
                    String title = adapter.getTitle(pos);
                    if (!TextUtils.isEmpty(title) && pos != 0) {
                        //画背景
                        c.drawRect(left, child.getTop() - headerHeight, right, child.getTop(), backgroundPaint);
                        //画头部标题
                        textPaint.getTextBounds(title, 0, title.length(), textBounds);
                        // The baseline sits at the band's middle plus half the text height; e.g.
                        // top 300, headerHeight 120, text height 40 gives 300 - 60 + 20 = 260.
                        c.drawText(title, left + context.getResources().getDimension(R.dimen.dp_13), (child.getTop() - headerHeight / 2) + (textBounds.height() / 2), textPaint);
                    }else{
                        c.drawRect(left, child.getTop(), right, child.getTop(), backgroundPaint);
                    }
                }else{
                    c.drawRect(left, child.getTop(), right, child.getTop(), backgroundPaint);
                }
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (parent.getAdapter() instanceof PracticeSubjectAdapter) {
            PracticeSubjectAdapter adapter = ((PracticeSubjectAdapter) parent.getAdapter());

            // The cast requires a LinearLayoutManager or subclass; the first visible item decides
            // which title sticks at the top.
            int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            // findViewHolderForAdapterPosition 可能返回 null
            if (parent.findViewHolderForAdapterPosition(position) == null) {
                return;
            }
            View child = parent.findViewHolderForAdapterPosition(position).itemView;

            // recyclerView 左边的 padding
            int left = parent.getPaddingLeft();
            // recyclerView 去掉右边 padding 后的右边界
            int right = parent.getWidth() - parent.getPaddingRight();
            // recyclerView 顶部的 padding
            int top = parent.getPaddingTop();

            // When the next item starts a titled group, the sticky title is being pushed up by the
            // next one.
            boolean flag = adapter.hasTitle(position + 1);
            if (flag) { // 一个 grounp 的最后一个 ， 顶部超出的部分应该被剪切掉
                // 当前 title 的底部和第一个完全显示的 itemView 的顶部的距离
                int bottom = Math.min(headerHeight, child.getBottom() - parent.getPaddingTop());
                String title = adapter.getTitle(position);
                if (TextUtils.isEmpty(title)) {
                    c.drawRect(left, top, right, top, backgroundPaint);
                }else{
                    //画背景
                    c.drawRect(left, top, right, top + bottom, backgroundPaint);

                    //画头部标题
                    textPaint.getTextBounds(title, 0, title.length(), textBounds);
                    // Clipping to the shrinking band cuts off the part of the title that would run
                    // above the list's top padding.
                    c.clipRect(left, top, right, top + bottom);
                    // With bottom equal to headerHeight this baseline matches the full-band case
                    // below when headerHeight is even; a smaller bottom moves the text up by the
                    // same amount.
                    c.drawText(title, left + context.getResources().getDimension(R.dimen.dp_13), top + bottom - (headerHeight / 2) + (textBounds.height() / 2), textPaint);
                }
            } else {
                String title = adapter.getTitle(position);
                // Position 0 and empty titles get no sticky title, the same rule as in
                // getItemOffsets.
                if (!TextUtils.isEmpty(title) && position != 0) {
                    //画背景
                    c.drawRect(left, top, right, top + headerHeight, backgroundPaint);
                    //画头部标题
                    textPaint.getTextBounds(title, 0, title.length(), textBounds);
                    c.drawText(title, left + context.getResources().getDimension(R.dimen.dp_13), top + headerHeight / 2 + (textBounds.height() / 2), textPaint);
                }else{
                    c.drawRect(left, top, right, top, backgroundPaint);
                }
            }
        }

    }

}
