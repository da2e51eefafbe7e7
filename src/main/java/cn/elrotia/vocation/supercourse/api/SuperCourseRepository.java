/*
 * Wraps the SuperCourseApi endpoints in one shared repository that screens call for course trees,
 * details, progress, recommendations and invite status. Each call lazily creates one of two
 * Retrofit services, from either createService or createCourseService. It then sets the Observable
 * to subscribe on the IO scheduler and deliver on the Android main thread. getCourseList unwraps
 * the paged response to its records, and getRecommendList filters recommendation modules by
 * content instead of setting schedulers.
 */
package cn.elrotia.vocation.supercourse.api;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;
import cn.elrotia.vocation.supercourse.b.ActivityBean;
import cn.elrotia.vocation.supercourse.b.CourseDetail;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;
import cn.elrotia.vocation.supercourse.b.ProjectSelection;
import cn.elrotia.vocation.supercourse.b.RecommendResponse;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;

public class SuperCourseRepository {

    /**
     * Created on the first getApi call and reused after that. It serves the tree, base info,
     * details, course list and task explanation requests.
     */
    private SuperCourseApi service;
    /**
     * Built by createCourseService on first use. It serves progress, recommendations, the invite
     * check and the recommendation-visibility flag.
     */
    private SuperCourseApi courseService;

    private SuperCourseApi getApi() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(SuperCourseApi.class);
        }
        return service;
    }

    private SuperCourseApi getCourseApi() {
        if (courseService == null) {
            courseService = ServiceGenerator.getInstance().createCourseService(SuperCourseApi.class);
        }
        return courseService;
    }


    /**
     * The JVM initializes this holder class once, on the first getInstance call, so the instance
     * is created lazily without any locking here.
     */
    private static class SingletonHolder {
        private static final SuperCourseRepository INSTANCE = new SuperCourseRepository();
    }

    /**
     * Every caller gets the same repository, so the two cached services are shared across the app.
     */
    public static SuperCourseRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 课程详情树形结构
     */
    public Observable<CourseTreeData> getChapterClassInfo(String classId) {
        // classId is sent as the projectId query value of the tree endpoint.
        return getApi().h(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<CourseDetail> getChapterBaseInfo(String classId, int type) {
        return getApi().a(classId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * courseId is sent as the id query value and sectionId as projectId, in the order the
     * interface declares them.
     */
    public Observable<ProcedureGroup> getChapterDetails(String courseId, String sectionId, int detailType) {
        return getApi().f(courseId, sectionId, detailType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 实训项目列表
     */
    public Observable<List<ActivityBean>> getCourseList(int cursor, int limit) {

        // subscribeOn applies to the whole upstream chain, so the map that unwraps page.records
        // also runs on the IO scheduler. The caller gets the records list, not the page.
        return getApi().e(cursor, limit)
                .map(page -> page.records)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 进度信息查询
     */
    public Observable<TaskProgressInfo> getStudySpeed(String projectId) {
        // This uses the course service rather than the one from getApi, so the request goes to
        // whatever base createCourseService configures.
        return getCourseApi().i(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 推荐信息
     */
    public Observable<List<IndustryHomeBean>> getRecommendList(String projectId) {
        // No subscribeOn or observeOn is added here, so the request and the filtering run on
        // whatever scheduler the subscriber chooses.
        return getCourseApi().b(projectId)
                .map(new Function<List<IndustryHomeBean>, List<IndustryHomeBean>>() {
                    @Override
                    public List<IndustryHomeBean> apply(@NonNull List<IndustryHomeBean> homeBeans) throws Exception {
                        // Keep only the modules whose list for their type has content
                        List<IndustryHomeBean> mIndustryHomeBean = new ArrayList<>();
                        // Order is kept because each module is checked in turn and appended. For a
                        // type 1 module with two templates, a type 3 module with an empty news
                        // list and a null entry, only the first is returned.
                        for (int i = 0; i < homeBeans.size(); i++) {
                            if (homeBeans.get(i) != null) {
                                // Each type from 1 to 9 is checked against its own list field.
                                // Entries with any other type are dropped, along with null
                                // entries.
                                switch (homeBeans.get(i).type) {
                                    case 1:
                                        if (homeBeans.get(i).templateList != null && homeBeans.get(i).templateList.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 2:
                                        if (homeBeans.get(i).knowledge != null && homeBeans.get(i).knowledge.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 3:
                                        if (homeBeans.get(i).news != null && homeBeans.get(i).news.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 4:
                                        if (homeBeans.get(i).industry != null && homeBeans.get(i).industry.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 5:
                                        if (homeBeans.get(i).enterprise != null && homeBeans.get(i).enterprise.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 6:
                                        if (homeBeans.get(i).recruitment != null && homeBeans.get(i).recruitment.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 7:
                                        if (homeBeans.get(i).industryExperience != null && homeBeans.get(i).industryExperience.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 8:
                                        if (homeBeans.get(i).hotList != null && homeBeans.get(i).hotList.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                    case 9:
                                        if (homeBeans.get(i).popularTopics != null && homeBeans.get(i).popularTopics.size() > 0) {
                                            mIndustryHomeBean.add(homeBeans.get(i));
                                        }
                                        break;
                                }
                            }
                        }
                        // An input with no qualifying modules yields an empty list rather than an
                        // error.
                        return mIndustryHomeBean;
                    }


                });
    }

    /**
     * 任务说明
     */
    public Observable<String> getTaskExplain(String taskId, int taskType) {
        return getApi().c(taskId, taskType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 判断用户是否属于被邀请用户
     */
    public Observable<ProjectSelection> getTeamSubtract() {
        return getCourseApi().g()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 为您推荐是否显示
     */
    public Observable<RecommendResponse> getProjectShowStatus() {
        // As with the other calls here, the result is delivered on the main thread, so subscribers
        // may touch views directly.
        return getCourseApi().d()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
