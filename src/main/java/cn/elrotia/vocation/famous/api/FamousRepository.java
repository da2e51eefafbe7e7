/*
 * Gives one shared entry point for course, label and live or recorded element requests, each
 * returned as an RxJava Observable from a FamousService. Three service instances are built lazily
 * on first use from different ServiceGenerator factories. Course calls go through the course
 * service, industry labels through the common service and function labels through the base
 * service.
 */
package cn.elrotia.vocation.famous.api;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;

import java.util.List;

/**
 *<p>NAME: 课程相关接口实现 </p>
 */
public class FamousRepository {

    private FamousService courseService;

    private FamousService baseService;
    private FamousService commonService;

    private static class RepositoryInstanceHolder{
        private static final FamousRepository INSTANCE = new FamousRepository();
    }

    public static FamousRepository getInstance(){
        return FamousRepository.RepositoryInstanceHolder.INSTANCE;
    }
    private FamousRepository(){}

    // 课程容器列表接口（标志位为 true）
    private Observable<List<FamousService.NewContainer>> fetchCourseContainers(String pid,Integer pageSize) {
        return this.getCourseService().getChildContainers(pid,pageSize,true);
    }

    // 课程容器列表接口（标志位为 false）
    private Observable<List<FamousService.NewContainer>> fetchContainers(String pid,Integer pageSize){
        return this.getCourseService().getChildContainers(pid,pageSize,false);
    }

    /**
     * The display name is read at call time, so a name change applies to the next request. It is
     * sent with the id, the md5 and a fixed 0.
     */
    public Observable<FamousService.LiveLoginInfo> fetchCourseDetail(String id, String md5){
        String userNick = UserViewHelper.getInstance().getDisplayName();
        return this.getCourseService().getLiveElement(id, 0,userNick,md5);
    }

    public Observable<FamousService.VideoPlayInfo> fetchCourseInfo(String id){
        return this.getCourseService().getRecordedElement(id);
    }

    // 课程容器列表
    public Observable<List<FamousService.NewContainer>> fetchContainersByMode(String id, Integer pageSize, boolean hasCache){
        if(hasCache){
            return this.fetchCourseContainers(id,pageSize);
        }
        return this.fetchContainers(id,pageSize);
    }
    // 通用行业列表
    public Observable<List<LablesBean>> fetchCommonLabels(){
        return this.getCommonService().getCommonIndustryList();
    }

    // 职能列表
    public Observable<List<LablesBean>> fetchBaseLabels(){
        return this.getBaseService().getFunctionList();
    }

    // 通用接口实现
    private FamousService getCommonService(){
        if(null == commonService){
            commonService = ServiceGenerator.getInstance().createService(FamousService.class);
        }
        return commonService;
    }
    // 基本接口实现
    private FamousService getBaseService(){
        if(null == baseService){
            baseService = ServiceGenerator.getInstance().createBaseService(FamousService.class);
        }
        return baseService;
    }

    // 课程接口实现
    private FamousService getCourseService(){
        if(null == courseService){
            courseService = ServiceGenerator.getInstance().createCourseService(FamousService.class);
        }
        return courseService;
    }

}
