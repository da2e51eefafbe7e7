/*
 * Holds a chapter of a download task with its sections, and orders chapters by chapterSort.
 * Sorting a list of TaskChapter uses compareTo.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TaskChapter implements Comparable<TaskChapter> {

    @JSONField(name = "chapterSort")
    public Integer chapterSort;

    @JSONField(name = "isSelectAll")
    public boolean isSelectAll;

    @JSONField(name = "taskSection")
    public TaskSection taskSection;

    @JSONField(name = "taskSectionList")
    public List<TaskSection> taskSectionList;

    @Override
    public int compareTo(TaskChapter o) {
        // Delegates to Integer.compareTo, so a chapterSort of 2 sorts before 5 (the result is
        // negative), and a null chapterSort on either side throws NullPointerException.
        return chapterSort.compareTo(o.chapterSort);
    }

}
