/*
 * Declares the Retrofit requests behind ActivityRepository. Several methods share one path and
 * differ only in the type the response body is parsed into. The path decides what the server
 * sends, and the declared return type decides how it is read.
 */
package cn.elrotia.vocation.practice.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.practice.bean.BannerBean;
import cn.elrotia.vocation.practice.bean.TeamBean;
import cn.elrotia.vocation.supercourse.b.ActivityBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Query parameters are boxed Integers, and Retrofit leaves a null value out of the URL;
 * ActivityRepository always passes ints, so both are sent.
 */
public interface CourseService2 {


    /**
     * 查询执业活动
     *
     */
    @GET(ActivityUrls.activityListPath)
    Observable<Page<ActivityBean>> getCourseActivities(@Path("projectId") String projectId, @Query("cursor") Integer cursor, @Query("limit") Integer limit);

    /**
     * The same GET as getCourseActivities, read into the practice-package ActivityBean instead of
     * the supercourse one.
     */
    @GET(ActivityUrls.activityListPath)
    Observable<Page<cn.elrotia.vocation.practice.bean.ActivityBean>> getPracticeActivities(@Path("projectId") String projectId, @Query("cursor") Integer cursor, @Query("limit") Integer limit);

    /**
     * 查询实训任务简要
     */
    @GET(ActivityUrls.taskListPath)
    Observable<List<cn.elrotia.vocation.practice.bean.ActivityBean.ActivityTaskBean>> getPracticeTasks(@Path("activityId") String activityId);

    /**
     * 查询实训任务列表
     */
    @GET(ActivityUrls.taskListPath)

    Observable<List<ActivityBean.ActivityTask>> getActivityTasks(@Path("activityId") String activityId);

    /**
     * 查询实训集列表
     */
    @GET(ActivityUrls.taskListPath)
    Observable<List<ActivityBean.ActivityRef>> getActivityRefs(@Path("activityId") String activityId);

    /**
     * 查询说明图片
     */
    @GET(ActivityUrls.explainImagePath)
    Observable<BannerBean> getExplainImage(@Path("type") int type);

    /**
     * 查询个人百分比
     */
    @GET(ActivityUrls.percentagePath)
    Observable<TeamBean> getPercentage(@Path("projectId") String projectId);


}
