/*
 * Holds one video of a download task with its chapter, its sort key and a selection flag. Sections
 * are ordered by videoSort, and each can point to its DownloadEntity.
 */
package cn.elrotia.vocation.course.model;

import cn.elrotia.download.dao.DownloadEntity;

import com.alibaba.fastjson.annotation.JSONField;

public class TaskSection implements Comparable<TaskSection> {

    @JSONField(name = "chapterId")
    public String chapterId;

    @JSONField(name = "chapterName")
    public String chapterName;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "videoSort")
    public Integer videoSort;

    @JSONField(name = "isSelect")
    public boolean isSelect;

    public DownloadEntity download;

    @Override
    public int compareTo(TaskSection o) {
        // Sorts ascending by videoSort (3 before 7); a null videoSort throws NullPointerException
        // during sorting.
        return videoSort.compareTo(o.videoSort);
    }

    public DownloadEntity getDownload() {
        return download;
    }
}
