/*
 * Binds a list of ChapterTree.LittleSection rows on a download selection screen and nests a
 * DownloadVideoAdapter under every section that has a video list. Each row gets a check box. The
 * box is disabled when hasUnselectedVideo finds nothing left to pick; otherwise a click toggles
 * the section and every one of its videos. Selection also flows upward: the nested adapter calls
 * onTextReceived with a parent id, updateSectionSelection recomputes that section's isSelect, and
 * the section's own pId is passed on to this adapter's selectListener. A leaf section holding a
 * single videoLive with nothing left to select shows that video's download state, and its status
 * button starts, pauses or resumes the download through SuperChapterActionListener.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.listener.SuperChapterActionListener;
import cn.elrotia.vocation.supercourse.b.ChapterTree;
import cn.elrotia.vocation.supercourse.callback.TextCallback;
import cn.elrotia.vocation.video.VideoSwitchPrefs;

import java.util.List;

public class DownloadSectionAdapter extends BaseListAdapter2<ChapterTree.LittleSection>
        implements TextCallback {
    /**
     * Used for resources, string lookups and building the nested video adapters.
     */
    private final Context context;
    /**
     * Receives onSuperProgress for newly selected videos and the start, pause and resume actions;
     * every call checks it for null first.
     */
    private SuperChapterActionListener downloadCallback;
    /**
     * Passed unchanged to onSuperProgress and to each nested DownloadVideoAdapter.
     */
    private int courseId;
    private int chapterId;
    /**
     * Told the parent id after a local toggle or a recomputed section selection; null means
     * nothing is reported upward.
     */
    private TextCallback selectListener;


    public DownloadSectionAdapter(Context context, SuperChapterActionListener downloadCallback, int courseId, int chapterId) {
        super(R.layout.item_download_super_course, false);
        this.context = context;
        this.downloadCallback = downloadCallback;
        this.courseId = courseId;
        this.chapterId = chapterId;
    }

    public void setSelectListener(TextCallback selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void onBindItem(ListViewHolder<ChapterTree.LittleSection> holder, int position) {
        ChapterTree.LittleSection item = holder.getItem();
        if (item == null) {
            return;
        }

        TextView tvGroupName = holder.getView(R.id.download_group_name);
        TextView endTV = holder.getView(R.id.end_tv);
        ImageView select = holder.getView(R.id.select);
        TextView tvNum = holder.getView(R.id.download_num);
        View flag = holder.getView(R.id.flag);
        TextView tvStatus = holder.getView(R.id.download_status);
        // Rows are recycled, so every optional view is hidden first and only the parts that apply
        // are shown again below.
        holder.setVisible(R.id.recycle_view, false);
        holder.setVisible(R.id.download_group_arrow, false);
        holder.setVisible(R.id.lin, false);
        holder.setVisible(R.id.download_status, false);
        holder.setVisible(R.id.end_tv, false);
        holder.setVisible(R.id.flag, false);
        holder.setVisible(R.id.download_num, false);
        holder.setText(R.id.download_group_name, item.littleSectionName);
        holder.setVisible(R.id.download_group_arrow, false);
        if (!TextUtils.isEmpty(item.littleSectionName)) {
            tvGroupName.setText(item.littleSectionName);
        }
        //进行缩进
        tvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(13));
        // The 32dp indent is applied as the left margin of the check box frame, not as text
        // padding.
        int paddingLeft = DensityUtils.dp2px(32);
        //是否由视频
        if (item.videoLiveList != null && item.videoLiveList.size() > 0) {
            tvGroupName.getPaint().setFakeBoldText(true);
            holder.setVisible(R.id.view, true);
        } else {
            tvGroupName.getPaint().setFakeBoldText(false);
            holder.setVisible(R.id.view, false);
        }
        FrameLayout selectFl = holder.getView(R.id.select_fl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectFl.getLayoutParams();
        params.leftMargin = paddingLeft;
        // With nothing left to select, the box is disabled and the listener is cleared so a
        // recycled row cannot keep a click handler from an earlier bind.
        if (!hasUnselectedVideo(item)) {
            //都下载完成了
            holder.setImageResource(R.id.select, R.mipmap.icon_check_disabled);
            selectFl.setOnClickListener(null);
            // Only a leaf section (no video list, one videoLive) shows download state; other
            // sections keep the status views hidden by the reset above.
            if (item.videoLiveList == null || item.videoLiveList.size() == 0) {
                //最里面的
                if (item.videoLive != null) {
                    bindDownloadState(item.videoLive.download, tvStatus, endTV, tvNum, flag, item.videoLive,
                            courseId, chapterId);
                }
            }
        } else {
            //未下完
            if (item.isSelect) {
                holder.setImageResource(R.id.select, R.mipmap.icon_check_selected);
            } else {
                holder.setImageResource(R.id.select, R.mipmap.icon_check_default);
            }
            holder.getView(R.id.select_fl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取反
                    item.isSelect = !item.isSelect;
                    if (item.videoLiveList != null && item.videoLiveList.size() > 0) {
                        for (ChapterTree.VideoItem subItem : item.videoLiveList) {
                            subItem.selected = item.isSelect;
                            if (downloadCallback != null && item.isSelect) {
                                downloadCallback.onSuperProgress(subItem.id, courseId, chapterId);
                            }
                        }
                    } else if (item.videoLive != null) {
                        if (downloadCallback != null && item.isSelect) {
                            downloadCallback.onSuperProgress(item.videoLive.id, courseId, chapterId);
                        }
                    }
                    //刷新了，刷新item
                    if (selectListener != null) {
                        // Reports this section's parent id so the listener can recompute the level
                        // above.
                        selectListener.onTextReceived(item.pId);
                    }
                }
            });

        }

        // A fresh nested adapter is built on every bind. Registering this adapter as its listener
        // routes child toggles back into onTextReceived.
        if (item.videoLiveList != null && item.videoLiveList.size() > 0) {
            RecyclerView recyclerView = holder.getView(R.id.recycle_view);
            holder.setVisible(R.id.recycle_view, true);
            DownloadVideoAdapter adapter = new DownloadVideoAdapter(context, downloadCallback, courseId, chapterId);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            adapter.setData(item.videoLiveList);
            adapter.setSelectListener(this);
        }
    }


    /**
     * Works out the task state (0 when there is no entity), decides visibility, styles the status
     * and size texts per state, then installs a click action keyed on that same state.
     */
    private void bindDownloadState(DownloadEntity downloadEntity, TextView tvStatus, TextView tvFinish,
                                   TextView tvNum, View flag,
                                   ChapterTree.VideoItem item, int courseId, int chapterId) {

        // 设置状态
        int state;
        if (downloadEntity == null) {
            state = 0;
        } else {
            state = downloadEntity.getTaskState();
        }
        // 下载完成
        if (state == 8) {
            tvStatus.setVisibility(View.GONE);
            tvFinish.setText("已下载");
            tvFinish.setVisibility(View.VISIBLE);
            tvNum.setVisibility(View.GONE);
            flag.setVisibility(View.GONE);
        } else {
            // The status button appears only for type 1 videos whose state is non-zero; type 2
            // never shows it.
            if (item.type == 1) {
                if (state == 0) {
                    tvStatus.setVisibility(View.GONE);
                } else {
                    tvStatus.setVisibility(View.VISIBLE);
                }
            } else {
                tvStatus.setVisibility(View.GONE);
            }
            tvFinish.setVisibility(View.GONE);
        }

        // The click acts on the state captured at bind time, not on the entity's state at the
        // moment of the click. For example, a row bound in state 3 still pauses and sets state 6
        // even if the task has changed since.
        final int clickState = state;
        switch (state) {
            case 0:
                tvStatus.setText(context.getString(R.string.offline_course_download));
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                tvStatus.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                tvNum.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                break;
            case 1:
                tvStatus.setText("待下载");
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                tvStatus.setTextColor(context.getResources().getColor(R.color.gray_800));
                tvNum.setTextColor(context.getResources().getColor(R.color.gray_800));
                tvNum.setVisibility(View.VISIBLE);
                flag.setVisibility(View.VISIBLE);
                tvNum.setText("0KB");
                break;
            case 3:
                tvStatus.setText("暂停");
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                tvStatus.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setTextColor(context.getResources().getColor(R.color.color_277bbf));
                // Shows progress as the formatted downloaded size over the formatted task size.
                String size = FormatUtil.formatFileSize(downloadEntity.downloadedSize) + "/"
                        + FormatUtil.formatFileSize(downloadEntity.getTaskSize());
                tvNum.setText("下载中：" + size);
                flag.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvStatus.setText(context.getString(R.string.offline_course_retry));
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                tvStatus.setTextColor(context.getResources().getColor(R.color.color_ffffff));
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setTextColor(context.getResources().getColor(R.color.color_ca4b61));
                tvNum.setText("下载出错");
                flag.setVisibility(View.VISIBLE);
                break;
            case 5:
            case 6:
            case 7:
                tvStatus.setText("继续");
                tvStatus.setBackground(context.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                tvStatus.setTextColor(context.getResources().getColor(R.color.color_666666));
                tvNum.setVisibility(View.VISIBLE);
                tvNum.setTextColor(context.getResources().getColor(R.color.gray_800));
                tvNum.setText("暂停中: " + FormatUtil.formatFileSize(downloadEntity.downloadedSize) + "/" + FormatUtil.formatFileSize(downloadEntity.getTaskSize()));
                flag.setVisibility(View.VISIBLE);
                break;
            case 8:
                tvNum.setVisibility(View.GONE);
                flag.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 videos have no status action.
                if (item.type == 2) {
                    return;
                }

                int result = NetworkUtils.getNetworkType(tvStatus.getContext());
                switch (clickState) {
                    case 0:


                        // Starting proceeds when getNetworkType returns 1 or the download switch
                        // preference is on. Otherwise a result of -1 shows the no-network toast
                        // and any other result shows the other toast.
                        if (result == 1
                                || VideoSwitchPrefs.isDownloadSwitchOn()) {
                            if (downloadCallback != null) {
                                // The same item is passed as both arguments.
                                downloadCallback.onSuperSwap(item, item);
                            }
                        } else {
                            if (result == -1) {
                                Toast.makeText(tvStatus.getContext(),
                                        R.string.common_network_mobile_none,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(tvStatus.getContext(),
                                        R.string.common_network_mobile_download_is_select,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }

                        break;
                    case 2:
                    case 3:
                        if (downloadCallback != null) {
                            downloadCallback.onSuperPause(item.download);
                        }
                        // After asking the listener to pause, the state is set locally to 6 and
                        // the list rebinds, so the row renders as "继续" without waiting for the
                        // download layer.
                        item.download.setTaskState(6);
                        notifyDataSetChanged();
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Resuming uses the same network gate as starting. On success the local
                        // state becomes 1, which renders as "待下载".
                        if (result == 1
                                || VideoSwitchPrefs.isDownloadSwitchOn()) {

                            if (downloadCallback != null) {
                                downloadCallback.onSuperResume(item.download);
                            }
                            item.download.setTaskState(1);
                            notifyDataSetChanged();
                        } else {
                            if (result == -1) {
                                Toast.makeText(tvStatus.getContext(), R.string.common_network_mobile_none, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                Toast.makeText(tvStatus.getContext(),
                                        R.string.common_network_mobile_download_is_select,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case 8:
                        if (downloadCallback != null) {
                            downloadCallback.onSuperPause(item.download);
                        }
                        // From state 8 the listener's pause is called and the local state is reset
                        // to 0.
                        item.download.setTaskState(0);
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

        });
    }

    /**
     * 是否还有可选择（非类型 2 且未下载）的视频
     */
    private boolean hasUnselectedVideo(ChapterTree.LittleSection item) {
        // Returns true at the first non-null, non-type-2 video without a download entity. A leaf
        // section checks only its videoLive. Example: for [type 2 without download, type 1 with
        // download, type 1 without download] it returns true at the third entry. An empty list
        // with no videoLive gives false.
        if (item == null) {
            return false;
        }
        boolean result = false;
        if (item.videoLiveList != null && item.videoLiveList.size() != 0) {
            for (ChapterTree.VideoItem subItem : item.videoLiveList) {
                if (subItem == null) {
                    continue;
                }
                if (subItem.type == 2) {
                    continue;
                }
                if (subItem.download == null) {
                    return true;
                }
            }
        } else {
            if (item.videoLive != null) {

                if (item.videoLive.type != 2) {
                    if (item.videoLive.download == null) {
                        return true;
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onTextReceived(String pId) {
        // Called by a nested DownloadVideoAdapter with the parentId of the video that was toggled.
        updateSectionSelection(pId);
    }


    //根据子项的选中状态更新小节的选中状态
    private void updateSectionSelection(String pId) {

        List<ChapterTree.LittleSection> sectionList = getData();
        if (sectionList == null || sectionList.size() <= 0) {
            return;
        }
        for (ChapterTree.LittleSection section : sectionList) {
            if (section.littleSectionId.equals(pId)) {
                boolean select = true;
                for (ChapterTree.VideoItem videoItem : section.videoLiveList) {
                    if (!videoItem.selected && videoItem.type == 1 &&
                            videoItem.download == null) {
                        select = false;
                        break;
                    }
                }
                section.isSelect = select;
                if (selectListener != null) {
                    selectListener.onTextReceived(section.pId);
                }
                break;
            }
        }
    }
}
