/*
 * Declares the message-center HTTP endpoints as a Retrofit interface, and each method returns an
 * RxJava Observable that performs the call when it is subscribed. Paths come from MessageUrls
 * through the static import. The {uid} and {commentId} placeholders are filled from @Path
 * arguments, and every other argument becomes a query parameter. MessageRepository is the caller
 * shown, and it decides threading and whether the uid is encoded.
 */
package cn.elrotia.vocation.messageCenter.api;

import static cn.elrotia.vocation.messageCenter.api.MessageUrls.*;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.course.model.StatusInfo;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.messageCenter.model.MessageSettings;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MessageService {
    //点赞列表，开关设置
    @PUT(APPROVE_SWITCH_URL)
    Observable<Object> setApproveSwitch(@Path("uid") String uid, @Query("switchStatus") String approve);

    //消息接受列表，开关设置
    @PUT(MSG_SWITCH_URL)
    Observable<Object> setMessageSwitch(@Path("uid") String uid, @Query("switchStatus") String receiveMessage);

    //评论列表，开关设置
    @PUT(COMMENT_SWITCH_URL)
    Observable<Object> setCommentSwitch(@Path("uid") String uid, @Query("newsSwitch") Integer newsSwitch);

    //  获取消息中心用户设置
    @GET(STUDENT_INFO_URL)
    Observable<MessageSettings> getStudentInfo(@Query("uid") String uid);

    // 获取审批列表
    @GET(MY_APPROVE_URL)
    Observable<Page<MessageItem>> getApproveList(@Query("moduleType") int messageType, @Query("alreadyReadSort") boolean readStatus, @Query("limit") int limit, @Query("cursor") int curser);

    //  获取点赞列表
    @GET(LIKE_LIST_URL)
    Observable<Page<MessageItem>> getLikeList(@Query("moduleType") int messageType, @Query("alreadyReadSort") boolean readStatus, @Query("limit") int limit, @Query("cursor") int curser);

    //获取我的评论
    @GET(MY_COMMENT_URL)
    Observable<Page<CommentMessage>> getMyComments(@Query("moduleType") int messageType, @Query("alreadyReadSort") boolean readStatus, @Query("limit") int limit, @Query("cursor") int curser);

    //单个评论标记已读
    @GET(ONE_READ_URL)
    Observable<Boolean> markOneRead(@Path("commentId") String commentId, @Query("modelType") int modelType);

    //判断是否有未读标注已读
    @GET(ALL_READ_URL)
    Observable<Boolean> getAllReadStatus(@Query("modelType") int modelType);

    //获取消息中心统计内容
    @GET(MSG_COUNT_URL)
    Observable<CommentStats> getMessageCount();

    //获取消息点赞未读数
    @GET(LIKE_UNREAD_URL)
    Observable<CommentStats> getUnreadLikeCount();

    //课程按钮隐藏状态
    @GET(BUTTON_HIDDEN_URL)
    Observable<StatusInfo> getCourseButtonStatus();
}
