/*
 * Single entry point for the famous-course and recruitment screens, returning RxJava Observables
 * for callers to subscribe to. One shared instance, built on the first getInstance call, holds two
 * service proxies that ServiceGenerator creates lazily: the course service for course, goods and
 * record calls, and the common service for recruitment search and address labels. Most methods
 * pass their arguments straight through. getCourseList adds a day-scoped page cache in
 * MainPageCache, and the two recruitment queries send the same request but map out different
 * fields of the response.
 */
package cn.elrotia.vocation.famous.api;

import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 *<p>NAME: 名校课程、名企招聘接口门面 </p>
 * Container, element and label calls go through FamousRepository; goods, teachers, coupons,
 * records and recruitment calls go to FamousService directly.
 */
public class FamousApi {

    /**
     * Built by createCourseService on first use and kept for the life of the singleton; read only
     * through getCourseService.
     */
    private FamousService courseService;
    /**
     * Built by createService on first use and kept for the life of the singleton; read only
     * through getCommonService.
     */
    private FamousService commonService;

    /**
     * The nested holder delays building the instance until getInstance first touches it, and class
     * initialization ensures it is built only once.
     */
    private static class InstanceHolder {
        private static final FamousApi INSTANCE = new FamousApi();
    }

    public static FamousApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private FamousApi() {
    }

    /**
     * Creates the proxy only while the field is still null, so every later call returns the same
     * object.
     */
    private FamousService getCourseService() {
        if (null == courseService) {
            courseService = ServiceGenerator.getInstance().createCourseService(FamousService.class);
        }
        return courseService;
    }

    private FamousService getCommonService() {
        if (null == commonService) {
            commonService = ServiceGenerator.getInstance().createService(FamousService.class);
        }
        return commonService;
    }

    /* 课程容器与元素 */

    // 子容器；parentId "0" with limitLayer 1 gives the course categories
    public Observable<List<FamousService.NewContainer>> getContainers(String parentId, Integer limitLayer, boolean treeResult) {
        return FamousRepository.getInstance().fetchContainersByMode(parentId, limitLayer, treeResult);
    }

    // 百家云直播（或回放）房间的登录信息；userAvatar is sent as the user's avatar
    public Observable<FamousService.LiveLoginInfo> getLiveRoomInfo(String containerId, String userAvatar) {
        return FamousRepository.getInstance().fetchCourseDetail(containerId, userAvatar);
    }

    // 百家云录播视频的播放信息
    public Observable<FamousService.VideoPlayInfo> getBjyVideo(String containerId) {
        return FamousRepository.getInstance().fetchCourseInfo(containerId);
    }

    // 当前用户在课程中的学习记录
    public Observable<List<FamousService.ChapterProgress>> getStudyRecords(String courseId) {
        // The account id is read from UserCache when this method runs, so the records belong to
        // whoever is signed in when the Observable is built.
        return getCourseService().getContainerRecords(UserCache.getAccountId(), courseId);
    }

    /* 产品 */

    public Observable<FamousService.CourseDetail> getGoodsDetail(String goodsId) {
        return getCourseService().getGoodsDetail(goodsId);
    }

    public Observable<FamousService.CourseInfo> getCourseIntroduction(String goodsId) {
        return getCourseService().getGoodsIntroduction(goodsId);
    }

    public Observable<FamousService.GroupInfo> getGroupInfo(String goodsId) {
        return getCourseService().getGoodsGroup(goodsId);
    }

    // 课程下的各个产品（阶段）
    public Observable<List<FamousService.CourseDetail>> getCourseGoods(String courseId) {
        return getCourseService().getCourseGoods(courseId);
    }

