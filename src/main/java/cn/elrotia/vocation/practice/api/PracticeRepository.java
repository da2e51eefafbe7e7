/*
 * Gives the app one shared entry point to the practice project, task, team and procedure
 * endpoints. Two PracticeService instances are created lazily from the same interface. service is
 * built by createService and used only by getSubjects; courseService is built by
 * createCourseService and used by every other method. Some methods set io and main-thread
 * schedulers themselves, while others return the raw service call. Paged endpoints are unwrapped
 * to their records list.
 */
package cn.elrotia.vocation.practice.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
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
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class PracticeRepository {

    /**
     * Built by createService; only getSubjects goes through it.
     */
    private PracticeService service;
    /**
     * Built by createCourseService; every method except getSubjects goes through it.
     */
    private PracticeService courseService;

    private static class PracticeRepositoryHolder {
        /**
         * Created once, when getInstance first loads the holder class.
         */
        private final static PracticeRepository instance = new PracticeRepository();
    }

    public static PracticeRepository getInstance() {
        return PracticeRepositoryHolder.instance;
    }

    private PracticeService getService() {
        // Created on first use and kept for the singleton's lifetime, as is courseService below.
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(PracticeService.class);
        }
        return service;
    }

    private PracticeService getCourseService() {
        if (courseService == null) {
            courseService = ServiceGenerator.getInstance().createCourseService(PracticeService.class);
        }
        return courseService;
    }

    /**
     * 是否展示页面
     */
    public Observable<Boolean> isShowPage() {
        // Methods that set schedulers subscribe on Schedulers.io() and deliver on the main thread.
        // Methods without them leave threading to the caller.
        return getCourseService().isShowPage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 是否展示按钮
     */
    public Observable<Boolean> isShowButton() {
        // Same threading as isShowPage: the request runs on io and the result arrives on the main
        // thread.
        return getCourseService().isShowButton()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存项目
     */
    public Observable<Object> saveProject(String projectId) {
        // The project id goes as a query parameter of a POST with no body. The response is typed
        // Object, so callers can only react to success or error.
        return getCourseService().saveProject(projectId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 查询科目
     *
     * @return 科目列表
     */
    public Observable<List<SubjectBean>> getSubjects() {
        // No schedulers are set, so the caller chooses the threads.
        return getService().getSubjects();
    }

    /**
     * 查询执业清单列表
     *
     * @param limit        分页步长
     * @param cursor       页码
     */
    public Observable<List<CourseInfoBean>> getProjectList(int limit, int cursor) {
        // Parameters are swapped for the service: getProjectList(10, 0) sends cursor=0 and
        // limit=10. Unlike getResultList, this method takes limit before cursor.
        return getCourseService().getProjectList(cursor, limit)
                .map(new Function<Page<CourseInfoBean>, List<CourseInfoBean>>() {
                    @Override
                    public List<CourseInfoBean> apply(@NonNull Page<CourseInfoBean> bookBasicBeanPage) throws Exception {
                        // Only the page's records are emitted; the other Page fields are not
                        // passed on.
                        return bookBasicBeanPage.records;
                    }
                });
    }

    /**
     * 查询当前执业清单详情
     *
     * @param projectIdId     id
     *
     */
    public Observable<CourseInfoBean> getProjectDetail(String projectIdId) {
        // The id fills the {id} segment of the project detail path.
        return getCourseService().getProjectDetail(projectIdId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取成绩列表
     * @param limit        分页步长
     * @param cursor       页码
     */
    public Observable<List<PracticeCommentBean>> getResultList(int cursor,int limit,String projectId) {
        // Argument order matches the service: getResultList(0, 10, "p1") sends cursor=0, limit=10
        // and projectId=p1, then emits the page's records. No schedulers are set here.
        return getCourseService().getResultList(cursor,limit,projectId)
                .map(new Function<Page<PracticeCommentBean>, List<PracticeCommentBean>>() {
                    @Override
                    public List<PracticeCommentBean> apply(@NonNull Page<PracticeCommentBean> practiceCommentBeanPage) throws Exception {
                        return practiceCommentBeanPage.records;
                    }
                });
    }

    /**
     * 获取成员列表
     */
    public Observable<List<SelectableUserBean>> getTeamUsers(String projectId) {
        // Returns the whole member list in one response, with no paging and no schedulers.
        return getCourseService().getTeamUsers(projectId);
    }

    /**
     * 查询当前任务详情
     *
     * @param taskId     id
     *
     */
    public Observable<PracticeCardBean> getTask(String taskId) {
        // The task id is sent as the query parameter named id.
        return getCourseService().getTask(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询当前任务实训列表
     *
     * @param taskId 任务id
     *
     */
    public Observable<List<CourseLessonBean>> getProcedureList(String taskId) {
        return getCourseService().getProcedureList(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 实训视频
     */
    public Observable<MemberBean> getProcedureVideo(String id) {
        return getCourseService().getProcedureVideo(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 执行操作
     *
     * @param procedureBean 实训信息相关
     *
     *
     */
    public Observable<TaskDetailBean> executeProcedure(ProcedureBean procedureBean) {
        // The ProcedureBean is serialized as the POST body; no schedulers are set, so the caller
        // picks the threads.
        return getCourseService().executeProcedure(procedureBean);
    }

    /**
     * 删除当前队员
     */
    public Observable<Object> removeTeamUser(DeleteRequest deleteRequest) {
        // Sends the DeleteRequest as the POST body and, like executeProcedure, leaves threading to
        // the caller.
        return getCourseService().removeTeamUser(deleteRequest);
    }

}
