/*
 * Binds a two-level list of downloadable course chapters and their sections, showing each entry's
 * download state, a selection checkbox in edit mode, and tap actions. A chapter with a non-empty
 * taskSectionList acts as an expandable header, while a chapter without one carries a single
 * taskSection and behaves like a leaf with its own download controls. Selection lives on the model
 * objects (isSelectAll on chapters, isSelect on sections), and the checkbox handlers keep the two
 * in step, redraw, call the action listener's refresh and report isAllSelected to the select
 * listener. updateDownloadStatus draws the state-dependent controls and routes start, pause and
 * resume taps to the ChapterActionListener, so both listeners must be set before any checkbox is
 * tapped.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.LocalhostVideoActivity;
import cn.elrotia.vocation.course.listener.ChapterActionListener;
import cn.elrotia.vocation.course.model.TaskChapter;
import cn.elrotia.vocation.course.model.TaskSection;
import cn.elrotia.vocation.video.VideoSwitchPrefs;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class DownloadCourseAdapter extends BaseExpandableAdapter<TaskChapter,TaskSection> {

    private Context context;
    private ChapterActionListener actionListener;
    private Map<String, DownloadEntity> downloadTasks;
    /**
     * Shows or hides the checkbox column and switches the row indent; set by the constructor or
     * setEditMode.
     */
    private boolean editMode = false;

    /**
     * Stops at the first unselected entry. A leaf chapter is judged by its isSelectAll; a chapter
     * with sections is judged only by each section's isSelect, not its own flag. An empty group
     * list returns true.
     */
    public boolean isAllSelected() {
        for (TaskChapter item : getGroups()) {
            if(item.taskSectionList == null || item.taskSectionList.size() == 0) {
                if (!item.isSelectAll) {
                    return false;
                }
                continue;
            }

            for (TaskSection chapter : item.taskSectionList) {
                if (!chapter.isSelect) {
                    return false;
                }
            }
        }
        return true;
    }

    public DownloadCourseAdapter(Context context, Map<String, DownloadEntity> downloadTasks, boolean isEdit) {
        this.context = context;
        this.downloadTasks = downloadTasks;
        this.editMode = isEdit;
    }

    public void setActionListener(ChapterActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Redraws every row so checkboxes and margins follow the new mode at once.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Writes the flag into every chapter and every section, including a leaf's own taskSection,
     * which therefore must be non-null. It redraws but does not call the select listener.
     */
    public void setAllSelected(boolean t){
        for (TaskChapter item : getGroups()) {
            if(item.taskSectionList == null || item.taskSectionList.size() == 0) {
                item.isSelectAll = t;
                item.taskSection.isSelect = t;
                continue;
            }

            for (TaskSection chapter : item.taskSectionList) {
                chapter.isSelect = t;
                item.isSelectAll = t;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Called after each checkbox tap with the result of isAllSelected.
     */
    public interface SelectAllListener{
        void onSelectChanged(boolean isSelectedAll);
    }

    private SelectAllListener selectListener;

    public void setSelectListener(SelectAllListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Recomputes the chapter flag as the AND of its sections' flags. For example, three sections
     * with one unchecked give false. It is only reached from child rows, which exist only when the
     * section list is non-empty.
     */
    private void updateGroupChecked(int groupPosition) {

        TaskChapter taskChapter = getGroup(groupPosition);
        boolean groupChecked = true;
        for (TaskSection chapter : taskChapter.taskSectionList) {

            if (!chapter.isSelect) {
                groupChecked = false;
            }
        }
        taskChapter.isSelectAll = groupChecked;
    }

    @Override
    public void onBindGroup(final ListViewHolder<TaskChapter> holder, final int groupPosition) {

        final TextView endTv = holder.getView(R.id.end_tv);
        final ImageView select = holder.getView(R.id.select);
        final TextView downloadNum = holder.getView(R.id.download_num);
        final View flag = holder.getView(R.id.flag);
        final TextView downloadStatus = holder.getView(R.id.download_status);
        final TextView endTv1 = holder.getView(R.id.end_tv);
        final TaskChapter taskChapter = holder.getItem();

        // Hides the lin view on the first chapter row and shows it on every other row.
        if( groupPosition == 0){
            holder.setVisible(R.id.lin,false);
        }else{
            holder.setVisible(R.id.lin,true);
        }

        //有二级列表
        if(holder.getItem().taskSectionList != null && holder.getItem().taskSectionList.size() !=0){
            // The header title is cut from the first section's chapterName between "_@_" and
            // "_$_". For example, "a_@_Unit 1_$_Lesson 2" gives "Unit 1".
            holder.setText(R.id.download_group_name
                    ,taskChapter.taskSectionList.get(0).chapterName.substring(taskChapter.taskSectionList.get(0).chapterName.indexOf("_@_") + 3, taskChapter.taskSectionList.get(0).chapterName.indexOf("_$_")));

            // Headers carry no download controls of their own, so all status views are hidden.
            downloadNum.setVisibility(View.GONE);
            endTv1.setVisibility(View.GONE);
            downloadStatus.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);
            endTv.setVisibility(View.GONE);
            holder.setVisible(R.id.download_group_arrow,true);
            final ImageView expand = holder.getView(R.id.download_group_arrow);

            // The arrow reflects the expansion state at bind time; expanding or collapsing rebinds
            // the row and flips it.
            if (isGroupExpanded(groupPosition)) {
                expand.setImageResource(R.drawable.icon_course_arrow_up);
            } else {
                expand.setImageResource(R.drawable.icon_course_arrow_down);
            }
            // A tap on a chapter with sections opens or closes its section rows; the arrow follows.
            holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isGroupExpanded(groupPosition)) {
                        collapseGroup(groupPosition);
                    } else {
                        expandGroup(groupPosition);
                    }
                }
            });
        }else{
            final String chapterName = taskChapter.taskSection.chapterName;

            // A leaf title is everything after "_@_". For example, "a_@_Intro" gives "Intro".
            holder.setText(R.id.download_group_name,chapterName.substring(chapterName.indexOf("_@_") + 3));
            holder.setVisible(R.id.download_group_arrow,false);

            // childPosition -1 tells updateDownloadStatus that this is a group row backed by
            // taskChapter.taskSection.
            updateDownloadStatus(taskChapter.taskSection.download,downloadStatus,endTv,downloadNum,flag,groupPosition,-1);

            holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a task in state 8 opens local playback. It passes the save path, title,
                    // group and task ids, whether the task type is 2, and the chapter id and
                    // handout url read from the entity extras.
                    if (holder.getItem().taskSection.download.getTaskState() == 8) {
                        // 展示下载内容
                        DownloadEntity task = taskChapter.taskSection.download;
                        String chapterTitle = taskChapter.taskSection.chapterName;
                        chapterTitle = chapterTitle.substring(chapterTitle.indexOf("_@_") + 3);
                        JSONObject extras = task.getExtras();
                        String chapterId = extras.getString("COURSE_CHAPTER_ID");
                        LocalhostVideoActivity.start(select.getContext(), task.getSavePath(), chapterTitle, task.getGroupId(), task.getTaskId(), task.getTaskType() == 2, chapterId,true,extras.getString("handoutUrl"),true);
                    }
                }
            });

        }

        // The checkbox image mirrors isSelectAll for both header and leaf rows.
        if (taskChapter.isSelectAll) {
            select.setImageResource(R.mipmap.icon_check_selected);
        } else {
            select.setImageResource(R.mipmap.icon_check_default);
        }

        final LinearLayout layout = holder.getView(R.id.ll);

        // The layout params are changed in place and set back every bind, so a recycled row never
        // keeps the margin from its previous mode.
        holder.setVisible(R.id.select_fl,editMode);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (!editMode){
            layoutParams.leftMargin = (int) layout.getContext().getResources().getDimension(R.dimen.dp_12);
        }else {
            layoutParams.leftMargin = (int) layout.getContext().getResources().getDimension(R.dimen.dp_0);
        }

        layout.setLayoutParams(layoutParams);

        //一级列表：切换复选框状态，并同步到二级列表
        holder.getView(R.id.select_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //一级菜单列表，点击后是否本行被选中
                taskChapter.isSelectAll=!taskChapter.isSelectAll;

                //遍历二级菜单列表，把一级菜单被选中的信息传入二级菜单
                if(taskChapter.taskSectionList != null && taskChapter.taskSectionList.size() > 0){
                    for(TaskSection taskSection:taskChapter.taskSectionList){
                        taskSection.isSelect=taskChapter.isSelectAll;
                    }
                }else{
                    taskChapter.taskSection.isSelect = taskChapter.isSelectAll;
                }

                //刷新一级菜单布局界面
                notifyGroupChanged(groupPosition);

                actionListener.onRefresh();
                selectListener.onSelectChanged(isAllSelected());
            }
        });

    }


    @Override
    public void onBindChild(final ListViewHolder<TaskSection> holder, final int groupPosition, final int childPosition) {

        final TaskSection section = holder.getItem();
        final TextView groupName = holder.getView(R.id.download_group_name);
        final TextView endTv = holder.getView(R.id.end_tv);
        final ImageView select = holder.getView(R.id.select);
        final TextView downloadNum = holder.getView(R.id.download_num);
        final View flag = holder.getView(R.id.flag);
        final TextView downloadStatus = holder.getView(R.id.download_status);

        // A child title is the text after "_$_", cut before "_##_" when present. For example,
        // "a_@_U1_$_Lesson 2_##_x" gives "Lesson 2".
        if(section.chapterName.contains("_##_")){
            final String chapterName = section.chapterName;
            groupName.setText(chapterName.substring(chapterName.indexOf("_$_") + 3,section.chapterName.indexOf("_##_")));
        }else{
            final String chapterName = section.chapterName;
            groupName.setText(chapterName.substring(chapterName.indexOf("_$_") + 3));
        }

        // endTv is hidden in both branches; updateDownloadStatus runs later and may show it again
        // for state 8, so that call must stay after this block.
        if (section.isSelect){
            endTv.setVisibility(View.GONE);
            select.setImageResource(R.mipmap.icon_check_selected);
        }else{
            endTv.setVisibility(View.GONE);
            select.setImageResource(R.mipmap.icon_check_default);
        }

        final LinearLayout layout = holder.getView(R.id.ll);

        // In edit mode the child margin comes from DensityUtils.dp2px(0f) rather than the dp_0
        // dimension the group rows use.
        holder.setVisible(R.id.select_fl,editMode);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        if (!editMode){
            layoutParams.leftMargin = (int) layout.getContext().getResources().getDimension(R.dimen.dp_12);
        }else {
            layoutParams.leftMargin = DensityUtils.dp2px(0f);
        }

        layout.setLayoutParams(layoutParams);

        holder.getView(R.id.select_fl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The section is toggled and the chapter flag recomputed before redrawing, so the
                // header checkbox matches its children in the same pass.
                holder.getItem().isSelect=!holder.getItem().isSelect;
                updateGroupChecked(groupPosition);
                notifyGroupChanged(groupPosition);
                actionListener.onRefresh();
                selectListener.onSelectChanged(isAllSelected());
            }
        });

        // Runs after the title and checkbox setup, so the status views end in the state of this
        // section's download.
        updateDownloadStatus(section.download,downloadStatus,endTv,downloadNum,flag,groupPosition,childPosition);

        holder.getView(R.id.ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getItem().download.getTaskState() == 8) {
                    // 展示下载内容
                    DownloadEntity task = holder.getItem().download;
                    String chapterTitle = holder.getItem().chapterName;
                    // Only the part before "_@_" is removed here. For example, "a_@_U1_$_L2" gives
                    // "U1_$_L2".
                    chapterTitle = chapterTitle.substring(chapterTitle.indexOf("_@_") + 3);
                    JSONObject extras = task.getExtras();
                    String chapterId = extras.getString("COURSE_CHAPTER_ID");
                    LocalhostVideoActivity.start(select.getContext(), task.getSavePath(), chapterTitle, task.getGroupId(), task.getTaskId(), task.getTaskType() == 2, chapterId,true,extras.getString("handoutUrl"),true);
                }
            }
        });
    }


    @Override
    public int getGroupLayoutId(int groupPosition) {
        return R.layout.item_download_course_group;
    }

    @Override
    public int getChildLayoutId(int groupPosition) {
        return R.layout.item_download_course_child_new;
    }

    /**
     * Maps the task state to the visibility, text and colors of the action button (actionView),
     * endTv, the progress text and the flag view. It then installs a click handler that acts on
     * the state captured at bind time. A null download is drawn as state 0, and childPosition -1
     * marks a group row.
     */
    private void updateDownloadStatus(final DownloadEntity download, final TextView actionView, TextView endTv,TextView downloadNum,View flag,final int groupPosition,final int childPosition) {

        int taskState = download == null ? 0 : download.getTaskState();

        // In state 8 the action button is hidden and endTv is shown. State 0 also hides the
        // button, and every other state shows it.
        if (taskState == 8) {
            actionView.setVisibility(View.GONE);
            endTv.setVisibility(View.VISIBLE);
            endTv.setText("\u5df2\u4e0b\u8f7d");
            downloadNum.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);
        } else {
            if (taskState == 0) {
                actionView.setVisibility(View.GONE);
            } else {
                actionView.setVisibility(View.VISIBLE);

            }
            endTv.setVisibility(View.GONE);
        }

        // Per-state styling. The progress states format downloadedSize and getTaskSize with
        // FormatUtil.formatFileSize as "done/total".
        switch (taskState) {
            case 0:
                actionView.setText(context.getString(R.string.offline_course_download));
                actionView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                actionView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                downloadNum.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                break;
            case 1:  // 等待下载
                actionView.setText("\u5f85\u4e0b\u8f7d");
                actionView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                actionView.setTextColor(context.getResources().getColor(R.color.gray_800));
                downloadNum.setTextColor(context.getResources().getColor(R.color.gray_800));
                downloadNum.setVisibility(View.VISIBLE);
                flag.setVisibility(View.VISIBLE);
                downloadNum.setText("0KB");
                break;
            case 3: {// 下载中
                actionView.setText("\u6682\u505c");
                actionView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                actionView.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                downloadNum.setVisibility(View.VISIBLE);
                downloadNum.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                downloadNum.setText("\u4e0b\u8f7d\u4e2d\uff1a" + FormatUtil.formatFileSize(download.downloadedSize)
                        + "/" + FormatUtil.formatFileSize(download.getTaskSize()));
                flag.setVisibility(View.VISIBLE);
                break;
            }
            case 6:  // 等待暂停
            case 7: {
                actionView.setText("\u6682\u505c");
                actionView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                actionView.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                downloadNum.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                break;
            }
            case 5: {  // 已暂停
                actionView.setText("\u7ee7\u7eed");
                actionView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                actionView.setTextColor(context.getResources().getColor(R.color.color_666666));

                downloadNum.setVisibility(View.VISIBLE);
                downloadNum.setTextColor(context.getResources().getColor(R.color.gray_800));
                downloadNum.setText("\u6682\u505c\u4e2d: " + FormatUtil.formatFileSize(download.downloadedSize)
                        + "/" + FormatUtil.formatFileSize(download.getTaskSize()));
                flag.setVisibility(View.VISIBLE);
                break;
            }
            case 8: // 已下载，隐藏更多操作
                downloadNum.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                break;
            case 4: {   // 下载失败
                actionView.setText(context.getString(R.string.offline_course_retry));
                actionView.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                actionView.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                downloadNum.setVisibility(View.VISIBLE);
                downloadNum.setTextColor(context.getResources().getColor(R.color.color_ca4b61));
                downloadNum.setText("\u4e0b\u8f7d\u51fa\u9519");
                flag.setVisibility(View.VISIBLE);
                break;
            }
        }

        // The state is captured so the tap acts on what was drawn; any later change reaches the
        // handler only through a rebind.
        final int clickState = taskState;
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network type is read at tap time. Start and resume proceed when it is 1 or
                // the download switch preference is on; -1 shows the no-network toast and any
                // other value shows the other toast.
                int state = NetworkUtils.getNetworkType(actionView.getContext());

                switch (clickState) {
                    case 0: {
                        if (state == 1 || VideoSwitchPrefs.isDownloadSwitchOn()) {
                            if (actionListener != null) {
                                // The entity passed to onStart is looked up again from the model
                                // by position, either the leaf's own section for a group row or
                                // the child at childPosition.
                                if (childPosition == -1) {
                                    actionListener.onStart(getGroup(groupPosition).taskSection.download);
                                } else {
                                    actionListener.onStart(getChild(groupPosition, childPosition).download);
                                }
                            }
                        } else if (state == -1) {
                            Toast.makeText(actionView.getContext(), R.string.common_network_mobile_none, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(actionView.getContext(), R.string.common_network_mobile_download_is_select, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 2:
                    case 3: {   // 下载中
                        if (actionListener != null) {
                            actionListener.onPause(download);
                        }
                        // After asking the listener to pause, the state is set to 6 locally so the
                        // redraw at once shows the pause style without progress.
                        download.setTaskState(6);
                        if (-1 == childPosition) {
                            notifyGroupChanged(groupPosition);
                        } else {
                            notifyChildChanged(groupPosition, childPosition);
                        }
                        break;
                    }

                    case 4:  // 下载失败
                    case 5:  // 已经暂停
                    case 6:
                    case 7: {
                        if (state == 1 || VideoSwitchPrefs.isDownloadSwitchOn()) {
                            if (actionListener != null) {
                                actionListener.onResume(download);
                            }
                            // Resume sets state 1 locally so the row redraws in the waiting style
                            // straight away.
                            download.setTaskState(1);
                            if (-1 == childPosition) {
                                notifyGroupChanged(groupPosition);
                            } else {
                                notifyChildChanged(groupPosition, childPosition);
                            }
                        } else if (state == -1) {
                            Toast.makeText(actionView.getContext(), R.string.common_network_mobile_none, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(actionView.getContext(), R.string.common_network_mobile_download_is_select, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }

                    case 8: {
                        if (actionListener != null) {
                            actionListener.onPause(download);
                        }
                        // A tap in state 8 calls onPause and resets the state to 0, so the redrawn
                        // row offers the download action again.
                        download.setTaskState(0);
                        if (-1 == childPosition) {
                            notifyGroupChanged(groupPosition);
                        } else {
                            notifyItemChanged(childPosition);
                        }
                        break;
                    }
                }
            }
        });
    }
}
