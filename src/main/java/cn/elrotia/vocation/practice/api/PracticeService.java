/*
 * Declares the Retrofit requests behind PracticeRepository, one method for each path in ApiUrls.
 * Paged lists come back as Page wrappers that the repository unwraps, while single results and
 * plain lists are returned as they are. The two POST methods that take a body send it through the
 * Retrofit converter.
 */
package cn.elrotia.vocation.practice.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.practice.bean.CourseInfoBean;
import cn.elrotia.vocation.practice.bean.CourseLessonBean;
import cn.elrotia.vocation.practice.bean.MemberBean;
import cn.elrotia.vocation.practice.bean.PracticeCardBean;
import cn.elrotia.vocation.practice.bean.PracticeCommentBean;
import cn.elrotia.vocation.practice.bean.ProcedureBean;
import cn.elrotia.vocation.practice.bean.SelectableUserBean;
import cn.elrotia.vocation.practice.bean.SubjectBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.supercourse.b.DeleteRequest;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Paths come from ApiUrls and resolve against the base URL of whichever Retrofit instance builds
 * this interface; PracticeRepository builds it twice.
 */
public interface PracticeService {
    /**
     * 查询执业清单列表
     *
     */
    @GET(ApiUrls.projectListPath)
    Observable<Page<CourseInfoBean>> getProjectList(@Query("cursor") Integer cursor,@Query("limit") Integer limit);

    /**
     * 查询执业清单详情
     *
     */
    @GET(ApiUrls.projectDetailPath)
    Observable<CourseInfoBean> getProjectDetail(@Path("id") String id);

    /**
     * 保存项目
     */
    @POST(ApiUrls.saveProjectPath)
    Observable<Object> saveProject(@Query("projectId") String projectId);

    /**
     * 是否显示页面
     */
    @GET(ApiUrls.isShowPagePath)
    Observable<Boolean> isShowPage();

    /**
     * 查询科目
     *
     */
    @GET(ApiUrls.subjectInquirePath)
    Observable<List<SubjectBean>> getSubjects();

    /**
     * 查询成绩清单
     *
     */
    @GET(ApiUrls.resultListPath)
    Observable<Page<PracticeCommentBean>> getResultList(@Query("cursor") Integer cursor,@Query("limit") Integer limit,@Query("projectId") String projectId);

    /**
     * The project id goes as a query parameter, and the members come back as one unpaged list.
     */
    @GET(ApiUrls.teamUsersListPath)
    Observable<List<SelectableUserBean>> getTeamUsers(@Query("projectId") String projectId);

    /**
     * 删除当前队员
     */
    @POST(ApiUrls.teamUsersRemovePath)
    Observable<Object> removeTeamUser(@Body DeleteRequest deleteRequest);

    /**
     * Takes no parameters; the server's boolean is the whole response.
     */
    @GET(ApiUrls.isShowButtonPath)
    Observable<Boolean> isShowButton();
    /**
     * 查询当前任务实训列表
     *
     */
    @GET(ApiUrls.procedureListPath)
    Observable<List<CourseLessonBean>> getProcedureList(@Query("taskId") String taskId);

    /**
     * The ProcedureBean is written by the Retrofit converter as the request body, and the reply is
     * read as a TaskDetailBean.
     */
    @POST(ApiUrls.procedureExecutePath)
    Observable<TaskDetailBean> executeProcedure(@Body ProcedureBean procedureBean);

    /**
     * 查询当前任务详情
     *
     */
    @GET(ApiUrls.taskPath)
    Observable<PracticeCardBean> getTask(@Query("id") String id);

    /**
     * 实训视频
     *
     */
    @GET(ApiUrls.procedureVideoPath)
    Observable<MemberBean> getProcedureVideo(@Query("id") String id);


}
