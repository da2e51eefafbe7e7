/*
 * Binds one activity row at the top level of a TreeRecyclerView course tree. Its child rows are
 * built from the activity's task list and start expanded. Only the row at position 0 can show the
 * project progress header taken from taskInfo, and the header's controls post ClickEvent codes 1
 * to 4 on the shared EventBus. The activity's status picks the circle and connector colours, and
 * its selected flag hides the bottom connector here and in each child task row, which reads it
 * through its parent item.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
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

public class CourseNodeAdapter extends com.baozi.treerecyclerview.item.TreeItemGroup<CourseTreeData.ActivityNode> {

    @Override
    protected void init() {
        super.init();
        // Starts expanded so the activity's tasks are listed without a tap; isCanExpand below
        // returns true unconditionally.
        setExpand(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_supercourse_task_three;
    }

    @Override
    public List<com.baozi.treerecyclerview.item.TreeItem> initChild(CourseTreeData.ActivityNode data) {
        // The factory picks TaskNodeAdapter for each TaskGroupItem through its TreeDataType
        // annotation and makes this row their parent. That is why the cast below holds and why
        // TaskNodeAdapter can read this activity with getParentItem.
        List<com.baozi.treerecyclerview.item.TreeItem> listTaskGroup = com.baozi.treerecyclerview.factory.ItemHelperFactory.createItems(data.tasks, this);
        for (int i = 0; i < listTaskGroup.size(); i++) {
            com.baozi.treerecyclerview.item.TreeItemGroup node = (com.baozi.treerecyclerview.item.TreeItemGroup) listTaskGroup.get(i);
            // Each task row starts expanded, so its sections are visible as soon as the tree is
            // built, and TaskNodeAdapter draws its expanded backgrounds and arrow.
            node.setExpand(true);
        }
        return listTaskGroup;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams lp, int position) {
        super.getItemOffsets(outRect, lp, position);
    }

    @Override
    public boolean isCanExpand() {
        return true;
    }

    /**
     * Tapping the activity row does nothing; only the header blocks post events.
     */
    @Override
    public void onClick(com.baozi.treerecyclerview.base.ViewHolder viewHolder) {
    }


    @Override
    public void onBindViewHolder(@NonNull com.baozi.treerecyclerview.base.ViewHolder viewHolder) {
        // Position of this row in the list held by the item manager. Only the row at 0 hides the
        // line above its circle and may show the header.
        int position = getItemManager().getItemPosition(this);
        if (position == 0) {
            // INVISIBLE keeps the connector's space, so the circle stays in the same place as on
            // the other rows.
            viewHolder.getView(R.id.group_left_top_view).setVisibility(View.INVISIBLE);
            // Without taskInfo the header block is hidden even on the first row.
            if (getData().taskInfo != null) {
                TaskProgressInfo progressInfo = getData().taskInfo;
                viewHolder.setText(R.id.tv_course_name, progressInfo.projectName);
                // totalCountClass fills the course_total format here and is also shown as the
                // total next to completeClass below; learnNumber is formatted by NumberFormatUtil
                // before going into course_learn_count.
                viewHolder.setText(R.id.tv_course_time, BaseApplication.getContext().getString(R.string.course_total, progressInfo.totalCountClass));
                viewHolder.setText(R.id.tv_course_learn_num, BaseApplication.getContext().getString(R.string.course_learn_count, NumberFormatUtil.formatNumericString(progressInfo.learnNumber)));
                viewHolder.setText(R.id.tv_progress_num, progressInfo.completeClass);
                viewHolder.setText(R.id.tv_progress_all_num, progressInfo.totalCountClass);
                // procedurePercentage is a percentage string. "7" gives the text 7% and a
                // progress of 7. "7.5" is truncated to 7; null, "" or other unparsable text
                // gives a progress of 0.
                viewHolder.setText(R.id.practice_task_progress, progressInfo.procedurePercentage + "%");
                ProgressBar progressBar = viewHolder.getView(R.id.pb_progress);
                progressBar.setProgress(NumberFormatUtil.parsePercentage(progressInfo.procedurePercentage));
                viewHolder.setText(R.id.practice_personal_points, progressInfo.integral);
                // teamNumber is the only int value in the header and is turned into a String
                // first; the other fields are shown as received.
                viewHolder.setText(R.id.practice_team_member, String.valueOf(progressInfo.teamNumber));
                viewHolder.setText(R.id.tv_team_gain, progressInfo.teamResult);
                // Each header block posts its own code: learn path 1, personal points 2, team
                // members 3, team gain 4. The receiver tells them apart only by that number.
                viewHolder.setOnClickListener(R.id.ll_learn_path, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(1);
                        EventBus.getInstance().post(event);
                    }
                });
                viewHolder.setOnClickListener(R.id.ll_personal_points, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(2);
                        EventBus.getInstance().post(event);
                    }
                });
                viewHolder.setOnClickListener(R.id.ll_team_member, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(3);
                        EventBus.getInstance().post(event);
                    }
                });
                viewHolder.setOnClickListener(R.id.ll_team_gain, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickEvent event = new ClickEvent(4);
                        EventBus.getInstance().post(event);
                    }
                });
                viewHolder.setVisible(R.id.cl_all_progress, true);
            } else {
                viewHolder.setVisible(R.id.cl_all_progress, false);
            }
        } else {
            // Later rows show the top connector and never the header.
            viewHolder.setVisible(R.id.group_left_top_view, true);
            viewHolder.setVisible(R.id.cl_all_progress, false);
        }
        // When selected is true the bottom connector becomes INVISIBLE; TaskNodeAdapter applies
        // the same flag to its own left_view_bottom.
        if (getData().selected) {
            viewHolder.getView(R.id.group_left_bottom_view).setVisibility(View.INVISIBLE);
        } else {
            viewHolder.setVisible(R.id.group_left_bottom_view, true);
        }
        viewHolder.setText(R.id.course_name, getData().activityName);

        ImageView cover = viewHolder.getView(R.id.course_cover);
        // A null or empty cover URL falls back to the background image. The drawable is cleared
        // first so a recycled view does not keep the previous row's cover.
        if (getData().coverUrl != null && getData().coverUrl.length() > 0) {
            // The corner size comes from dp_5 and the int cast drops the fraction, so 13.125 px
            // becomes 13.
            UserViewHelper.getInstance().loadRoundedImageWithRing(cover.getContext(), cover, getData().coverUrl, R.mipmap.ic_course_title_bg, (int) cover.getContext().getResources().getDimension(R.dimen.dp_5));
        } else {
            cover.setImageDrawable(null);
            viewHolder.setBackgroundRes(R.id.course_cover, R.mipmap.ic_course_title_bg);
        }
        ImageView topImg = viewHolder.getView(R.id.group_left_top_view);
        ImageView bottomImg = viewHolder.getView(R.id.group_left_bottom_view);
        // Status 3 draws a grey circle and grey connectors; every other status, including 0 or
        // unknown values, draws red.
        if (getData().status == 3) {
            viewHolder.setBackgroundRes(R.id.course_circle,R.mipmap.ic_course_circle_grey);
            viewHolder.setBackgroundColor(R.id.group_left_top_view,topImg.getContext().getResources().getColor(R.color.color_E0E0E0));
            viewHolder.setBackgroundColor(R.id.group_left_bottom_view,bottomImg.getContext().getResources().getColor(R.color.color_E0E0E0));
        } else {
            viewHolder.setBackgroundRes(R.id.course_circle,R.mipmap.ic_course_circle_red);
            viewHolder.setBackgroundColor(R.id.group_left_top_view,topImg.getContext().getResources().getColor(R.color.color_E098A5));
            viewHolder.setBackgroundColor(R.id.group_left_bottom_view,bottomImg.getContext().getResources().getColor(R.color.color_E098A5));
        }
    }


}
