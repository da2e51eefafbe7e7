/*
 * Holds the relative paths of the practice-activity endpoints; each braced segment is filled from
 * the matching @Path argument in CourseService2.
 */
package cn.elrotia.vocation.practice.api;

/**
 * API 节点配置
 */
public class ActivityUrls {

    static final String percentagePath = "v1/practice/myPercentage/{projectId}";
    static final String activityListPath = "v1/practice/activity/list/{projectId}";
    static final String taskListPath = "v1/practice/task/list/{activityId}";
    static final String explainImagePath = "v1/practice/explain/image/{type}";
}
