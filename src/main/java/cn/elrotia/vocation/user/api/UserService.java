/*
 * Declares the Retrofit HTTP API for student profiles, labels, year and subject configuration,
 * school search, follow lists and recommendations. UserRepository builds proxies of it, and each
 * method returns an RxJava Observable that performs the call when subscribed. Request bodies are
 * the nested classes, whose @JSONField annotations set the JSON key names fastjson writes.
 * Responses whose content callers ignore are typed Object.
 */
package cn.elrotia.vocation.user.api;

import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.user.bean.CodeItem;
import cn.elrotia.vocation.user.bean.Label;
import cn.elrotia.vocation.user.bean.PageResult;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.bean.UserInfo;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * initStudent and updateStudent share studentPath and differ only by HTTP verb, and getFollowing
 * and getFollowers share followListPath and differ only by the type path value. searchSubjects
 * sends its type under the literal query name "type[]".
 */
public interface UserService {

    /**
     * 初始化C端用户信息
     *
     * @param uid 用户id
     */
    @POST(Endpoints.studentPath)
    Observable<Object> initStudent(@Path("uid") String uid);

    /**
     * 更新C端用户基本信息
     *
     * @param uid     用户id
     * @param profile 基本信息
     */
    @PUT(Endpoints.studentPath)
    Observable<Object> updateStudent(@Path("uid") String uid, @Body StudentProfile profile);

    /**
     * 通过uid 更新C端用户的头像
     *
     * @param requestBody uid, avatar
     */
    @POST(Endpoints.newUserInfoPath)
    Observable<Object> submitNewUserInfo(@Body NewUserInfoRequest requestBody);

    /**
     * 获取Profile信息
     *
     * @param uid 用户id
     * @return 用户信息
     */
    @GET(Endpoints.studentInfoPath)
    Observable<UserInfo> getStudentInfo(@Query("uid") String uid);

    /**
     * 获取级联标签
     *
     * @param pid 父节点标签id
     */
    @GET(Endpoints.labelPath)
    Observable<List<Label>> getLabels(@Query("pid") String pid);

    /**
     * 获取顶层标签
     */
    @GET(Endpoints.parentLabelsPath)
    Observable<List<Label>> getParentLabels();

    /**
     * 获取考研年份
     */
    @GET(Endpoints.kaoyanYearPath)
    Observable<List<Integer>> getKaoyanYears();

    /**
     * 获取专业或学科信息
     *
     * @param type  范围
     * @param key   搜索关键字
     * @param layer 层级
     */
    @GET(Endpoints.subjectPath)
    Observable<PageResult<CodeItem>> searchSubjects(
            @Query("type[]") String type,
            @Query("key") String key,
            @Query("layer") Integer layer,
            @Query(value = "cursor") Integer cursor,
            @Query("limit") Integer limit);

    /**
     * 搜索学校
     *
     * @return 学校信息
     */
    @GET(Endpoints.schoolPath)
    Observable<PageResult<CodeItem>> searchSchools(
            @Query("key") String key,
            @Query("cursor") Integer cursor);

    /**
     * 获取入学年份
     */
    @GET(Endpoints.entranceYearPath)
    Observable<List<Integer>> getEntranceYears();

    /**
     * 获取关注的推荐列表
     */
    @GET(Endpoints.focusRecruitmentPath)
    Observable<PageResult<RecomListBean>> getRecommendations(
            @Path("uid") String uid,
            @Query("cursor") Integer cursor,
            @Query("limit") Integer limit,
            @Query("searchCount") boolean searchCount,
            @Query("sidx") String sidx,
            @Query("sord") String sord);

    /**
     * 获取关注列表
     */
    @GET(Endpoints.followListPath)
    Observable<PageResult<UserBrief>> getFollowing(
            @Path("uid") String uid,
            @Path("type") String type, // 2：我的关注列表
            @Query("cursor") Integer cursor,
            @Query("limit") Integer limit);

    /**
     * 获取粉丝列表
     */
    @GET(Endpoints.followListPath)
    Observable<PageResult<UserBrief>> getFollowers(
            @Path("uid") String uid,
            @Path("type") String type, // 1：我的粉丝列表
            @Query("cursor") Integer cursor,
            @Query("limit") Integer limit);

    /**
     * 关注或取消关注用户
     */
    @POST(Endpoints.followPath)
    Observable<String> addFollow(@Body FollowRequest requestBody);

    /**
     * Body for addFollow. status is a primitive int, so it is 0 if the caller never sets it, while
     * the two id strings may be null.
     */
    static class FollowRequest {
        @JSONField(name = "status")
        public int status;
        @JSONField(name = "userId")
        public String userId;
        @JSONField(name = "followUserId")
        public String followUserId;
    }

    /**
     * Body for submitNewUserInfo, filled by UserRepository with the uid and the new avatar.
     */
    static class NewUserInfoRequest {
        @JSONField(name = "uid")
        public String uid;
        @JSONField(name = "avatar")
        public String avatar;
    }

    /**
     * Body for updateStudent. Its numeric fields are boxed, so an unset value stays null instead
     * of defaulting to 0, and each JSON key equals the Java field name.
     */
    static class StudentProfile {
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "labelIds")
        public List<Integer> labelIds;
        @JSONField(name = "rxYear")
        public Integer rxYear;
        @JSONField(name = "sex")
        public Integer sex;
        @JSONField(name = "schoolId")
        public Integer schoolId;
        @JSONField(name = "schoolName")
        public String schoolName;
        @JSONField(name = "subjectId")
        public Integer subjectId;
        @JSONField(name = "subjectName")
        public String subjectName;
        @JSONField(name = "areaId")
        public Integer areaId;
        @JSONField(name = "area")
        public String area;

        /**
         * These master-prefixed fields repeat the school and subject id/name pairs above under
         * their own keys.
         */
        @JSONField(name = "masterSchoolId")
        public Integer masterSchoolId;
        @JSONField(name = "masterSchoolName")
        public String masterSchoolName;
        @JSONField(name = "masterSubjectId")
        public Integer masterSubjectId;
        @JSONField(name = "masterSubjectName")
        public String masterSubjectName;
    }
}
