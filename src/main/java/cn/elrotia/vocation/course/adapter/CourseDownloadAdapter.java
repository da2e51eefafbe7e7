/*
 * Drives a two-level download picker where chapters are the groups and class sections are the
 * children; a section that has small sections also shows them in an inner list run by
 * DownloadSectionAdapter. Selection flags are stored on the ChapterTree model objects themselves.
 * Tapping a chapter pushes its flag down to its sections, their small sections and their videos.
 * Tapping a section or a small section recomputes the parent flags from the bottom up. Each bind
 * decides whether a checkbox can be tapped by looking for a video that is not type 2 and has no
 * download entity. collectSelectedVideos later walks the same tree to gather the chosen
 * undownloaded videos, and row actions are forwarded to the SuperChapterActionListener.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.listener.SuperChapterActionListener;
import cn.elrotia.vocation.supercourse.adapter.DownloadSectionAdapter;
import cn.elrotia.vocation.supercourse.b.ChapterTree;
import cn.elrotia.vocation.supercourse.callback.TextCallback;
import cn.elrotia.vocation.video.VideoSwitchPrefs;

import java.util.Map;

/**
 * Group rows bind ChapterItem objects and child rows bind ClassSection objects, as fixed by the
 * type parameters.
 */
public class CourseDownloadAdapter extends BaseExpandableAdapter<ChapterTree.ChapterItem, ChapterTree.ClassSection> {

    private Context context;
    /**
     * The chapter checkbox and inner-list taps call this listener without checking it, so it must
     * be set before those rows can be tapped.
     */
    private SuperChapterActionListener downloadListener;

    public CourseDownloadAdapter(Context context) {
        this.context = context;
    }

    public void setDownloadListener(SuperChapterActionListener l) {
        this.downloadListener = l;
    }