    // One page of the goods of a category. Unless forceRefresh is set, a page cached today
    // (MainPageCache, per category and page) is served without a request.
    public Observable<List<FamousService.CourseSummary>> getCourseList(final int pageIndex, int pageSize, final String typeId, boolean forceRefresh) {
        // The key joins the category and page size but not the page index, which MainPageCache
        // takes separately; typeId "7" with pageSize 10 gives "7_10_", so a different page size
        // never reads pages stored under another.
        final String cacheKey = typeId + "_" + pageSize + "_";
        String cached = MainPageCache.getInstance().getTabCourse(cacheKey, pageIndex);
        // A cached page is used only when all three conditions hold: no forced refresh, a cache
        // time of today, and non-empty stored text; otherwise the request below runs.
        if (!forceRefresh && isCachedToday() && !TextUtils.isEmpty(cached)) {
            // If parsing gives null, the code falls through to the network instead of emitting
            // null.
            List<FamousService.CourseSummary> list = JSON.parseArray(cached, FamousService.CourseSummary.class);
            if (list != null) {
                return Observable.just(list);
            }
        }
        // Each successful response overwrites the stored JSON for this key and page before the
        // subscriber receives it.
        return getCourseService().getGoodsList(typeId, pageIndex, pageSize)
                .doOnNext(new Consumer<List<FamousService.CourseSummary>>() {
                    @Override
                    public void accept(List<FamousService.CourseSummary> list) throws Exception {
                        MainPageCache.getInstance().setTabCourse(cacheKey, pageIndex, JSON.toJSONString(list));
                        // The cache time is a single stamp shared by every category and page, so
                        // writing any page today makes every stored page count as fresh.
                        MainPageCache.getInstance().refreshCacheTime();
                    }
                });
    }

    /**
     * Returns true only when the stored stamp parses as epoch milliseconds that fall on today's
     * date in the device time zone; empty or non-numeric text counts as stale.
     */
    private boolean isCachedToday() {
        String cacheTime = MainPageCache.getInstance().getCacheTime();
        if (TextUtils.isEmpty(cacheTime)) {
            return false;
        }
        try {
            return DateUtils.isToday(Long.parseLong(cacheTime));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public Observable<List<FamousService.TeacherInfo>> getTeachers(String courseId) {
        return getCourseService().getCourseTeachers(courseId);
    }

    public Observable<List<FamousService.CouponInfo>> getCoupons(String courseId) {
        return getCourseService().getCourseCoupons(courseId);
    }

    // 免费领取产品后进入学习
    public Observable<Object> enterCourse(Long uid, String goodsId) {
        return getCourseService().enterGoods(uid, goodsId);
    }

    /* 名企招聘 */

    public Observable<List<RecomListBean>> getRecomList(FamousService.SearchFilter filter, Integer pageIndex, int pageSize,
                                                        boolean countOnly, String sortField, String sortOrder) {
        // A response without a list emits an empty list rather than null, so callers can iterate
        // it without a check.
        return getCommonService().getRecomList(filter, pageIndex, pageSize, countOnly, sortField, sortOrder)
                .map(new Function<RecomListResponse, List<RecomListBean>>() {
                    @Override
                    public List<RecomListBean> apply(RecomListResponse response) throws Exception {
                        return response.recommendList == null ? new ArrayList<RecomListBean>() : response.recommendList;
                    }
                });
    }

    // The same query with countOnly set: the server answers the number of matches in status.
    public Observable<String> getSearchCount(FamousService.SearchFilter filter, Integer pageIndex, int pageSize,
                                             boolean countOnly, String sortField, String sortOrder) {
        // Sends the same request as getRecomList but reads only status, mapping null to an empty
        // string.
        return getCommonService().getRecomList(filter, pageIndex, pageSize, countOnly, sortField, sortOrder)
                .map(new Function<RecomListResponse, String>() {
                    @Override
                    public String apply(RecomListResponse response) throws Exception {
                        return response.status == null ? "" : response.status;
                    }
                });
    }

    public Observable<List<LabelGroup>> getAddressLables(int searchType, String province) {
        return getCommonService().getAddressLabels(searchType, province);
    }

    // 行业标签
    public Observable<List<LablesBean>> getIndustryLables() {
        // Industry and requirement labels both come from FamousRepository, while address labels go
        // to the common service.
        return FamousRepository.getInstance().fetchCommonLabels();
    }

    // 职能（需求）标签
    public Observable<List<LablesBean>> getRequirementLables() {
        return FamousRepository.getInstance().fetchBaseLabels();
    }
}
