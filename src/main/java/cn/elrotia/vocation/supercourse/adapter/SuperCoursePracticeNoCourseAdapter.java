/*
 * Lists recommended courses for a user who has no course yet. Two headers sit above the rows:
 * header 0 carries a buy button that opens CourseTabsActivity, and header 1 uses an empty layout.
 * Each course row shows a rounded cover, title, class hours, learner count and price, and opens
 * CourseInfoActivity when tapped. The loading, load-more and footer views use their own layouts,
 * and their text is shown or hidden based on how many items are loaded.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.course.CourseTabsActivity;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.supercourse.b.RecommendResponse;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.NumberFormatUtil;

public class SuperCoursePracticeNoCourseAdapter extends BaseListAdapter2<RecommendResponse.RecommendCourse> {
    private final Context context;

    public SuperCoursePracticeNoCourseAdapter(Context context) {
        super(R.layout.super_practice_no_course_item, false);
        this.context = context;
    }

    /**
     * A null course is ignored; otherwise the detail screen opens with the course id and the fixed
     * value 1.
     */
    private void openCourseDetail(RecommendResponse.RecommendCourse course, View mask, int position) {
        if (course == null) {
            return;
        }
        CourseInfoActivity.start(context, course.id, 1);
    }
    @Override
    public int getHeaderCount() {
        // Always two headers, matching the two layouts returned by getHeaderLayoutId.
        return 2;
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void bindBuyCourseButton(ListViewHolder<SubjectKnowledge> holder, int position) {
        holder.setOnClickListener(R.id.tv_buy_course, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Opens the course tabs screen with index 0.
                 CourseTabsActivity.startActivity(context,0);
            }
        });
    }

    @Override
    public int getHeaderLayoutId(int index) {
        // Header 0 is the no-course header and header 1 the empty header layout.
        if (index == 0) {
            return R.layout.super_practice_no_course_header;
        }
        return R.layout.head_no_view;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        super.onBindHeader(holder,position);
        // Only header 0 has the buy button; header 1 gets nothing beyond the base binding.
        if (position == 0) {
            bindBuyCourseButton(holder, position);
        }
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.recycler_default_loading_more_bottom_50_1 ;
    }

    @Override
    public int getLoadingLayoutId(boolean withMarginTop) {
        return R.layout.recycler_default_loading_bottom_50 ;
    }

    @Override
    public void onBindLoadingView(ListViewHolder holder) {
        super.onBindLoadingView(holder);
        TextView tv_content=holder.getView(R.id.tv_content);
        // INVISIBLE rather than GONE, so the loading view keeps its height while its text is
        // hidden.
        tv_content.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getLoadingMoreLayoutId() {
        return  R.layout.recycler_default_loading_more_bottom_50 ;
    }

    @Override
    public void onBindLoadMoreView(ListViewHolder holder, int position) {
        super.onBindLoadMoreView(holder, position);
        // With fewer than 5 items, the load-more spinner and text are hidden. For example, 4 items
        // hides both and 5 shows both.
        if(getData().size()<5){
            holder.setVisible(R.id.progress_view, false);
            holder.setVisible(R.id. tv_content, false);
        }else{
            holder.setVisible(R.id.progress_view, true);
            holder.setVisible(R.id. tv_content, true);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The no-more text appears only when at least 2 items are loaded; with 0 or 1, it is
        // cleared and hidden.
        if(getData().size()>=2){
            holder.setText(R.id. tv_content, context.getString(R.string.list_no_more_1));
            holder.setVisible(R.id. tv_content, true);
        }else {
            holder.setText(R.id. tv_content, "");
            holder.setVisible(R.id. tv_content, false);
        }
    }
    @Override
    public void onBindItem(final ListViewHolder<RecommendResponse.RecommendCourse> holder, int position) {
        RecommendResponse.RecommendCourse item = holder.getItem();
        if (item == null) {
            return;
        }
        ImageView ivIcon = holder.getView(R.id.course_cover);
        // The dp_4 dimension is converted to whole pixels for the corner radius, and default_big
        // is passed as the fallback image.
        UserViewHelper.getInstance().loadRoundedImageWithRing(context, ivIcon, item.coverUrl,
                R.drawable.default_big,
                (int) context.getResources().getDimension(R.dimen.dp_4));

        holder.setText(R.id.course_title, item.name);
        holder.setText(R.id.course_des, context.getString(R.string.course_chapter_number_3_1, item.classHours));
        holder.setText(R.id.course_num, context.getString(R.string.course_learn_number_1, NumberFormatUtil.formatLongCount(item.learnNumber)));
        // A null or empty price shows as "0".
        holder.setText(R.id.course_price, TextUtils.isEmpty(item.price) ? "0" : item.price);
        holder.setOnItemClickListener((v, position1) -> openCourseDetail(item, v, position1));
    }

}
