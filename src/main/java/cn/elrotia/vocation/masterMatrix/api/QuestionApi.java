/*
 * Declares the HTTP endpoints for industries, questions, approvals, special topics and file
 * uploads as a Retrofit interface, so Retrofit generates the implementation. Each method returns
 * an RxJava Observable; with Retrofit's RxJava adapter, the request is sent on subscription and
 * the converted response body is emitted. The relative paths resolve against the base URL set on
 * the Retrofit instance, so the app/ and v1/ routes share that base. Request and response types
 * are the model classes in this package. Paged lists take limit and cursor query values and come
 * back wrapped in Page.
 */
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

import io.reactivex.Observable;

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

public interface QuestionApi {
    @GET("app/industry/list")
    Observable<List<IndustryInfo>> listIndustries();

    /**
     * Each call sends limit, cursor and expert as query values; expert is a primitive boolean, so
     * it is always sent as true or false, while Retrofit leaves out the industryId parameter when
     * it is null.
     */
    @GET("app/new/question/list")
    Observable<Page<QuestionDetail>> getNewQuestions(@Query("limit") int limit,
                                             @Query("cursor") int cursor,
                                             @Query("expert") boolean expert,
                                             @Query("industryId") String industryId);

    @GET("app/new/question/detail/{id}")
    Observable<QuestionDetail> getQuestionDetail(@Path("id") String id);

    /**
     * Fetches only the CommentSummary part of a question, the same shape QuestionDetail embeds
     * under the comment key.
     */
    @GET("app/question/getComment/{questionId}")
    Observable<QuestionDetail.CommentSummary> getQuestionComment(@Path("questionId") String questionId);

    @GET("app/industry/detail/{industryId}")
    Observable<IndustryDetail> getIndustryDetail(@Path("industryId") String industryId);

    @GET("app/industry/getAllIndustry")
    Observable<List<IndustryInfo>> fetchAllIndustries();

    /**
     * Paged list of QuestionCommentDetail for one question; the Java parameter is named id but
     * fills the questionId path segment.
     */
    @GET("app/approve/list/{questionId}")
    Observable<Page<QuestionCommentDetail>> getApproveList(@Path("questionId") String id,
                                                   @Query("limit") int limit,
                                                   @Query("cursor") int cursor);

    /**
     * The request object is serialized as the body by the converter registered on Retrofit, and
     * the response body is emitted as a String.
     */
    @POST("app/question/add")
    Observable<String> addQuestion(@Body QuestionAddRequest cr);

    /**
     * Follow and unfollow are POST requests that send industryId and uid as query parameters with
     * no body, and emit the server's Boolean result.
     */
    @POST("v1/userIndustry/follow")
    Observable<Boolean> followIndustry(@Query("industryId") String industryId,
                               @Query("uid") String uid);

    @POST("v1/userIndustry/cancelFollow")
    Observable<Boolean> unfollowIndustry(@Query("industryId") String industryId,
                                 @Query("uid") String uid);

    /**
     * Approve and cancel-approve are GET requests keyed by question id; the result is typed
     * Object, so callers receive no typed model.
     */
    @GET("v1/question/approve/{id}")
    Observable<Object> approveQuestion(@Path("id") String questionId);

    /**
     * Emits a single TopicInfo rather than a list, unlike getSpecialTopics.
     */
    @GET("v1/special/module")
    Observable<TopicInfo> getSpecialModules();

    @GET("v1/special/topic")
    Observable<Page<TopicInfo>> getSpecialTopics(@Query("limit") int limit, @Query("cursor") int cursor);

    @GET("v1/special/topic/{topicId}/details")
    Observable<TopicInfo> getTopicDetails(@Path("topicId") String topicId);

    @GET("v1/special/topic/{topicId}/teacher")
    Observable<List<IndustryDetail.TeacherInfo>> getTopicTeachers(@Path("topicId") String topicId);

    @GET("v1/app/special/question/{topicId}/comment")
    Observable<Page<TopicCommentDetail>> getTopicComments(@Path("topicId") String topicId,
                                                  @Query("limit") int limit,
                                                  @Query("cursor") int cursor);

    @GET("v1/special/question/{questionId}")
    Observable<TopicCommentDetail> getSpecialQuestion(@Path("questionId") String questionId);

    /**
     * The body is a SpecialQuestionRequest, and the response body is emitted as a String.
     */
    @POST("v1/special/question/add")
    Observable<String> addSpecialQuestion(@Body SpecialQuestionRequest sqr);

    @POST("v1/special/question/comment/add")
    Observable<Boolean> addSpecialComment(@Body CommentRequest cr);

    @GET("v1/app/special/find/{questionId}/comment")
    Observable<TopicCommentDetail> findSpecialComment(@Path("questionId") String questionId);

    @GET("v1/question/cancelapprove/{id}")
    Observable<Object> cancelApproveQuestion(@Path("id") String questionId);

    @GET("v1/special/topic/teacher/{id}")
    Observable<RoleFlags> getTeacher(@Path("id") String userId);

    /**
     * The only DELETE request in this interface; it sends no body.
     */
    @DELETE("app/question/delete/{questionId}")
    Observable<Object> deleteQuestion(@Path("questionId") String questionId);

    /**
     * getMyQuestions and getMyComments both emit Page<QuestionDetail> and take the same arguments;
     * they differ only in path.
     */
    @GET("app/my/question/list/{uid}")
    Observable<Page<QuestionDetail>> getMyQuestions(@Path("uid") String userId,
                                            @Query("limit") int limit,
                                            @Query("cursor") int cursor);

    @GET("app/my/comment/list/{uid}")
    Observable<Page<QuestionDetail>> getMyComments(@Path("uid") String userId,
                                           @Query("limit") int limit,
                                           @Query("cursor") int cursor);

    @GET("app/all/industry")
    Observable<List<IndustryInfo>> listAllIndustries();

    @GET("app/industry/getIndustryByName")
    Observable<List<IndustryInfo>> searchIndustryByName(@Query("name") String keyword);

    @Multipart
    @POST("v1/aLiOss/uploadPublic/app/avatar")
    Observable<UrlInfo> uploadAvatar(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);

    @POST("app/question/image/add")
    @Multipart
    Observable<Object> addQuestionImage(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);

    /**
     * Same part layout as the two uploads above, but the response converts to UrlBean instead of
     * UrlInfo or Object.
     */
    @POST("v1/aLiOss/passUrl/newUploadPublicToAliOSS")
    @Multipart
    Observable<UrlBean> uploadPublicFile(@PartMap Map<String, RequestBody> params, @Part MultipartBody.Part part);
}
