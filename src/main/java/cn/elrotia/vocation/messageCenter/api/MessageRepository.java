/*
 * Wraps the message-center Retrofit service in one shared instance and hands callers Observables
 * for counters, the comment, like and approve lists, read marking, notification switches and user
 * settings. Every call goes through getService, which builds the service on first use and reuses
 * it afterwards. The counter, read-status, switch, settings and button-status calls move delivery
 * to the Android main thread. The three list calls instead unwrap Page.records and stay on the
 * thread the service Observable emits on. markOneRead also posts a Counter on the EventBus as a
 * side effect.
 */
package cn.elrotia.vocation.messageCenter.api;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.IdEncoder;
import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.course.model.StatusInfo;
import cn.elrotia.vocation.messageCenter.model.CommentMessage;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.messageCenter.model.Counter;
import cn.elrotia.vocation.messageCenter.model.MessageItem;
import cn.elrotia.vocation.messageCenter.model.MessageSettings;
import cn.elrotia.vocation.user.UserCache;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class MessageRepository {

    /**
     * Returns the single instance held by SingletonHolder, which the JVM initializes the first
     * time this line runs.
     */
    public static MessageRepository getInstance(){
        return MessageRepository.SingletonHolder.INSTANCE;
    }

    /**
     * Stays null until the first request, so code should read it through getService rather than
     * directly.
     */
    private MessageService service;

    private MessageService getService(){
        if (service == null){
            service = ServiceGenerator.getInstance().createService(MessageService.class);
        }
        return service;
    }

    //获取消息中心统计内容
    public Observable<CommentStats> getMessageCount() {
        return getService().getMessageCount()
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取消息点赞未读数
    public Observable<CommentStats> getUnreadLikeCount() {
        // Shares the CommentStats type with getMessageCount, so fields whose keys this response
        // lacks keep their defaults of 0 or null.
        return getService().getUnreadLikeCount()
                .observeOn(AndroidSchedulers.mainThread());
    }

    //获取我的评论
    public Observable<List<CommentMessage>> getMyComments(int modelType, int limit, int start) {
        // Sends alreadyReadSort=false on every call and passes start as the cursor query value.
        // The map keeps only the Page's records list and there is no observeOn, so subscribers
        // that touch views must switch to the main thread themselves.
        return getService().getMyComments(modelType, false, limit, start).map(new Function<Page<CommentMessage>, List<CommentMessage>>() {
            @Override
            public List<CommentMessage> apply(Page<CommentMessage> commentMessagePage) {
                // In RxJava 2 a map function must not return null, so a Page whose records is null
                // ends the stream with a NullPointerException instead of emitting.
                return commentMessagePage.records;
            }
        });
    }

    //单个评论标记已读
    public Observable<Boolean> markOneRead(String commentId, int modelType) {
        // The Counter carrying 4 is posted as soon as this method runs, before anyone subscribes
        // and whatever the request's outcome. The Retrofit call itself starts only when the
        // returned Observable is subscribed.
        Counter counter =new Counter(4);
        EventBus.getInstance().post(counter);
        return getService().markOneRead(commentId, modelType)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //判断是否有未读标注已读
    public Observable<Boolean> getAllReadStatus(int modelType) {
        return getService().getAllReadStatus(modelType)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //  获取点赞列表
    public Observable<List<MessageItem>> getLikeList(int modelType, int limit, int start) {
        // Follows the same pattern as getMyComments: readStatus is false, start is sent as cursor,
        // records are unwrapped and there is no main-thread switch.
        return getService().getLikeList(modelType, false, limit, start).map(new Function<Page<MessageItem>, List<MessageItem>>() {
            @Override
            public List<MessageItem> apply(Page<MessageItem> messageItemPage)  {
                return messageItemPage.records;
            }
        });
    }

    // 获取审批列表
    public Observable<List<MessageItem>> getApproveList(int modelType, int limit, int start) {
        // Has the same shape as getLikeList against the approve endpoint, and both lists
        // deserialize into MessageItem.
        return getService().getApproveList(modelType, false, limit, start).map(new Function<Page<MessageItem>, List<MessageItem>>() {
            @Override
            public List<MessageItem> apply(Page<MessageItem> messageItemPage)  {
                return messageItemPage.records;
            }
        });
    }

    //点赞列表，开关设置
    public Observable<Object> setApproveSwitch(String approve) {
        // The switch calls put the raw account id in the path. getStudentInfo passes it through
        // IdEncoder first; these calls do not.
        String uid = UserCache.getAccountId();
        // The approve string goes out unchanged as the switchStatus query value, and the response
        // body comes back as an untyped Object.
        return getService().setApproveSwitch(uid, approve).observeOn(AndroidSchedulers.mainThread());
    }

    //消息接受列表，开关设置
    public Observable<Object> setMessageSwitch(String receiveMessage) {
        String uid = UserCache.getAccountId();
        // Uses the same path-and-query pattern as setApproveSwitch, with receiveMessage sent as
        // switchStatus.
        return getService().setMessageSwitch(uid, receiveMessage).observeOn(AndroidSchedulers.mainThread());
    }

    //评论列表，开关设置
    public Observable<Object> setCommentSwitch(int newsSwitch) {
        String uid = UserCache.getAccountId();
        // The int is boxed to the Integer the service declares and sent under the query key
        // newsSwitch, not switchStatus.
        return getService().setCommentSwitch(uid, newsSwitch).observeOn(AndroidSchedulers.mainThread());
    }

    //获取消息中心用户设置
    public Observable<MessageSettings> getStudentInfo() {
        // Here the uid travels as a query parameter rather than a path segment, which is why the
        // service method uses @Query for it.
        String uid = IdEncoder.encode(UserCache.getAccountId());
        return getService().getStudentInfo(uid)
                .observeOn(AndroidSchedulers.mainThread());
    }

    //课程按钮隐藏状态
    public Observable<StatusInfo> getCourseButtonStatus() {
        return getService().getCourseButtonStatus()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The JVM initializes this holder only on first access to INSTANCE, so the repository is
     * created lazily, once, with no explicit locking.
     */
    private static class SingletonHolder{
        private static final MessageRepository INSTANCE = new MessageRepository();
    }
    /**
     * The constructor is private so that getInstance is the only way to get a repository.
     */
    private MessageRepository(){}
}
