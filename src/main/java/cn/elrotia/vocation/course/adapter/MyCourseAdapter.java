/*
 * Feeds the user's course list into a paged list adapter. Each load fetches all subjects for
 * courseId from CourseRepository. As a side step it saves their ids to CommonPrefs, tells the load
 * listener, and fires the tap callback when the list is not empty. The bound rows show the cover,
 * the name, and the chapter count with class hours. The top padding of the host RecyclerView is
 * toggled between the empty view and the first item.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.TapListener;
import cn.elrotia.vocation.course.model.CourseDetail;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MyCourseAdapter extends BaseListAdapter2<CourseDetail> {

    private Context context;
    private RecyclerView recyclerView;
    private String courseId;
    /**
     * Told once a page of data has arrived, before the ids are saved.
     */
    private OnDataLoadedListener loadListener;
    /**
     * Fired only when a load returns at least one course.
     */
    private TapListener callback;

    public MyCourseAdapter(Context context, RecyclerView recyclerView,String courseId) {
        super(R.layout.item_course_my_list, false);
        this.context = context;
        this.recyclerView = recyclerView;
        this.courseId = courseId;
    }

    public void setLoadListener(OnDataLoadedListener loadListener){
        this.loadListener = loadListener;
    }

    public void setCallback(TapListener callback){
        this.callback = callback;
    }

    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean isLoadMore) {
        // With no items, the top padding is removed. onBindItem restores 12dp when row 0 is bound.
        if (null != recyclerView) {
            recyclerView.setPadding(0, DensityUtils.dp2px(0.0F), 0, 0);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The footer shows the "no more" text only when 10 or more courses are loaded. Otherwise
        // its text is cleared and hidden.
        if (getData() != null && getData().size() >= 10) {
            holder.setText(R.id.tv_content, context.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content, true);
        } else {
            holder.setText(R.id.tv_content, "");
            holder.setVisible(R.id.tv_content, false);
        }
    }

    @Override
    public int getEmptyLayoutId(boolean hasHeader) {
        return R.layout.adapter_empty_layout;
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public void onBindItem(ListViewHolder<CourseDetail> holder, int position) {
        // Restores the 12dp top padding that onBindEmptyView removes, so the first row sits below
        // the top edge.
        if (position == 0) {
            if (null != recyclerView) {
                recyclerView.setPadding(0, DensityUtils.dp2px(12.0F), 0, 0);
            }
        }
        CourseDetail detail = getItem(position);
        ImageView courseCover = (ImageView) holder.getView(R.id.course_cover);

        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(context, courseCover, detail.coverMapUrl, R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_4));

        holder.setText(R.id.course_title, detail.courseName);
        // The chapter count is the size of the chapterName list, or 0 when that list is null. It
        // is formatted together with classHours.
        holder.setText(R.id.course_learn_number, context.getString(R.string.course_chapter_number_2, detail.chapterName != null ? detail.chapterName.size() : 0, detail.classHours));
    }

    public interface OnDataLoadedListener{
        void onDataLoaded(boolean isDataLoaded);
    }

    @Override
    public Observable<List<CourseDetail>> loadPage(int pageIndex, int pageSize) {
        return CourseRepository.getInstance()
            .getCourseSubjects(courseId)
            .doOnNext(new Consumer<List<CourseDetail>>() {
                @Override
                public void accept(List<CourseDetail> courseDetails) throws Exception {
                    // Collects the id of each returned course, in list order, for the
                    // purchased-ids store below.
                    List<String> courseIdList = new ArrayList<>();
                    for(CourseDetail courseDetail : courseDetails){
                        courseIdList.add(courseDetail.id);
                    }

                    if (loadListener != null){
                        loadListener.onDataLoaded(true);
                    }
                    //保存已购课程id数组
                    CommonPrefs.getInstance().setBuyCourseIds(courseIdList);
                    if (courseDetails != null && courseDetails.size() > 0 && callback!= null){
                        callback.onTap();
                    }
                }
            });
    }
}
