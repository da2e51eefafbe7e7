/*
 * Handles a click on an item's download button using the state captured at bind time. Types 2 and
 * 11 are first held back until their start time. Every other click is reported to analytics, and
 * the state then picks the action: start, stop, resume or remove. After a stop, resume or remove,
 * it sets the entity's state locally and re-binds the row, so the button changes before the
 * manager reports the new state.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

class DownloadButtonClickListener implements View.OnClickListener {
    final CourseItemAdapter adapter;
    final FamousService.NewContainer container;
    final int state;
    final int position;

    DownloadButtonClickListener(CourseItemAdapter adapter, FamousService.NewContainer container, int state, int position) {
        this.adapter = adapter;
        this.container = container;
        this.state = state;
        this.position = position;
    }

    @Override
    public void onClick(View item) {
        if (container.type == 2 || container.type == 11) {
            // A blank start time becomes 1000 ms after the epoch, which is always in the past, so
            // such items are never held back.
            if (container.taskStartTime == null || container.taskStartTime.length() == 0)
                container.taskStartTime = "1000";
            long start = Long.parseLong(container.taskStartTime);
            if (System.currentTimeMillis() < start) {
                ToastUtils.show(adapter.chapterAdapter.groupAdapter.fragment.getContext(), adapter.chapterAdapter.groupAdapter.fragment.getString(R.string.video_not_start));
                return;
            }
        }
        adapter.chapterAdapter.groupAdapter.fragment.reportDownloadClick();
        switch (state) {
            // Only state 0 has no entity; every other case relies on container.download having
            // been set by the bind.
            case 0:
                // The chapter adapter's group is the stage, passed along with the chapter and the
                // item.
                adapter.chapterAdapter.groupAdapter.fragment.handleContainerAction(adapter.chapterAdapter.group, adapter.chapter, container);
                break;
            case 1:
            case 2:
            case 3:
                adapter.chapterAdapter.groupAdapter.fragment.downloadService.stopTask(container.download);
                container.download.setTaskState(6);  // fake change UI
                adapter.notifyItemChanged(position);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                adapter.chapterAdapter.groupAdapter.fragment.downloadService.updateTask(container.download);
                container.download.setTaskState(1);  // fake change UI
                adapter.notifyItemChanged(position);
                break;
            case 8:
                adapter.chapterAdapter.groupAdapter.fragment.downloadService.removeTask(container.download);
                container.download.setTaskState(0);  // fake change UI
                adapter.notifyItemChanged(position);
                break;
            default:
                break;
        }
    }
}
