package cn.elrotia.vocation.masterMatrix.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.masterMatrix.model.CommentRequest;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.masterMatrix.model.QuestionCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.RoleFlags;
import cn.elrotia.vocation.masterMatrix.model.SpecialQuestionRequest;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.TopicInfo;
import cn.elrotia.vocation.masterMatrix.request.QuestionAddRequest;
import cn.elrotia.vocation.practice.bean.UrlBean;
import cn.elrotia.vocation.user.bean.UrlInfo;

import h.a.b0;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for industries, questions, special topics and uploads. Paths are relative, so
 * they resolve against the client's base URL; a leading slash would drop any base path.
 */
public interface QuestionApi {
    @GET("app/industry/list")
    b0<List<IndustryInfo>> listIndustries();

    /**
     * Paged by limit and cursor. A null industryId is left out of the query, and expert is sent as
     * true or false.
     */
    @GET("app/new/question/list")
    b0<Page<QuestionDetail>> getNewQuestions(@Query("limit") int limit,
                                             @Query("cursor") int cursor,
                                             @Query("expert") boolean expert,
                                             @Query("industryId") String industryId);

    /**
     * Retrofit throws before sending if a path value is null, so every id passed to a Path
     * parameter must be non-null.
     */
    @GET("app/new/question/detail/{id}")
    b0<QuestionDetail> getQuestionDetail(@Path("id") String id);

    @GET("app/question/getComment/{questionId}")
    b0<QuestionDetail.CommentSummary> getQuestionComment(@Path("questionId") String questionId);

    @GET("app/industry/detail/{industryId}")
    b0<IndustryDetail> getIndustryDetail(@Path("industryId") String industryId);

    @GET("app/industry/getAllIndustry")
    b0<List<IndustryInfo>> fetchAllIndustries();

    /**
     * The path segment is the question id, even though the Java parameter is named id.
     */
    @GET("app/approve/list/{questionId}")
    b0<Page<QuestionCommentDetail>> getApproveList(@Path("questionId") String id,
                                                   @Query("limit") int limit,
                                                   @Query("cursor") int cursor);

    @POST("app/question/add")
    b0<String> addQuestion(@Body QuestionAddRequest cr);

    /**
     * Sends industryId and uid as query parameters on a POST with no body; unfollowIndustry has
     * the same shape.
     */
    @POST("v1/userIndustry/follow")
    b0<Boolean> followIndustry(@Query("industryId") String industryId,
                               @Query("uid") String uid);

    @POST("v1/userIndustry/cancelFollow")
    b0<Boolean> unfollowIndustry(@Query("industryId") String industryId,
                                 @Query("uid") String uid);

    @GET("v1/question/approve/{id}")
    b0<Object> approveQuestion(@Path("id") String questionId);

    /**
     * Returns one TopicInfo, not a list or a page.
     */
    @GET("v1/special/module")
    b0<TopicInfo> getSpecialModules();

    @GET("v1/special/topic")
    b0<Page<TopicInfo>> getSpecialTopics(@Query("limit") int limit, @Query("cursor") int cursor);

    @GET("v1/special/topic/{topicId}/details")
    b0<TopicInfo> getTopicDetails(@Path("topicId") String topicId);

    @GET("v1/special/topic/{topicId}/teacher")
    b0<List<IndustryDetail.TeacherInfo>> getTopicTeachers(@Path("topicId") String topicId);

    @GET("v1/app/special/question/{topicId}/comment")
    b0<Page<TopicCommentDetail>> getTopicComments(@Path("topicId") String topicId,
                                                  @Query("limit") int limit,
                                                  @Query("cursor") int cursor);

    @GET("v1/special/question/{questionId}")
    b0<TopicCommentDetail> getSpecialQuestion(@Path("questionId") String questionId);

    @POST("v1/special/question/add")
    b0<String> addSpecialQuestion(@Body SpecialQuestionRequest sqr);

    @POST("v1/special/question/comment/add")
    b0<Boolean> addSpecialComment(@Body CommentRequest cr);

    @GET("v1/app/special/find/{questionId}/comment")
    b0<TopicCommentDetail> findSpecialComment(@Path("questionId") String questionId);

    @GET("v1/question/cancelapprove/{id}")
    b0<Object> cancelApproveQuestion(@Path("id") String questionId);

    @GET("v1/special/topic/teacher/{id}")
    b0<RoleFlags> getTeacher(@Path("id") String userId);

    @DELETE("app/question/delete/{questionId}")
    b0<Object> deleteQuestion(@Path("questionId") String questionId);

    @GET("app/my/question/list/{uid}")
    b0<Page<QuestionDetail>> getMyQuestions(@Path("uid") String userId,
                                            @Query("limit") int limit,
                                            @Query("cursor") int cursor);

    /**
     * Comments come back as QuestionDetail pages, the same shape as getMyQuestions.
     */
    @GET("app/my/comment/list/{uid}")
    b0<Page<QuestionDetail>> getMyComments(@Path("uid") String userId,
                                           @Query("limit") int limit,
                                           @Query("cursor") int cursor);

    @GET("app/all/industry")
    b0<List<IndustryInfo>> listAllIndustries();

    @GET("app/industry/getIndustryByName")
    b0<List<IndustryInfo>> searchIndustryByName(@Query("name") String keyword);

    /**
     * Each PartMap entry becomes a form field named by its map key, and part carries the file.
     * Multipart is required for Part and PartMap to be accepted.
     */
    @Multipart
    @POST("v1/aLiOss/uploadPublic/app/avatar")
    b0<UrlInfo> uploadAvatar(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);

    /**
     * Annotation order does not matter here; the request has the same multipart shape as
     * uploadAvatar.
     */
    @POST("app/question/image/add")
    @Multipart
    b0<Object> addQuestionImage(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);

    @POST("v1/aLiOss/passUrl/newUploadPublicToAliOSS")
    @Multipart
    b0<UrlBean> uploadPublicFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);
}
