/*
 * Binds one item row under a chapter: a type-specific title, the download button and a status line
 * built from the item's download entity. The entity is looked up in the fragment's downloadItems
 * by item id and stored on the item. The row's position is recorded in positionMap so later
 * download updates can re-bind only this row. The task state, 0 when no entity exists, chooses the
 * button's text, background and colors, and is captured with the row into a
 * DownloadButtonClickListener that decides what a click does.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;
import android.widget.TextView;

import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.List;

//    课程
class CourseItemAdapter extends BaseListAdapter2<FamousService.NewContainer> {

    /**
     * Parent chapter adapter; the chain chapterAdapter.groupAdapter.fragment reaches the
     * fragment's maps and resources.
     */
    final ChapterAdapter chapterAdapter;
    /**
     * Chapter whose children are listed; the click listener passes it on as the chapter for
     * downloads.
     */
    final FamousService.NewContainer chapter;

    CourseItemAdapter(ChapterAdapter adapter, int local, List<FamousService.NewContainer> data, FamousService.NewContainer chapter) {
        super(local, data);
        this.chapterAdapter = adapter;
        this.chapter = chapter;
    }


    @Override
    public void onBindItem(ListViewHolder<FamousService.NewContainer> holder, final int pos) {
        FamousService.NewContainer currentContainer = getItem(pos);
        TextView courseName = (TextView) holder.getView(R.id.name);
        TextView isDownloaded = (TextView) holder.getView(R.id.download_completed);
        TextView downloadStatus = (TextView) holder.getView(R.id.time);
        TextView downloadButton = (TextView) holder.getView(R.id.download_status);
        // Types 1 and 10 share the live title format, and 2 and 11 share the back title format.
        if (currentContainer.type == 1 || currentContainer.type == 10) {
            courseName.setText(chapterAdapter.groupAdapter.fragment.getResources().getString(R.string.course_live_title, currentContainer.name));
        } else if (currentContainer.type == 2 || currentContainer.type == 11) {
            courseName.setText(chapterAdapter.groupAdapter.fragment.getResources().getString(R.string.course_back_title, currentContainer.name));
        } else if (currentContainer.type == 5) {
            courseName.setText(chapterAdapter.groupAdapter.fragment.getResources().getString(R.string.course_text_title, currentContainer.name));
        } else if (currentContainer.type == 6) {
            courseName.setText(chapterAdapter.groupAdapter.fragment.getResources().getString(R.string.course_exe_title, currentContainer.name));
        }

        // The status line is shown only for types 1, 2, 10 and 11, the four types
        // handleContainerAction acts on; the state switch below may override this.
        if (currentContainer.type == 1 || currentContainer.type == 2 || currentContainer.type == 10 || currentContainer.type == 11) {
            downloadStatus.setVisibility(View.VISIBLE);
        } else {
            downloadStatus.setVisibility(View.GONE);
        }

        DownloadEntity downloadEntity = chapterAdapter.groupAdapter.fragment.downloadItems.get(currentContainer.id);
        // Stored on the item so the click listener acts on the same entity object that
        // downloadItems holds.
        currentContainer.download = downloadEntity;
        // Recorded on every bind, so the map holds the position from this item's most recent bind.
        chapterAdapter.groupAdapter.fragment.positionMap.put(currentContainer.id, pos);
        // No entity means state 0, which shows the plain download button.
        int state = downloadEntity != null ? downloadEntity.getTaskState() : 0;
        // State 8 hides the button and status line and shows the downloaded marker instead; e.g.
        // an item of type 2 with a state 8 entity shows only that marker.
        if (state == 8) {
            downloadButton.setVisibility(View.GONE);
            isDownloaded.setVisibility(View.VISIBLE);
            downloadStatus.setVisibility(View.GONE);
        } else {
            if (currentContainer.type == 1 || currentContainer.type == 2 || currentContainer.type == 10 || currentContainer.type == 11) {
                downloadButton.setVisibility(View.VISIBLE);
            } else {
                downloadButton.setVisibility(View.GONE);
            }
            isDownloaded.setVisibility(View.GONE);
        }

        //直播课件不显示下载按钮
        if (currentContainer.type == 1 || currentContainer.type == 10) {
            downloadButton.setVisibility(View.GONE);
        }

        // Each listed state sets the button's label and look: 0 and 5 use the download label, 4, 6
        // and 7 the retry label, 1 the wait label and 3 the pause label, while 1, 3, 4 and 5 also
        // fill the status line.
        switch (state) {
            case 1:
                downloadButton.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_waite));
                downloadButton.setBackground(chapterAdapter.groupAdapter.fragment.getResources().getDrawable(R.drawable.rectangle_round_solid_999999_2));
                downloadButton.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.gray_800));
                downloadStatus.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.gray_800));
                downloadStatus.setVisibility(View.VISIBLE);
                downloadStatus.setText("0KB");
                break;
            case 8:
                downloadStatus.setVisibility(View.GONE);
                break;
            case 3:
                downloadButton.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_pause));
                downloadButton.setBackground(chapterAdapter.groupAdapter.fragment.getResources().getDrawable(R.drawable.rectangle_round_solid_277bbf_2));
                downloadButton.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_277bbf));
                downloadStatus.setVisibility(View.VISIBLE);
                downloadStatus.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_277bbf));
                // Shows downloaded size over total size; downloadEntity is non-null here because
                // state 3 can only come from an entity.
                downloadStatus.setText("正在下载：" + FormatUtil.formatFileSize(downloadEntity.downloadedSize) + "/" + FormatUtil.formatFileSize(downloadEntity.getTaskSize()));
                break;
            case 6:
            case 7:
                downloadButton.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_retry));
                downloadButton.setBackground(chapterAdapter.groupAdapter.fragment.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                downloadButton.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_ffffff));
                downloadStatus.setVisibility(View.GONE);
                break;
            case 4:
                downloadButton.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_retry));
                downloadButton.setBackground(chapterAdapter.groupAdapter.fragment.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                downloadButton.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_ffffff));
                downloadStatus.setVisibility(View.VISIBLE);
                downloadStatus.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_ca4b61));
                downloadStatus.setText("下载出错");
                break;
            case 0:
                downloadButton.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_download));
                downloadButton.setBackground(chapterAdapter.groupAdapter.fragment.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                downloadButton.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_ffffff));
                downloadStatus.setVisibility(View.GONE);
                break;
            case 5:
                downloadButton.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_download));
                downloadButton.setBackground(chapterAdapter.groupAdapter.fragment.getResources().getDrawable(R.drawable.rectangle_round_ca4b61_2));
                downloadButton.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.color_ffffff));
                downloadStatus.setVisibility(View.VISIBLE);
                downloadStatus.setTextColor(chapterAdapter.groupAdapter.fragment.getResources().getColor(R.color.gray_800));
                downloadStatus.setText(chapterAdapter.groupAdapter.fragment.getString(R.string.offline_course_pause_ing));
                break;
            default:
                break;
        }

        // The state is captured at bind time, so a click acts on the state this row last
        // displayed.
        downloadButton.setOnClickListener(new DownloadButtonClickListener(this, currentContainer, state, pos));
    }
}
