/*
 * Gives the app one shared entry point to the practice-activity endpoints of the course service.
 * Each method calls CourseService2, which is created lazily on first use, and either unwraps a
 * paged response into its records list or passes the response through. The list and task methods
 * set no schedulers, so the caller chooses threads. getExplainImage and getPercentage only move
 * delivery to the main thread.
 */
package cn.elrotia.vocation.practice.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.practice.bean.BannerBean;
import cn.elrotia.vocation.practice.bean.TeamBean;
import cn.elrotia.vocation.supercourse.b.ActivityBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class ActivityRepository {

    /**
     * Built on the first call to getCourseService and reused for every later request.
     */
    private CourseService2 service;

    /**
     * Holder idiom: the JVM creates the instance when getInstance first touches this class, and
     * class initialization runs once.
     */
    private static class ActivityRepositoryHolder {
        private final static ActivityRepository instance = new ActivityRepository();
    }

    public static ActivityRepository getInstance() {
        return ActivityRepositoryHolder.instance;
    }

    private CourseService2 getCourseService() {
        // Built with createCourseService; the relative paths in ActivityUrls resolve against that
        // Retrofit instance's base URL.
        if (service == null) {
            service = ServiceGenerator.getInstance().createCourseService(CourseService2.class);
        }
        return service;
    }


    /**
     * 查询执业活动列表
     * @param cursor 分页
     * @param limit 步长
     */
    public Observable<List<ActivityBean>> getCourseActivities(int cursor, int limit, String projectId) {
        // Arguments are reordered for the service, which takes projectId first. For example,
        // getCourseActivities(0, 20, "p1") requests the activity list path for p1 with cursor=0
        // and limit=20, and the page's records become the emitted list.
        return getCourseService().getCourseActivities(projectId, cursor, limit)
                .map(new Function<Page<ActivityBean>, List<ActivityBean>>() {
            @Override
            public List<ActivityBean> apply(@NonNull Page<ActivityBean> activityBeanPage) throws Exception {
                return activityBeanPage.records;
            }
        });
    }

    /**
     * 查询执业活动列表
     * @param cursor 分页
     * @param limit 步长
     */
    public Observable<List<cn.elrotia.vocation.practice.bean.ActivityBean>> getPracticeActivities(int cursor, int limit, String projectId) {
        // Uses the same endpoint and unwrapping as getCourseActivities, but each record is parsed
        // as the practice-package ActivityBean.
        return getCourseService().getPracticeActivities(projectId, cursor, limit)
                .map(new Function<Page<cn.elrotia.vocation.practice.bean.ActivityBean>, List<cn.elrotia.vocation.practice.bean.ActivityBean>>() {
                    @Override
                    public List<cn.elrotia.vocation.practice.bean.ActivityBean> apply(@NonNull Page<cn.elrotia.vocation.practice.bean.ActivityBean> activityBeanPage) throws Exception {
                        return activityBeanPage.records;
                    }
                });
    }

    /**
     * 查询任务
     */
    public Observable<List<ActivityBean.ActivityTask>> getTaskDetails(String activityId) {
        // Emits the task list as the service returns it; the doOnNext step passes items through
        // unchanged.
        return getCourseService().getActivityTasks(activityId)
                .doOnNext(new Consumer<List<ActivityBean.ActivityTask>>() {
                    @Override
                    public void accept(List<ActivityBean.ActivityTask> stringListResponse) throws Exception {

                    }
                });
    }

    public Observable<List<ActivityBean.ActivityRef>> getTaskItems(String activityId) {
        // Reads the same task list endpoint as getTaskDetails, but the response is parsed into
        // ActivityRef items.
        return getCourseService().getActivityRefs(activityId)
                .doOnNext(new Consumer<List<ActivityBean.ActivityRef>>() {
                    @Override
                    public void accept(List<ActivityBean.ActivityRef> refResponse) throws Exception {

                    }
                });
    }

    public Observable<List<cn.elrotia.vocation.practice.bean.ActivityBean.ActivityTaskBean>> getTaskSummaries(String activityId) {
        // A third reading of the task list endpoint, parsed into the practice-package task summary
        // beans.
        return getCourseService().getPracticeTasks(activityId)
                .doOnNext(new Consumer<List<cn.elrotia.vocation.practice.bean.ActivityBean.ActivityTaskBean>>() {
                    @Override
                    public void accept(List<cn.elrotia.vocation.practice.bean.ActivityBean.ActivityTaskBean> taskResponse) throws Exception {

                    }
                });
    }

    public Observable<BannerBean> getExplainImage(int type) {
        // Only delivery moves to the main thread. No subscribeOn is set, so where the request runs
        // depends on the subscribing thread and the service's call adapter.
        return getCourseService().getExplainImage(type).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<TeamBean> getPercentage(String projectId) {
        // Same threading as getExplainImage: results arrive on the main thread, and the request
        // thread is left to the caller.
        return getCourseService().getPercentage(projectId).observeOn(AndroidSchedulers.mainThread());
    }
}
