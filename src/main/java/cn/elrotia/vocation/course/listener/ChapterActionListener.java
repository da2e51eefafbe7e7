/*
 * Callbacks for chapter actions. Download-task lifecycle events arrive as DownloadEntity objects,
 * or as a task id with status, percent and byte counts. Swap and removal act on
 * CourseDetailData.VideoItem entries, and refresh takes no arguments.
 */
package cn.elrotia.vocation.course.listener;

import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.course.model.CourseDetailData;

/**
 * 章节相关操作监听器
 */
public interface ChapterActionListener {
    
    void onStart(DownloadEntity task);
    
    void onPause(DownloadEntity task);
    
    void onResume(DownloadEntity task);
    
    void onReplace(DownloadEntity oldTask, DownloadEntity newTask);
    
    void onStatusChanged(String taskId, int newStatus);
    
    void onCancel(DownloadEntity task);
    
    void onProgress(String taskId, int percent, int downloadedBytes);
    
    void onRefresh();
    
    void onSwap(CourseDetailData.VideoItem videoItem, CourseDetailData.VideoItem item2);
    
    void onRemove(CourseDetailData.VideoItem task);
    
}
