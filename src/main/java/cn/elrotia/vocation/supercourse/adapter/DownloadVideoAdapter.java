/*
 * Binds the ChapterTree.VideoItem rows nested under one section. A video that is not type 2 and
 * has no download entity gets a check box; any other video gets a disabled box plus its download
 * state and status button. A toggle first reports item.parentId to selectListener, which is the
 * parent DownloadSectionAdapter when built there, so the section can recompute its selection
 * before onSuperProgress is sent for a newly selected video. bindDownloadState maps each task
 * state to the status text, colours and progress, and its click handler starts, pauses or resumes
 * the download through SuperChapterActionListener. That handler then rebinds the list.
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

public class DownloadVideoAdapter extends BaseListAdapter2<ChapterTree.VideoItem> {
    private final Context context;
    /**
     * Notified of newly selected video ids and of start, pause and resume actions; each use checks
     * it for null.
     */
    private SuperChapterActionListener downloadCallback;
    /**
     * Forwarded only to onSuperProgress; the state binding receives it but does not read it.
     */
    private int courseId;
    private int chapterId;
    /**
     * Receives this video's parentId after each toggle, before onSuperProgress runs.
     */
    private TextCallback selectListener;

    public void setSelectListener(TextCallback selectListener) {
        this.selectListener = selectListener;
    }


    public DownloadVideoAdapter(Context context, SuperChapterActionListener downloadCallback,
                                int courseId, int chapterId) {
        super(R.layout.item_download_super_course_final, false);
        this.context = context;
        this.downloadCallback = downloadCallback;
        this.courseId = courseId;
        this.chapterId = chapterId;
    }

    @Override
    public void onBindItem(ListViewHolder<ChapterTree.VideoItem> holder, int position) {
        ChapterTree.VideoItem item = holder.getItem();
        if (item == null) {
            return;
        }
        TextView tvGroupName = holder.getView(R.id.download_group_name);
        TextView endTV = holder.getView(R.id.end_tv);
        ImageView select = holder.getView(R.id.select);
        TextView tvNum = holder.getView(R.id.download_num);
        View flag = holder.getView(R.id.flag);
        TextView tvStatus = holder.getView(R.id.download_status);
        // Recycled rows start with all status views hidden; bindDownloadState shows only the ones
        // that apply.
        holder.setVisible(R.id.download_status, false);
        holder.setVisible(R.id.end_tv, false);
        holder.setVisible(R.id.flag, false);
        holder.setVisible(R.id.download_num, false);
        // The divider is hidden on the last row only. With 3 items, positions 0 and 1 show it and
        // position 2 does not.
        holder.setVisible(R.id.view, position != getItemCount() - 1);
        if (!TextUtils.isEmpty(item.videoName)) {
            tvGroupName.setText(item.videoName);
        }
        //进行缩进
        tvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(13));
        int paddingLeft = DensityUtils.dp2px(32);
        FrameLayout selectFl = holder.getView(R.id.select_fl);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectFl.getLayoutParams();
        params.leftMargin = paddingLeft;
        // Type 2 videos and videos that already have a download entity get a disabled box, and any
        // click handler left from an earlier bind is cleared.
        if (item.type == 2 || item.download != null) {
            holder.setImageResource(R.id.select, R.mipmap.icon_check_disabled);
            selectFl.setOnClickListener(null);
            // A type 2 video without an entity resolves to state 0, and its status button stays
            // hidden because only type 1 shows it.
            bindDownloadState(item.download, tvStatus, endTV, tvNum, flag, item, courseId, chapterId);
        } else {
            // The icon reflects the stored selected flag, which the parent also writes when a
            // whole section is toggled.
            if (item.selected) {
                holder.setImageResource(R.id.select, R.mipmap.icon_check_selected);
            } else {
                holder.setImageResource(R.id.select, R.mipmap.icon_check_default);
            }
            holder.getView(R.id.select_fl).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取反
                    item.selected = !item.selected;
                    if (selectListener != null) {
                        selectListener.onTextReceived(item.parentId);
                    }
                    if (downloadCallback != null && item.selected) {
                        downloadCallback.onSuperProgress(item.id, courseId, chapterId);
                    }
                }
            });

        }

    }


    /**
     * A null entity counts as state 0. Visibility is settled first, then the switch sets texts and
     * colours for the states it knows.
     */
    private void bindDownloadState(DownloadEntity downloadEntity, TextView tvStatus, TextView tvFinish,
                                   TextView tvNum, View flag, ChapterTree.VideoItem item, int courseId, int chapterId) {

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

        // Captured so the click action matches what was drawn at bind time, even if the entity has
        // moved on before the next rebind.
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
                // For example, if the downloaded and total sizes format as 1.2MB and 5MB, the row
                // shows "下载中：1.2MB/5MB".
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

        // A single handler serves every state; its behaviour is chosen by clickState when the
        // click happens.
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.type == 2) {
                    return;
                }

                int result = NetworkUtils.getNetworkType(tvStatus.getContext());
                switch (clickState) {
                    case 0:


                        // Starting requires getNetworkType to return 1 or the download switch to
                        // be on; otherwise a result of -1 shows the no-network toast and anything
                        // else shows the other toast.
                        if (result == 1
                                || VideoSwitchPrefs.isDownloadSwitchOn()) {
                            if (downloadCallback != null) {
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
                        // The local state becomes 6 right after the pause request, and
                        // notifyDataSetChanged redraws the row as "继续" with its paused size.
                        item.download.setTaskState(6);
                        notifyDataSetChanged();
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        // Resuming from state 4 through 7 uses the same gate as starting; on
                        // success the local state becomes 1 and the row redraws as "待下载" with 0KB.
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
                        // From state 8 the pause callback runs and the local state drops to 0, so
                        // the next bind shows the download button styling while the row stays
                        // disabled, since the entity still exists.
                        item.download.setTaskState(0);
                        notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }

        });
    }
}