    @Override
    public void onBindGroup(ListViewHolder<ChapterTree.ChapterItem> holder, final int groupPosition) {
        final ImageView imageView = (ImageView) holder.getView(R.id.select);
        final TextView downloadNum = (TextView) holder.getView(R.id.download_num);
        final TextView download_group_name = (TextView) holder.getView(R.id.download_group_name);
        final View line = holder.getView(R.id.flag);
        final TextView downloadStatus=(TextView) holder.getView(R.id.download_status);
        final TextView endTv=(TextView) holder.getView(R.id.end_tv);
        final ChapterTree.ChapterItem chapterItem = holder.getItem();
        boolean show=false;
        // The first group hides the lin view and every later group shows it.
        if (groupPosition == 0) {
            show=false;
            holder.setVisible(R.id.lin,show);
        } else {
            show=true;
            holder.setVisible(R.id.lin,show);
        }
        holder.setText(R.id.download_group_name,chapterItem.chapterName);
        download_group_name.getPaint().setFakeBoldText(true);

        // A chapter with sections gets an expand arrow whose icon follows the current expand
        // state; in this branch the count, status and flag views are hidden on the group row.
        if(holder.getItem().classList != null && holder.getItem().classList.size()!=0){
            downloadNum.setVisibility(View.GONE);
            endTv.setVisibility(View.GONE);
            downloadStatus.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            endTv.setVisibility(View.GONE);
            holder.setVisible(R.id.download_group_arrow,true);
            ImageView arrow = (ImageView) holder.getView(R.id.download_group_arrow);
            boolean groupExpanded = isGroupExpanded(groupPosition);
            if(groupExpanded){
                arrow.setImageResource(R.drawable.icon_course_arrow_up);
            }else{
                arrow.setImageResource(R.drawable.icon_course_arrow_down);
            }
            // A tap on the arrow opens or closes the chapter's section rows.
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The expand state is read at tap time rather than captured at bind, so
                    // repeated taps toggle correctly even if the row was not rebound in between.
                    if (isGroupExpanded(groupPosition)) {
                        collapseGroup(groupPosition);
                    } else {
                        expandGroup(groupPosition);
                    }
                }
            });

        }else{
            holder.setVisible(R.id.download_group_arrow,false);
        }
        // The checkbox is active only while at least one video in the chapter is not type 2 and
        // has no download entity. Otherwise it shows the disabled icon and loses its click
        // listener, so a recycled view keeps no old handler.
        if (hasDownloadableInChapter(chapterItem)) {
            //为空时,没有小节,隐藏箭头
            if (holder.getItem().classList == null || holder.getItem().classList.size() == 0) {
                holder.getView(R.id.download_group_arrow).setVisibility(View.INVISIBLE);
            }

           endTv.setVisibility(View.GONE);
           downloadStatus.setVisibility(View.GONE);

            if (holder.getItem().isSelect) {
                imageView.setImageResource(R.mipmap.icon_check_selected);
            } else {
                imageView.setImageResource(R.mipmap.icon_check_default);
            }

            holder.getView(R.id.select_fl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The chapter flag is flipped first and then copied down to every section,
                    // small section and video, so the redrawn group shows its children in the same
                    // state.
                    ChapterTree.ChapterItem item = holder.getItem();
                    item.isSelect = !item.isSelect;
                    //更换章节里面所有小节的状态
                    applyChapterSelection(item);
                    //刷新列表
                    notifyGroupChanged(groupPosition);
                    downloadListener.onSuperRefresh();
                }
            });
        } else {
            imageView.setImageResource(R.mipmap.icon_check_disabled);
            endTv.setVisibility(View.GONE);
            downloadStatus.setVisibility(View.GONE);
            holder.getView(R.id.select_fl).setOnClickListener(null);
        }
    }

    @Override
    public int getGroupLayoutId(int groupPosition) {
        return R.layout.item_download_course_group;
    }



    @Override
    public void onBindChild(final ListViewHolder<ChapterTree.ClassSection> holder, final int groupPosition, final int childPosition) {
        final ChapterTree.ClassSection item = holder.getItem();
        final TextView downloadGroupName = (TextView) holder.getView(R.id.download_group_name);
        final TextView endTv=(TextView) holder.getView(R.id.end_tv);
        final ImageView selectImg = (ImageView) holder.getView(R.id.select);
        final TextView info_num = (TextView) holder.getView(R.id.download_num);
        final View flag = holder.getView(R.id.flag);
        final TextView downloadStatus = (TextView) holder.getView(R.id.download_status);
        // These are the checkbox container's own params, edited in place below to set its left
        // indent.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((FrameLayout) holder.getView(R.id.select_fl)).getLayoutParams();
        //默认隐藏各状态视图
        holder.setVisible(R.id.recycle_view,false);
        holder.setVisible(R.id.download_group_arrow,false);
        holder.setVisible(R.id.lin,true);
        holder.setVisible(R.id.download_status,false);
        holder.setVisible(R.id.end_tv,false);
        holder.setVisible(R.id.flag,false);
        holder.setVisible(R.id.download_num,false);
        if(!TextUtils.isEmpty(item.sectionName)) {
            downloadGroupName.setText(item.sectionName);
        }
        //必须不为空
        if (item.classKnobbleList != null && item.classKnobbleList.size() > 0) {
            //粗体
            downloadGroupName.getPaint().setFakeBoldText(true);
            // sp2px already returns pixels, so the size is set in COMPLEX_UNIT_PX to keep it from
            // being scaled a second time.
            downloadGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(15.0f));
            layoutParams.leftMargin = 0;
        } else {
            downloadGroupName.getPaint().setFakeBoldText(false);
            downloadGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(13.0f));
            layoutParams.leftMargin = DensityUtils.dp2px(32.0f);
        }
        // Uses the same downloadable test as the chapter, limited to this section: its small
        // sections if it has any, otherwise its own videoLive.
        if (hasDownloadableInClass(item)) {
            //可点击
            if (item.isSelect) {
                selectImg.setImageResource(R.mipmap.icon_check_selected);
            } else {
                selectImg.setImageResource(R.mipmap.icon_check_default);
            }
            holder.getView(R.id.select_fl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChapterTree.ClassSection data = holder.getItem();
                    // The order matters: the section flag is flipped, the chapter flag is then
                    // recomputed from it, and only after that is the flag pushed down to the small
                    // sections and their videos.
                    data.isSelect = !data.isSelect;
                    updateChapterSelectState(groupPosition);
                    updateChildSelection(item);
                    notifyGroupChanged(groupPosition);
                    // Progress is requested only when the tap selected the section, not when it
                    // deselected it.
                    if(downloadListener != null && data.isSelect){
                        downloadListener.onSuperProgress(item.sectionId,groupPosition,childPosition);
                    }
                    if(downloadListener!=null) {
                        downloadListener.onSuperRefresh();
                    }
                }
            });
        } else {
            //不可点击
            selectImg.setImageResource(R.mipmap.icon_check_disabled);
            // In the disabled branch a leaf section still shows its state: type 2 shows the 直播
            // label, and any other type gets a progress request and a status from
            // bindDownloadStatus.
            holder.getView(R.id.select_fl).setOnClickListener(null);
            //小节为空时,取消隐藏,显示下载状态和时间
            if (item.classKnobbleList == null || item.classKnobbleList.size() == 0) {
                //为直播,显示直播
                if (item.videoLive.type == 2) {
                    endTv.setVisibility(View.VISIBLE);
                    endTv.setText("直播");
                } else {
                    //不为直播,则为小节,显示下载状态
                    if (downloadListener != null) {
                        downloadListener.onSuperProgress(item.sectionId,groupPosition,childPosition);
                        // The section's videoLive supplies both the download entity and the item.
                        // The real group and child positions are passed so that the action handler
                        // can refresh the right row.
                        bindDownloadStatus(item.videoLive.download, downloadStatus,
                                endTv, info_num, flag,item.videoLive,groupPosition,childPosition);
                    }
                }
            }
        }

        // A new DownloadSectionAdapter and layout manager are built on every bind of a section
        // with small sections. The inner adapter receives the listener and both positions so that
        // its rows can report back.
        if (item.classKnobbleList != null && item.classKnobbleList.size() > 0) {
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycle_view);
            recyclerView.setVisibility(View.VISIBLE);
            //小节列表
            final DownloadSectionAdapter groupAdapter = new DownloadSectionAdapter(context,downloadListener,groupPosition,childPosition);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(groupAdapter);
            groupAdapter.setData(item.classKnobbleList);
            //小节点击事件
            groupAdapter.setSelectListener(new TextCallback() {
                @Override
                public void onTextReceived(String mConfirm) {

                    //更新小节选择状态
                    updateClassSelectState(item);
                    //更新章节选择状态
                    updateChapterSelectState(groupPosition);
                    //刷新父节点,刷新列表
                    notifyGroupChanged(groupPosition);
                    downloadListener.onSuperRefresh();
                }
            });

        }
    }

    @Override
    public int getChildLayoutId(int childPosition) {
        return R.layout.item_download_course_child;
    }

    /**
     * Returns true at the first video that is not type 2 and has no download entity. For each
     * section it checks the small sections (their video list if it is non-empty, else their single
     * videoLive), or, for a section without small sections, its own videoLive. Example: a chapter
     * whose only video is type 1 with a download entity set returns false, so its checkbox is
     * disabled.
     */
    private boolean hasDownloadableInChapter(ChapterTree.ChapterItem chapter) {
        if (chapter == null) {
            return false;
        }
        for (ChapterTree.ClassSection item : chapter.classList) {
            if (item.classKnobbleList != null && item.classKnobbleList.size() != 0) {
                for (ChapterTree.LittleSection smallSection : item.classKnobbleList) {
                    //为集合
                    if (smallSection.videoLiveList != null && smallSection.videoLiveList.size() != 0) {
                        for (ChapterTree.VideoItem videoItem : smallSection.videoLiveList) {
                            if (videoItem != null) {
                                //非直播，且下载时，不需要选中该项
                                if (videoItem.type != 2 && videoItem.download == null) {
                                    return true;
                                }
                            }
                        }
                    } else {
                        if (smallSection.videoLive != null) {
                            //非直播，且下载时，不需要选中该项
                            if (smallSection.videoLive.type != 2 && smallSection.videoLive.download == null) {
                                return true;
                            }
                        }
                    }
                }
            } else if ((item.videoLive != null && item.videoLive.type != 2) && item.videoLive.download == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-empty videoLiveList takes precedence; videoLive is only checked when the list is null
     * or empty. Null list entries are skipped.
     */
    private boolean hasDownloadableInSection(ChapterTree.LittleSection item) {
        if (item == null) {
            return false;
        }
        if (item.videoLiveList != null && item.videoLiveList.size() != 0) {
            for (ChapterTree.VideoItem videoItem : item.videoLiveList) {
                if (videoItem != null) {
                    //非直播，且下载时，不需要选中该项
                    if (videoItem.type != 2 && videoItem.download == null) {
                        return true;
                    }
                }
            }
        } else {
            //非直播，且下载时，不需要选中该项
            if (item.videoLive != null) {
                if (item.videoLive.type != 2 && item.videoLive.download == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Delegates to hasDownloadableInSection for each small section, so the section counts as
     * downloadable if any one of them does.
     */
    private boolean hasDownloadableInClass(ChapterTree.ClassSection item) {
        if (item == null) {
            return false;
        }
        if (item.classKnobbleList != null && item.classKnobbleList.size() != 0) {
            for (ChapterTree.LittleSection littleSection : item.classKnobbleList) {
                if (hasDownloadableInSection(littleSection)) {
                    return true;
                }
            }
        } else {
            //非直播，且下载时，不需要选中该项
            if (item.videoLive != null) {
                if (item.videoLive.type != 2 && item.videoLive.download == null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Copies the chapter flag to every section and then, through updateChildSelection, to their
     * small sections and videos. Leaf sections only take the flag on themselves, since they have
     * no children.
     */
    private void applyChapterSelection(ChapterTree.ChapterItem item) {
        if (item.classList != null && item.classList.size() > 0) {
            for (ChapterTree.ClassSection section : item.classList) {
                section.isSelect = item.isSelect;
                updateChildSelection(section);
            }
        }
    }

    /**
     * 更新父节点选中状态
     */
    private void updateChapterSelectState(int groupPosition) {
        // A chapter counts as selected when no section that still has something to download is
        // unselected. Sections with nothing downloadable are ignored, so a chapter whose sections
        // are all downloaded ends up selected. Example: section A selected and section B
        // unselected but fully downloaded gives true; unselecting A then gives false.
        ChapterTree.ChapterItem chapterItem = getGroup(groupPosition);
        boolean allChecked = true;
        for (ChapterTree.ClassSection section : chapterItem.classList) {
            if (!section.isSelect && hasDownloadableInClass(section)) {
                allChecked = false;
                break;
            }
        }
        chapterItem.isSelect = allChecked;
    }

    /**
     * 更新子节点选择状态
     */
    private void updateChildSelection(ChapterTree.ClassSection section) {
        if (section == null) {
            return;
        }
        if (section.classKnobbleList != null && section.classKnobbleList.size() > 0) {
            for (ChapterTree.LittleSection littleSection : section.classKnobbleList) {
                littleSection.isSelect = section.isSelect;
                if (littleSection.videoLiveList != null && littleSection.videoLiveList.size() > 0) {
                    for (ChapterTree.VideoItem video : littleSection.videoLiveList) {
                        video.selected = section.isSelect;
                    }
                }
            }
        }
    }

    /**
     * 更新小节选择状态
     */
    private void updateClassSelectState(ChapterTree.ClassSection section) {
        if (section == null) {
            return;
        }
        if (section.classKnobbleList != null && section.classKnobbleList.size() > 0) {
            boolean allChecked = true;
            for (ChapterTree.LittleSection item : section.classKnobbleList) {
                if (!item.isSelect && hasDownloadableInSection(item)) {
                    allChecked = false;
                    break;
                }
            }
            section.isSelect = allChecked;
        }
    }
    /**
     * Maps the entity's task state to the action button, the end label, the size line and the flag
     * view; a null entity is treated as state 0. States 3 and 5 to 7 read downloadedSize and
     * getTaskSize from the entity to fill the size line.
     */
    private void bindDownloadStatus(final DownloadEntity entity, final TextView action, final TextView endTv, final TextView size, View line, final ChapterTree.VideoItem item,final int groupPosition,final int childPosition) {
        int status = entity == null ? 0 : entity.getTaskState();
        // State 8 replaces the button with the 已下载 label. For every other state the button is
        // visible only for type 1 videos with a non-zero state, so state 0 still gets its text and
        // colours set below but stays hidden.
        if (status == 8) {
            action.setVisibility(View.GONE);
            endTv.setText("已下载");
            endTv.setVisibility(View.VISIBLE);
            size.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else {
            if (item.type == 1) {
                if(status!= 0) {
                    action.setVisibility(View.VISIBLE);
                }else {
                    action.setVisibility(View.GONE);

                }
            } else {
                action.setVisibility(View.GONE);
            }
            endTv.setVisibility(View.GONE);
        }
        switch (status) {
            case 0://初始
                action.setText(context.getString(R.string.offline_course_download));
                action.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                action.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                size.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;
            case 3://下载进行中
                action.setText("暂停");
                action.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                action.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                size.setVisibility(View.VISIBLE);
                size.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                // Example: with 1024 bytes downloaded of 2048, the line reads 下载中： followed by
                // both values formatted by FormatUtil.formatFileSize and joined by a slash.
                size.setText(String.format("下载中：%s/%s", FormatUtil.formatFileSize(entity.downloadedSize), FormatUtil.formatFileSize(entity.getTaskSize())));
                line.setVisibility(View.VISIBLE);
                break;
            case 4://下载出错
                action.setText(context.getString(R.string.offline_course_retry));
                action.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                action.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                size.setVisibility(View.VISIBLE);
                size.setTextColor(context.getResources().getColor(R.color.color_ca4b61));
                size.setText("下载出错");
                line.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
            case 7://暂停中
                action.setText("继续");
                action.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                action.setTextColor(context.getResources().getColor(R.color.color_666666));
                size.setVisibility(View.VISIBLE);
                size.setTextColor(context.getResources().getColor(R.color.gray_800));
                size.setText(String.format("暂停中: %s/%s", FormatUtil.formatFileSize(entity.downloadedSize),FormatUtil.formatFileSize(entity.getTaskSize())));
                line.setVisibility(View.VISIBLE);
                break;

            case 8://下载完成
                size.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                break;
            case 1://待下载
                action.setText("待下载");
                action.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                action.setTextColor(context.getResources().getColor(R.color.gray_800));
                size.setTextColor(context.getResources().getColor(R.color.gray_800));
                size.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                size.setText("0KB");
                break;
        }

        // The click handler acts on the state captured at bind time, so the row has to be rebound
        // after the state changes for the next tap to take the right branch; the notify calls
        // below do that.
        final int finalStatus = status;
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on type 2 items are ignored whatever their state.
                if (item.type == 2) {
                    //直播
                    return;
                }
                int networkType= NetworkUtils.getNetworkType(action.getContext());
                // State 0 starts a download and states 4 to 7 resume one, both only when the
                // network type is 1 or VideoSwitchPrefs' download switch is on. Otherwise a toast
                // shows common_network_mobile_none for type -1 or
                // common_network_mobile_download_is_select for any other type.
                switch (finalStatus) {
                    case 0:
                        //判断网络是wifi 2g 3g 4g
                        if(networkType==1||VideoSwitchPrefs.isDownloadSwitchOn()){
                            if (downloadListener != null) {
                                // The group and child positions captured at bind select the child
                                // section, and its videoLive is passed as both arguments.
                                downloadListener.onSuperSwap(getChild(groupPosition, childPosition).videoLive, getChild(groupPosition, childPosition).videoLive);
                            }
                        }else {
                            if(networkType==-1) {
                                Toast.makeText(action.getContext(), R.string.common_network_mobile_none,Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(action.getContext(), R.string.common_network_mobile_download_is_select, Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        //判断网络是wifi 2g 3g 4g
                        if(networkType==1||VideoSwitchPrefs.isDownloadSwitchOn()) {
                            if (downloadListener != null) {
                                downloadListener.onSuperResume(item.download);
                            }
                            // Right after the resume request the state is set to 1 locally, so the
                            // rebound row shows the 待下载 look. A child position of -1 refreshes the
                            // whole group instead of a single item.
                            item.download.setTaskState(1);
                            if(-1==childPosition) {
                                notifyGroupChanged(groupPosition);
                            }else{
                                notifyItemChanged(childPosition);
                            }
                        }else {
                            if(networkType==-1) {
                                Toast.makeText(action.getContext(), R.string.common_network_mobile_none,Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(action.getContext(), R.string.common_network_mobile_download_is_select, Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case 2:
                    case 3:
                        if (downloadListener != null) {
                            downloadListener.onSuperPause(item.download);
                        }
                        //先将状态置为暂停,只是提示状态
                        item.download.setTaskState(6);
                        notifyItemChanged(childPosition);
                        break;

                    case 8:
                        if (downloadListener != null) {
                            downloadListener.onSuperPause(item.download);
                        }
                        item.download.setTaskState(0);
                        notifyItemChanged(childPosition);
                        break;
                }
            }
        });
    }
    /**
     * 获取选中的视频Map
     */
    public Map<String, ChapterTree.VideoItem> collectSelectedVideos() {
        Map<String, ChapterTree.VideoItem> map = new ArrayMap<>();

        for (ChapterTree.ChapterItem item : getGroups()) {
            for (ChapterTree.ClassSection classSection : item.classList) {
                if (classSection.classKnobbleList != null && classSection.classKnobbleList.size() != 0) {
                    for (ChapterTree.LittleSection smallSection : classSection.classKnobbleList) {
                        //为集合
                        if (smallSection.videoLiveList != null && smallSection.videoLiveList.size() != 0) {
                            for (ChapterTree.VideoItem videoItem : smallSection.videoLiveList) {
                                //未下载
                                if (videoItem.download == null && videoItem.selected) {
                                    //非直播
                                    if (videoItem.type == 1) {
                                        videoItem.chapterName = item.chapterName;
                                        videoItem.flag = 3;
                                        map.put(videoItem.id, videoItem);
                                    }
                                }
                            }
                        } else {
                            //未下载
                            if (smallSection.videoLive.download == null && smallSection.isSelect) {
                                //非直播
                                if (smallSection.videoLive.type == 1) {
                                    smallSection.videoLive.chapterName = item.chapterName;
                                    smallSection.videoLive.flag = 2;
                                    map.put(smallSection.videoLive.id, smallSection.videoLive);
                                }
                            }

                        }
                    }
                } else {
                    //未下载
                    if (classSection.videoLive.download == null && classSection.isSelect) {
                        //非直播
                        if (classSection.videoLive.type == 1) {
                            classSection.videoLive.chapterName = item.chapterName;
                            classSection.videoLive.flag = 1;
                            map.put(classSection.videoLive.id, classSection.videoLive);
                        }
                    }
                }
            }
        }
        return map;
    }
}
