/*
 * Declares the Retrofit endpoints for posts, topics, comments, likes and reports, plus the request
 * and response bodies whose fields fastjson maps by their @JSONField names. Each method takes its
 * relative URL from a TrendApiPaths constant, fills {placeholders} from its @Path arguments and
 * adds @Query values. Each returns an RxJava stream, which TrendRepository wraps with schedulers
 * and unwrapping. Paged methods share limit and cursor parameters and return Page wrappers, whose
 * records the repository extracts.
 */
package cn.elrotia.vocation.seastars.trend;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.masterMatrix.model.IdOnly;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.model.PostRequest;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.model.TopicFilterItem;
import cn.elrotia.vocation.seastars.model.TopicInfo;

import com.alibaba.fastjson.annotation.JSONField;

import io.reactivex.Observable;
import io.reactivex.Maybe;

import java.io.Serializable;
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

public interface TrendApi {

    /**
     * Request body for postComment; TrendRepository.createComment fills all five fields from its
     * arguments. Because it is nested in an interface, it is implicitly public and static.
     */
    class CommentRequest {

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "imageUrl")
        public String imageUrl;

        @JSONField(name = "sourceId")
        public String sourceId;

        @JSONField(name = "sourceOwnerId")
        public String sourceOwnerId;

        @JSONField(name = "userName")
        public String userName;
    }

    /**
     * Response type of postComment; it adds id, appId, createTime and uid to the fields sent in
     * CommentRequest.
     */
    public class TrendItem {

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "imageUrl")
        public String imageUrl;

        @JSONField(name = "sourceId")
        public String sourceId;

        @JSONField(name = "sourceOwnerId")
        public String sourceOwnerId;

        @JSONField(name = "userName")
        public String userName;

        @JSONField(name = "appId")
        public Integer appId;

        @JSONField(name = "createTime")
        public String createTime;

        @JSONField(name = "uid")
        public String uid;

    }

    /**
     * Serializable pair of key and url; as a member of an interface it is implicitly static, so it
     * needs no outer instance.
     */
    public class FileUploadResult implements Serializable {

        @JSONField(name = "key")
        public String key;

        @JSONField(name = "url")
        public String url;

    }

    /**
     * Response of getUnreadCounts, which the repository returns without unwrapping.
     */
    public class TrendCounts {
        @JSONField(name = "approveCount")
        public int approveCount;

        @JSONField(name = "commentCount")
        public int commentCount;
    }

    /**
     * Request body for reportTrend; the repository sends it exactly as the caller built it.
     */
    public class ReportRequest {

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "trendId")
        public String trendId;

        @JSONField(name = "type")
        public int type;
    }

    /**
     * Row of getApproveList; TrendRepository.getApproveList copies the page's total into the first
     * record only, so the other records keep 0.
     */
    public class TrendApprover {
        @JSONField(name = "userId")
        public String userId;

        @JSONField(name = "createNickName")
        public String createNickName;

        @JSONField(name = "avatarUrl")
        public String avatarUrl;

        @JSONField(name = "avatar")
        public String avatar;

        //用来传递total的信息
        @JSONField(name = "total")
        public int total;
    }

    /**
     * POSTs to the comment's own path v1/comment/{id} with no body; the id alone selects the
     * comment.
     */
    @POST(TrendApiPaths.COMMENT_DETAIL)
    Observable<Object> likeComment(@Path("id") String commentId);

    @DELETE(TrendApiPaths.TREND_DELETE)
    Observable<Object> deleteTrend(@Path("trendId") String trendId);

    /**
     * Plain topic list; searchTopics hits the same path and differs only by the extra name query.
     */
    @GET(TrendApiPaths.TOPIC_LIST)
    Observable<Page<TopicDetail>> getTopics(@Query("limit") int limit, @Query("cursor") int cursor);
    @GET(TrendApiPaths.TOPIC_LIST_ALIAS)
    Observable<Page<TopicDetail>> searchTopics(@Query("name") String name, @Query("limit") int limit, @Query("cursor") int cursor);


    @GET(TrendApiPaths.TOPIC_HOT_LIST)
    Observable<List<TopicInfo>> getHotTopics();

    @POST(TrendApiPaths.TREND_REPORT_ADD)
    Observable<String> reportTrend(@Body ReportRequest r);

    @POST(TrendApiPaths.TREND_ADD)
    Observable<IdOnly> publishTrend(@Body PostRequest p);

    /**
     * Multipart upload: the map supplies text parts such as trendId and the Part carries the file;
     * TrendRepository.uploadTrendImage builds both.
     */
    @Multipart
    @POST(TrendApiPaths.TREND_IMAGE_ADD)
    Observable<Object> uploadTrendImage(@PartMap Map<String, RequestBody> p, @Part MultipartBody.Part file);

    @GET(TrendApiPaths.TREND_MESSAGE_NOREAD)
    Observable<TrendCounts> getUnreadCounts();

    //发表评论
    @POST(TrendApiPaths.COMMENT_PREFIX)
    Observable<TrendItem> postComment(@Body CommentRequest c);

    @GET(TrendApiPaths.TOPIC_DETAIL)
    Observable<TopicDetail> getTopicDetail(@Path("topicId") String topicId);

    /**
     * Join and leave share one path and differ only by verb, POST here and DELETE below; join
     * returns a Maybe, so it may complete without a value.
     */
    @POST(TrendApiPaths.TOPIC_HAND)
    Maybe<Object> joinTopic(@Path("topicId") String topicId);

    @DELETE(TrendApiPaths.TOPIC_HAND)
    Observable<Object> leaveTopic(@Path("topicId") String topicId);


    @GET(TrendApiPaths.TREND_LIST_HOT)
    Observable<Page<Post>> getHotTrends(@Query("limit") int limit, @Query("cursor") int cursor);

    /**
     * The repository calls this when a source id is given and getHotTrends when the id is empty.
     */
    @GET(TrendApiPaths.TREND_LIST_BY_ID)
    Observable<Page<Post>> getTrendsById(@Path("id") String id, @Query("limit") int limit, @Query("cursor") int cursor);

    @GET(TrendApiPaths.APP_TREND_LIST_BY_TOPIC)
    Observable<Page<Post>> getTrendListByTopic(@Path("topicId") String topicId, @Query("limit") int limit, @Query("cursor") int cursor);


    @GET(TrendApiPaths.TOPIC_TYPE_LIST)
    Observable<List<TopicFilterItem>> getTopicTypes();

    @GET(TrendApiPaths.TOPIC_TYPE_DETAIL)
    Observable<Page<TopicDetail>> getTopicsByType(@Path("topicTypeId") String typeid, @Query("limit") int limit, @Query("cursor") int cursor);

    /**
     * type is sent as given; TrendRepository.getMergedTrendList passes 2.
     */
    @GET(TrendApiPaths.APP_TREND_LIST)
    Observable<Page<Post>> getTrendList(@Query("type") int type, @Query("limit") int limit, @Query("cursor") int cursor);

    @GET(TrendApiPaths.APP_MY_TREND_LIST)
    Observable<Page<Post>> getMyTrendList(@Path("uid") String uid, @Query("limit") int limit, @Query("cursor") int cursor);

    @GET(TrendApiPaths.APP_TREND_DETAIL)
    Observable<Post> getTrendDetail(@Path("id") String id);

    @GET(TrendApiPaths.APP_APPROVE_LIST)
    Observable<Page<TrendApprover>> getApproveList(@Path("trendId") String trendId, @Query("limit") int limit, @Query("cursor") int cursor);
}
