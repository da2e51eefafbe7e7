package cn.elrotia.vocation.supercourse.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.j0;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.b.ClickEvent;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.NumberFormatUtil;

import java.util.List;

/**
 * Binds an ActivityNode row from item_supercourse_task_three. Only the row at position 0 can show
 * the project-wide progress block, and it reads that block from the node's own taskInfo.
 */
public class CourseNodeAdapter extends com.baozi.treerecyclerview.f.d_2<CourseTreeData.ActivityNode> {

    @Override
    protected void h() {
        super.h();
        z(true);
    }

    @Override
    public int e() {
        return R.layout.item_supercourse_task_three;
    }

    @Override
    public List<com.baozi.treerecyclerview.f.c_2> s(CourseTreeData.ActivityNode data) {
        // Each child built from data.tasks is cast to d_2 and gets z(true) before the list is
        // returned. A child of any other type would throw ClassCastException here.
        List<com.baozi.treerecyclerview.f.c_2> listTaskGroup = com.baozi.treerecyclerview.e.b_2.f(data.tasks, this);
        for (int i = 0; i < listTaskGroup.size(); i++) {
            com.baozi.treerecyclerview.f.d_2 node = (com.baozi.treerecyclerview.f.d_2) listTaskGroup.get(i);
            node.z(true);
        }
        return listTaskGroup;
    }

    @Override
    public void d(@j0 Rect outRect, RecyclerView.LayoutParams lp, int position) {
        super.d(outRect, lp, position);
    }

    @Override
    public boolean t() {
        return true;
    }

    @Override
    public void j(com.baozi.treerecyclerview.d.b_2 viewHolder) {
    }


    @Override
    public void i(@j0 com.baozi.treerecyclerview.d.b_2 viewHolder) {
        // Position 0 is the first activity row, so its top connector is made INVISIBLE. INVISIBLE
        // keeps the view's space, so the row lays out like the others.
        int position = b().j(this);
        if (position == 0) {
            viewHolder.c(R.id.group_left_top_view).setVisibility(View.INVISIBLE);
            // cl_all_progress is passed true only on this path, at position 0 with a non-null
            // taskInfo. Every other path passes false.
            if (a().taskInfo != null) {
                TaskProgressInfo progressInfo = a().taskInfo;
                viewHolder.v(R.id.tv_course_name, progressInfo.projectName);
                viewHolder.v(R.id.tv_course_time, BaseApplication.getContext().getString(R.string.course_total, progressInfo.totalCountClass));
                viewHolder.v(R.id.tv_course_learn_num, BaseApplication.getContext().getString(R.string.course_learn_count, NumberFormatUtil.formatNumericString(progressInfo.learnNumber)));
                viewHolder.v(R.id.tv_progress_num, progressInfo.completeClass);
                viewHolder.v(R.id.tv_progress_all_num, progressInfo.totalCountClass);
                // procedurePercentage must be a plain integer string. "7" gives the text 7% and a
                // progress of 7. Null, "" or "7.5" make Integer.parseInt throw
                // NumberFormatException and abort the binding.
                viewHolder.v(R.id.practice_task_progress, progressInfo.procedurePercentage + "%");
                ProgressBar progressBar = viewHolder.c(R.id.pb_progress);
                progressBar.setProgress(Integer.parseInt(progressInfo.procedurePercentage));
                viewHolder.v(R.id.practice_personal_points, progressInfo.integral);
                viewHolder.v(R.id.practice_team_member, String.valueOf(progressInfo.teamNumber));
                viewHolder.v(R.id.tv_team_gain, progressInfo.teamResult);
                // These click numbers must stay in step with ClickEvent: 1 learn path, 2 personal
                // points, 3 team members, 4 team gain. Subscribers receive nothing but this
                // number.
                viewHolder.l(R.id.ll_learn_path, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(1);
                        EventBus.getDefault().post(event);
                    }
                });
                viewHolder.l(R.id.ll_personal_points, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(2);
                        EventBus.getDefault().post(event);
                    }
                });
                viewHolder.l(R.id.ll_team_member, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(3);
                        EventBus.getDefault().post(event);
                    }
                });
                viewHolder.l(R.id.ll_team_gain, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(4);
                        EventBus.getDefault().post(event);
                    }
                });
                viewHolder.z(R.id.cl_all_progress, true);
            } else {
                viewHolder.z(R.id.cl_all_progress, false);
            }
        } else {
            viewHolder.z(R.id.group_left_top_view, true);
            viewHolder.z(R.id.cl_all_progress, false);
        }
        // INVISIBLE, not GONE, keeps the bottom connector's space, so the circle and the text do
        // not shift between selected and unselected rows.
        if (a().selected) {
            viewHolder.c(R.id.group_left_bottom_view).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.z(R.id.group_left_bottom_view, true);
        }
        viewHolder.v(R.id.course_name, a().activityName);

        ImageView cover = viewHolder.c(R.id.course_cover);
        // A null or empty coverUrl falls back to ic_course_title_bg, the same image passed for the
        // remote load. The corner size is dimen dp_5, truncated to whole pixels by the int cast.
        if (a().coverUrl != null && a().coverUrl.length() > 0) {
            UserViewHelper.getInstance().loadRoundedImageWithRing(cover.getContext(), cover, a().coverUrl, R.mipmap.ic_course_title_bg, (int) cover.getContext().getResources().getDimension(R.dimen.dp_5));
        } else {
            viewHolder.f(R.id.course_cover, R.mipmap.ic_course_title_bg);
        }
        ImageView topImg = viewHolder.c(R.id.group_left_top_view);
        ImageView bottomImg = viewHolder.c(R.id.group_left_bottom_view);
        // Status 3 gets the grey circle and E0E0E0 connectors. Every other status, 0 included,
        // gets the red circle and E098A5.
        if (a().status == 3) {
            viewHolder.f(R.id.course_circle,R.mipmap.ic_course_circle_grey);
            viewHolder.e(R.id.group_left_top_view,topImg.getContext().getResources().getColor(R.color.color_E0E0E0));
            viewHolder.e(R.id.group_left_bottom_view,bottomImg.getContext().getResources().getColor(R.color.color_E0E0E0));
        } else {
            viewHolder.f(R.id.course_circle,R.mipmap.ic_course_circle_red);
            viewHolder.e(R.id.group_left_top_view,topImg.getContext().getResources().getColor(R.color.color_E098A5));
            viewHolder.e(R.id.group_left_bottom_view,bottomImg.getContext().getResources().getColor(R.color.color_E098A5));
        }
    }


}
