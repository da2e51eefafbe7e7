/*
 * Declares the Retrofit endpoints for the course screens. Each method issues a GET to an ApiPaths
 * constant, sends its arguments as query parameters and returns an RxJava Observable of the parsed
 * body. SuperCourseRepository builds this interface on two services and adds the threading.
 */
package cn.elrotia.vocation.supercourse.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;
import cn.elrotia.vocation.supercourse.b.ActivityBean;
import cn.elrotia.vocation.supercourse.b.CourseDetail;
import cn.elrotia.vocation.supercourse.b.CourseTreeData;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;
import cn.elrotia.vocation.supercourse.b.ProjectSelection;
import cn.elrotia.vocation.supercourse.b.RecommendResponse;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Query names need not match parameter names; for example, a sectionId parameter is sent as id.
 * The paging call takes Integer, so a null cursor or limit is left out of the URL, because
 * Retrofit omits null query values.
 */
public interface SuperCourseApi {

    /**
     * 实训项目列表
     */
    @GET(ApiPaths.myCoursePath)
    Observable<Page<ActivityBean>> e(@Query("cursor") Integer cursor, @Query("limit") Integer limit);


    /**
     * 课程树状结构
     */
    @GET(ApiPaths.chapterClassDetailPath)
    Observable<CourseTreeData> h(@Query("projectId") String classId);

    /**
     * 课程树状详情任务列表
     */
    @GET(ApiPaths.chapterClassDetailsPath)
    Observable<ProcedureGroup> f(@Query("id") String sectionId, @Query("projectId") String projectId, @Query("classOrSectionType") int classType);

    /**
     * 课程基本信息
     */
    @GET(ApiPaths.chapterBaseInfoPath)
    Observable<CourseDetail> a(@Query("id") String sectionId, @Query("type") int classType);

    /**
     * 查询我的速览进度信息
     */
    @GET(ApiPaths.mySpeedPath)
    Observable<TaskProgressInfo> i(@Query("projectId") String projectId);

    /**
     * 任务说明
     */
    @GET(ApiPaths.taskExplainPath)
    Observable<String> c(@Query("id") String sectionId, @Query("type") int classType);

    /**
     * 推荐内容列表
     */
    @GET(ApiPaths.recommendPath)
    Observable<List<IndustryHomeBean>> b(@Query("id") String industryId);

    /**
     * 查询用户是否被邀请
     */
    @GET(ApiPaths.teamSubtractPath)
    Observable<ProjectSelection> g();


    /**
     * 是否有为您推荐
     */
    @GET(ApiPaths.projectShowPath)
    Observable<RecommendResponse> d();
}
