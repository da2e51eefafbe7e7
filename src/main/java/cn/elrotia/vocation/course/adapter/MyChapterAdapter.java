/*
 * Lists the course nodes of one course, loading them from CourseRepository and binding cover,
 * title and section count for each row. Loading also passes the ids of every returned node to
 * CommonPrefs and notifies a TapListener when the result is non-empty. The RecyclerView passed in
 * has its top padding switched between 12dp when items are bound and 0 when the empty view shows.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.listener.TapListener;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.functions.Consumer;

public class MyChapterAdapter extends BaseListAdapter2<CourseApi.CourseInfo> {
    private RecyclerView recyclerView;
    private Context context;
    private String courseId;
    private TapListener listener;

    public MyChapterAdapter(Context context, RecyclerView recyclerView, String courseId) {
        super(R.layout.item_course_my_chapter_list, false);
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
    public void onBindEmptyView(ListViewHolder holder, boolean hasMore) {
        if (this.recyclerView != null) {
            this.recyclerView.setPadding(0, DensityUtils.dp2px(0f), 0, 0);
        }
    }

    @Override
    public void onBindFooter(ListViewHolder holder) {
        super.onBindFooter(holder);
        // The no-more-data text appears only when at least ten entries are loaded; with 9 nodes,
        // for example, the footer text is cleared and hidden.
        if (getData()!=null&&getData().size()>=10){
            holder.setText(R.id.tv_content,context.getString(R.string.list_no_more));
            holder.setVisible(R.id.tv_content,true);
        }else {
            holder.setText(R.id.tv_content,"");
            holder.setVisible(R.id.tv_content,false);
        }
    }

    @Override
    public void onBindItem(ListViewHolder<CourseApi.CourseInfo> holder, int position) {
        // Padding is added when the first row binds, so the list starts 12dp below its container's
        // top edge; onBindEmptyView sets it back to 0.
        if (position == 0) {
            if (this.recyclerView != null) {
                this.recyclerView.setPadding(0, DensityUtils.dp2px(12f), 0, 0);
            }
        }
        CourseApi.CourseInfo courseInfo = getItem(position);
        if (courseInfo == null) {
            return;
        }

        ImageView imageView = (ImageView) holder.getView(R.id.course_cover);
        String cover;
        // coverMapUrl is preferred; coverMap is used only when the URL is null or empty.
        if (TextUtils.isEmpty(courseInfo.coverMapUrl)) {
            cover = courseInfo.coverMap;
        } else {
            cover = courseInfo.coverMapUrl;
        }
        UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(context, imageView, cover, R.drawable.default_big, (int) context.getResources().getDimension(R.dimen.dp_4));


        holder.setText(R.id.course_title, courseInfo.name);

        // A null or empty classCount hides the count view; otherwise the value fills the
        // course_section_number format string.
        if (TextUtils.isEmpty(courseInfo.classCount)) {
            holder.setVisible(R.id.course_learn_number, false);
        } else {
            holder.setVisible(R.id.course_learn_number, true);
            holder.setText(R.id.course_learn_number, context.getString(R.string.course_section_number, courseInfo.classCount));
        }

    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.famous_activity_course_stage_item_footer;
    }

    @Override
    public Observable<List<CourseApi.CourseInfo>> loadPage(int pageNO, int pageSize) {
        // pageNO and pageSize are not passed on: each call fetches the full node list for
        // courseId, and the steps below run on every emitted list before it reaches the adapter.
        return CourseRepository.getInstance().getCourseNodes(this.courseId).doOnNext(new Consumer<List<CourseApi.CourseInfo>>() {
            @Override
            public void accept(List<CourseApi.CourseInfo> courseInfos) throws Exception {
                // Ids are collected in list order and handed to setBuyCourseIds before the
                // listener is notified, so a listener reading the prefs sees this result.
                List<String> list=new ArrayList<>();
                for (CourseApi.CourseInfo courseInfo:courseInfos
                     ) {
                    list.add(courseInfo.id);
                }
                CommonPrefs.getInstance().setBuyCourseIds(list);
                if (courseInfos!=null&&courseInfos.size()>0){
                    if (listener!=null){
                        listener.onTap();
                    }
                }
            }
        });
    }


}
