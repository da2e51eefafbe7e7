/*
 * Gives the course screens Observables for purchased courses, live schedules, course elements and
 * element records, backed by CourseService2 instances from ServiceGenerator. Three service
 * instances are built lazily on first use: one from createCourseService, one from createService
 * and one from createNoTokenService. Live courses, live dates and the course list are read from
 * CourseCache first as fastjson strings. On a miss, a forced refresh, or when
 * RefreshUtils.needsRefresh() is true, the network result is written back in doOnNext, which runs
 * only once someone subscribes. Only getPaper sets schedulers here; the other Observables carry
 * none.
 */
package cn.elrotia.vocation.myclassroom.course;

import android.text.TextUtils;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.widget.RefreshUtils;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CourseRepository {

    /**
     * The same singleton every caller uses, so entries written here are visible to any other
     * CourseCache reader.
     */
    private CourseCache cache = CourseCache.getInstance();

    private CourseService2 courseService;
    /**
     * Null-checked lazy creation without a lock; the two getters below follow the same pattern.
     */
    private CourseService2 getCourseService() {
        if (null == courseService) {
            courseService = ServiceGenerator.getInstance().createCourseService(CourseService2.class);
        }
        return courseService;
    }

    public static CourseRepository getInstance() {
        return CourseRepository.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder{
        private static final CourseRepository INSTANCE = new CourseRepository();

    }

    private CourseService2 noTokenService;

    private CourseService2 getNoTokenService(){
        if (null == noTokenService) {
            noTokenService = ServiceGenerator.getInstance().createNoTokenService(CourseService2.class);
        }

        return noTokenService;
    }

    private CourseService2 authService;

    private CourseService2 getAuthService(){
        if (null == authService) {
            authService = ServiceGenerator.getInstance().createService(CourseService2.class);
        }

        return authService;
    }



    /**
     * Wraps the single record in a one-element list, because the POST body is a list.
     */
    public Observable<Object> saveElementRecord(Long uid, Long cid, Long courseId, Long elementId) {
        List<CourseService2.ElementRecordRequest> requests = new ArrayList<>();
        CourseService2.ElementRecordRequest request = new CourseService2.ElementRecordRequest();
        request.courseId = courseId;
        request.elementId = elementId;
        requests.add(request);
        return getCourseService().saveElementRecords(uid, cid, requests);
    }

   public Observable<List<FamousService.ElementInfo>> getCourseElements(Long courseId,
                                                          Long containerId,
                                                          int type){
        return getCourseService().getContainerElements(courseId, containerId, type);
    }

    public Observable<FamousService.LinkItem> getExercises(String id){
        return getCourseService().getExercisesElement(id);
    }

    public Observable<FamousService.LiveRoom> getLiveElement(String id){
        return getCourseService().getLiveElement(id);
    }

    public Observable<FamousService.RecordedVideo> getRecordedElement(String id){
        return getCourseService().getRecordedElement(id);
    }

    public Observable<FamousService.ContentItem> getTextElement(String id){
        return getCourseService().getTextElement(id);
    }

    /**
     * Subscribes on io and delivers on the main thread, so UI code can subscribe to it directly.
     */
    public Observable<CourseService2.PaperInfo> getPaper(){

        Observable<CourseService2.PaperInfo> observable = getAuthService().getPaper()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        return observable;
    }

    /**
     * There is no forceRefresh flag here: only RefreshUtils.needsRefresh() or an empty entry for
     * that uid and date sends the request. Cached text that parses to null also falls through to
     * the network.
     */
    public Observable<List<CourseService2.LiveInfo>> getLiveCourses(final String uid, final int year, final int month, final int day){

        String result = cache.getLiveCourse(uid, year, month, day);

        if (!RefreshUtils.needsRefresh() && !TextUtils.isEmpty(result)) {
            List<CourseService2.LiveInfo> cls = JSON.parseArray(result, CourseService2.LiveInfo.class);
            if (cls != null) {
                return Observable.just(cls);
            }
        }

        // The cache is rewritten on each emitted list. An error writes nothing, so the previous
        // entry stays.
        Observable<List<CourseService2.LiveInfo>> observable =  getAuthService().getLivesInfo(uid, year, month, day)
                .doOnNext(new Consumer<List<CourseService2.LiveInfo>>() {
                    @Override
                    public void accept(List<CourseService2.LiveInfo> cls) throws Exception {
                        String result = JSON.toJSONString(cls);
                        cache.putLiveCourse(uid, year, month, day, result);
                    }
                });
        return observable;
    }

    /**
     * forceRefresh true skips the cache read but still overwrites the entry with the fresh list.
     */
    public Observable<List<String>> getLiveDates(final String uid, boolean forceRefresh) {
        String result = cache.getLiveDate(uid);

        if (!forceRefresh && !RefreshUtils.needsRefresh() && !TextUtils.isEmpty(result)) {
            List<String> cls = JSON.parseArray(result, String.class);
            if (cls != null) {
                return Observable.just(cls);
            }
        }

        Observable<List<String>> observable =  getAuthService().getLiveDays(uid)
                .doOnNext(new Consumer<List<String>>() {
                    @Override
                    public void accept(List<String> cls) throws Exception {
                        String result = JSON.toJSONString(cls);
                        cache.putLiveDate(uid, result);
                    }
                });
        return observable;
    }

    /**
     * 我的课程（已购产品）。Cache first, like getLiveDates; a fresh result also marks the cache
     * time that RefreshUtils reads.
     */
    public Observable<List<FamousService.CourseDetail>> getCourseList(final String uid, boolean forceRefresh) {
        String result = cache.getCourseList(uid);
        if (!forceRefresh && !RefreshUtils.needsRefresh() && !TextUtils.isEmpty(result)) {
            List<FamousService.CourseDetail> cls = JSON.parseArray(result, FamousService.CourseDetail.class);
            if (cls != null) {
                return Observable.just(cls);
            }
        }
        // markCacheTime runs after putCourseList but keeps the first fill time; later refreshes do
        // not move it.
        return getAuthService().getGoods(uid)
                .doOnNext(new Consumer<List<FamousService.CourseDetail>>() {
                    @Override
                    public void accept(List<FamousService.CourseDetail> cls) throws Exception {
                        cache.putCourseList(uid, JSON.toJSONString(cls));
                        cache.markCacheTime();
                    }
                });
    }

    /**
     * 根据courseId和lastTime，获取元素记录
     */
    public Observable<List<CourseService2.ElementRecord>> getElementRecords(Long uid, Long courseId, Long lastTime){

        // courseId fills the {cid} slot of ELEMENT_RECORD_PATH, the same path that
        // saveElementRecord posts to.
        return getCourseService().getElementRecords(uid, courseId, lastTime);
    }

    private CourseRepository(){}



}
