package cn.elrotia.vocation.studycircle.api;

import java.util.List;

import cn.elrotia.vocation.api.Page;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Study-circle calls that the sea-stars TrendApi does not already hold (topic likes, comment likes
 * and comment posting go through TrendApi). Paths are relative, in TrendApiPaths' pattern.
 */
public interface StudyCircleService {

    String TOPIC_LIST = "v1/topic/list/{sourceId}";
    String TOPIC_ADD = "v1/topic/add";
    String TOPIC_INFO = "v1/topic/info/{topicId}";
    String TOPIC_IMAGES = "v1/topic/images/{topicId}";
    String COMMENT_LIST = "v1/comment/list/{topicId}";
    /** Same path as TrendApiPaths.COMMENT_DETAIL: POST there likes a comment, DELETE unlikes it. */
    String COMMENT_DETAIL = "v1/comment/{id}";

    @GET(TOPIC_LIST)
    Observable<Page<StudyCircleModel.StudyCircleItem>> getTopics(@Path("sourceId") String sourceId, @Query("limit") int limit, @Query("cursor") int cursor);

    @POST(TOPIC_ADD)
    Observable<Object> addTopic(@Body StudyCircleModel.TopicRequest request);

    @GET(TOPIC_INFO)
    Observable<StudyCircleModel.StudyCircleDetail> getTopicDetail(@Path("topicId") String topicId);

    @GET(TOPIC_IMAGES)
    Observable<List<StudyCircleModel.StudyCircleBean>> getTopicImages(@Path("topicId") String topicId);

    @GET(COMMENT_LIST)
    Observable<Page<StudyCircleModel.StudyCircleComment>> getComments(@Path("topicId") String topicId, @Query("limit") int limit, @Query("cursor") int cursor);

    @DELETE(COMMENT_DETAIL)
    Observable<Object> unlikeComment(@Path("id") String commentId);
}
