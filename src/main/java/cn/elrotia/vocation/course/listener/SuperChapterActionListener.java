/*
 * Download events still carry a DownloadEntity or a task id, but swap and removal take
 * ChapterTree.VideoItem. The onSuper prefix keeps every method name distinct from the plain
 * listener's, so one class may implement both interfaces.
 */
package cn.elrotia.vocation.course.listener;

import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.supercourse.b.ChapterTree;

/**
 * 超级课章节操作监听器，方法集合与普通课的 {@link ChapterActionListener} 一致。
 */
public interface SuperChapterActionListener {
    void onSuperStart(DownloadEntity task);

    void onSuperPause(DownloadEntity task);

    void onSuperResume(DownloadEntity task);

    void onSuperReplace(DownloadEntity oldTask, DownloadEntity newTask);

    void onSuperStatusChanged(String taskId, int newStatus);

    void onSuperCancel(DownloadEntity task);

    void onSuperProgress(String taskId, int percent, int downloadedBytes);

    void onSuperRefresh();

    void onSuperSwap(ChapterTree.VideoItem v1, ChapterTree.VideoItem v2);

    void onSuperRemove(ChapterTree.VideoItem videoItem);
}
