/*
 * Plain Java model for one step in a practice flow, filled through constructors and setters rather
 * than JSON annotations. A step either carries display values such as title, points and progress,
 * or wraps a TaskDetailBean with the task's full data, depending on which constructor builds it.
 */
package cn.elrotia.vocation.practice.bean;

public class PracticeStepBean {

    private int index;           // 下标
    private String title;        // 任务标题
    private String description;  // 任务描述

    private int points;          // 奖励积分
    private String imageUrl;     // 任务图标

    /**
     * setProgress and setTotal never touch finished, so a step at 6 of 6 still reads unfinished
     * until setFinished(true) is called.
     */
    private int progress;        // 完成数量
    private int total;           // 任务总数
    private boolean finished;    // 是否完成
    private TaskDetailBean task; // 具体任务内容

    public int getProgress() {
        return progress;
    }

    public TaskDetailBean getTask() {
        return task;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getTotal() {
        return total;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getPoints() {
        return points;
    }

    public String getTitle() {
        return title;
    }

    public int getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTask(TaskDetailBean task) {
        this.task = task;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Fields not passed in keep Java defaults: progress and total are 0, finished is false, and
     * task, description and imageUrl are null.
     */
    public PracticeStepBean(int index, String title, int points) {
        this.index = index;
        this.title = title;
        this.points = points;
    }

    public PracticeStepBean(int index, String title, int progress, int points) {
        this.index = index;
        this.title = title;
        this.progress = progress;
        this.points = points;
    }

    /**
     * Leaves title null and points 0, so code reading those getters on a task-based step gets
     * defaults unless the setters are called.
     */
    public PracticeStepBean(int index, TaskDetailBean task) {
        this.index = index;
        this.task = task;
    }
}
