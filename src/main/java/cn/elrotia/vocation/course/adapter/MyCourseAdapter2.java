/*
 * Shows the course summaries fetched from CourseRepository by courseId, with cover, name and a
 * chapter and hour count per row. Each emitted list first reports success to an optional
 * LoadCallback and then, if non-empty, fires the TapListener. The empty and error states share one
 * layout, and only the error state overrides the hint text. The RecyclerView's top padding is
 * switched between 12dp when items are bound and 0 when the list is empty.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.TapListener;
import cn.elrotia.vocation.course.model.CourseSummary;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;
import io.reactivex.functions.Consumer;

public class MyCourseAdapter2 extends BaseListAdapter2<CourseSummary> {
    private Context context;
    private String courseId;
    private RecyclerView recyclerView;
    private LoadCallback loadCallback;

    /**
     * Called with true for each list emitted by loadPage, including an empty one; nothing in this
     * adapter passes false.
     */
    public interface LoadCallback {
        void onLoaded(boolean success);
    }

    public void setLoadCallback(LoadCallback callback) {
        this.loadCallback = callback;
    }

    private TapListener listener;

    public MyCourseAdapter2(Context context, RecyclerView recyclerView, String courseId) {
        super(R.layout.item_course_my_list, false);
        this.context = context;
        this.recyclerView = recyclerView;
        this.courseId = courseId;
    }


    public void setListener(TapListener listener) {
        this.listener = listener;
    }

    @Override
    public int getEmptyLayoutId(boolean first) {
        return R.layout.adapter_empty_layout;
    }
    @Override
    public int getErrorLayoutId() {
        return R.layout.adapter_empty_layout;
    }
    @Override
    public void onBindEmptyView(ListViewHolder holder, boolean hasMore) {
        if (this.recyclerView != null) {
            this.recyclerView.setPadding(0, DensityUtils.dp2px(0f), 0, 0);
        }
    }

    @Override
    public void onBindErrorView(ListViewHolder holder) {
        // The base binding runs first, and then the hint is overwritten for the error state only;
        // the empty state keeps the layout's own text.
        super.onBindErrorView(holder);
        TextView textView = (TextView)holder.getView(R.id.hint);
        textView.setText("暂无预约");
    }
    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // Ten or more loaded summaries show the no-more message; fewer clear and hide it.
        if (getData()!=null&&getData().size()>=10){
            holder.setText(R.id.tv_content,context.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content,true);
        }else {
            holder.setText(R.id.tv_content,"");
            holder.setVisible(R.id.tv_content,false);
        }
    }
    @Override
    public void onBindItem(ListViewHolder<CourseSummary> holder, int position) {
        if (position == 0) {
            if (this.recyclerView != null) {
                this.recyclerView.setPadding(0, DensityUtils.dp2px(12f), 0, 0);
            }
        }
        // Unlike the chapter list, the item is used without a null check, and only coverMapUrl is
        // read for the cover.
        CourseSummary courseInfo = getItem(position);
        ImageView imageView = (ImageView) holder.getView(R.id.course_cover);

        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(context, imageView, courseInfo.coverMapUrl, R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_4));

        holder.setText(R.id.course_title, courseInfo.courseName);
        // count and classHours fill the two arguments of course_chapter_number_2 in that order.
        holder.setText(R.id.course_learn_number, context.getString(R.string.course_chapter_number_2, courseInfo.count, courseInfo.classHours));

    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }
    private void onLoadError(Throwable throwable) throws Exception {
        getErrorLayoutId();
    }
    @Override
    public Observable<List<CourseSummary>> loadPage(int pageNO, int pageSize) {
        // Page arguments are ignored, so every call reloads all categories for courseId. The
        // callback runs before the tap listener, so a caller learns the load result first.
        return CourseRepository.getInstance().getCourseCategories(this.courseId).doOnNext(new Consumer<List<CourseSummary>>() {
            @Override
            public void accept(List<CourseSummary> courseSummaries) throws Exception {
                if (loadCallback != null) {
                    loadCallback.onLoaded(true);
                }

                if (courseSummaries!=null&&courseSummaries.size()>0){
                    if (listener!=null){
                        listener.onTap();
                    }
                }
            }
        }).doOnError(throwable -> onLoadError(throwable));
    }


}
