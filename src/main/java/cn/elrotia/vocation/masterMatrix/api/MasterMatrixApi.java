/*
 * Wraps the Retrofit Service declared below and a lazily built QuestionApi behind one shared
 * MasterMatrixApi, and every call returns an RxJava Observable. The paged reads ask Service for a
 * Page and map it down to its records list, so callers get only the rows of the current page.
 * Likes are sent through QuestionApi and arrive back on the main thread. Read marks go through
 * MessageRepository, and its Boolean result is turned into a "true" or "false" string.
 * ServiceGenerator builds Service and QuestionApi once each, on first use, and the same objects
 * are reused afterwards.
 */
package cn.elrotia.vocation.masterMatrix.api;

import cn.elrotia.vocation.api.Page;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.masterMatrix.model.FabulousMessage;
import cn.elrotia.vocation.masterMatrix.model.ForumPost;
import cn.elrotia.vocation.masterMatrix.model.MasterMatrixDetail;
import cn.elrotia.vocation.masterMatrix.model.MatrixItem;
import cn.elrotia.vocation.masterMatrix.model.ReplyMessage;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.api.MessageUrls;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Requests of the older industry pages and the old Q&A message lists. Likes go through QuestionApi
 * and "mark read" through the message centre; the rest use the same paths as QuestionApi and
 * MessageService, read into the older beans these screens bind.
 */
public class MasterMatrixApi {

    /**
     * Paths are relative to the service base URL, like those of QuestionApi.
     */
    public interface Service {
        // 行业列表
        @GET("app/industry/list")
        Observable<List<MatrixItem>> getIndustryList(@Query("name") String name);

        // 行业详情
        @GET("app/industry/detail/{industryId}")
        Observable<MasterMatrixDetail> getDetail(@Path("industryId") String industryId);

        // 行业下的问题（分页）
        @GET("app/new/question/list")
        Observable<Page<ForumPost>> getPostList(@Query("limit") int limit,
                                                @Query("cursor") int cursor,
                                                @Query("industryId") String industryId);

        // 我收到的评论（消息中心）
        @GET("common/comment/msgcenter/mycomment")
        Observable<Page<ReplyMessage>> getReplyMessages(@Query("moduleType") int moduleType,
                                                        @Query("alreadyReadSort") boolean readStatus,
                                                        @Query("limit") int limit,
                                                        @Query("cursor") int cursor);

        // 我收到的点赞（消息中心）
        @GET("common/comment/msgcenter/myApprove")
        Observable<Page<FabulousMessage>> getFabulousMessages(@Query("moduleType") int moduleType,
                                                              @Query("alreadyReadSort") boolean readStatus,
                                                              @Query("limit") int limit,
                                                              @Query("cursor") int cursor);
    }

    /**
     * Shared by every caller through the static getService and stays null until the first request
     * is made.
     */
    private static Service service;
    /**
     * Built by getQuestionApi on the first approve or cancelApprove call and kept for the
     * singleton's lifetime.
     */
    private QuestionApi questionApi;

    private MasterMatrixApi() {
    }

    /**
     * The JVM loads the holder class only on the first call here, so the instance is created
     * lazily and exactly once.
     */
    public static MasterMatrixApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final MasterMatrixApi INSTANCE = new MasterMatrixApi();
    }

    /**
     * Created on first use and reused for every later call.
     */
    public static synchronized Service getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createService(Service.class);
        }
        return service;
    }

    /**
     * Builds QuestionApi with the same ServiceGenerator as Service the first time a like is sent,
     * then returns the stored object on later calls.
     */
    private QuestionApi getQuestionApi() {
        if (questionApi == null) {
            questionApi = ServiceGenerator.getInstance().createService(QuestionApi.class);
        }
        return questionApi;
    }

    /**
     * 行业列表；name 为空时返回全部
     */
    public Observable<List<MatrixItem>> list(String name) {
        return getService().getIndustryList(name);
    }

    /**
     * 行业详情
     */
    public Observable<MasterMatrixDetail> getDetail(String industryId) {
        return getService().getDetail(industryId);
    }

    /**
     * 分页获取行业下的问题，只返回当前页的记录
     */
    public Observable<List<ForumPost>> getPostList(int limit, int cursor, String industryId) {
        // No schedulers are set here or in the other paged reads, so the subscriber chooses the
        // threads; only approve and cancelApprove switch to io and back to the main thread
        // themselves.
        return getService().getPostList(limit, cursor, industryId)
                .map(new Function<Page<ForumPost>, List<ForumPost>>() {
                    @Override
                    public List<ForumPost> apply(Page<ForumPost> page) throws Exception {
                        // If records is null, RxJava 2's map does not emit it; it turns the null
                        // into a NullPointerException that is delivered to onError instead of an
                        // empty list.
                        return page.records;
                    }
                });
    }

    /**
     * 问题点赞
     */
    public Observable<Object> approve(String questionId) {
        // Subscribes on the io scheduler and delivers on the Android main thread, so onNext can
        // update views directly.
        return getQuestionApi().approveQuestion(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 取消问题点赞
     */
    public Observable<Object> cancelApprove(String questionId) {
        return getQuestionApi().cancelApproveQuestion(questionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 分页获取问答模块里我收到的评论
     */
    public Observable<List<ReplyMessage>> getReplyMessages(int limit, int cursor) {
        // alreadyReadSort is always false here and moduleType is MessageUrls.SORT_TYPE_4;
        // getFabulousMessages sends the same pair, and only the request path differs.
        return getService().getReplyMessages(MessageUrls.SORT_TYPE_4, false, limit, cursor)
                .map(new Function<Page<ReplyMessage>, List<ReplyMessage>>() {
                    @Override
                    public List<ReplyMessage> apply(Page<ReplyMessage> page) throws Exception {
                        return page.records;
                    }
                });
    }

    /**
     * 分页获取问答模块里我收到的点赞
     */
    public Observable<List<FabulousMessage>> getFabulousMessages(int limit, int cursor) {
        return getService().getFabulousMessages(MessageUrls.SORT_TYPE_4, false, limit, cursor)
                .map(new Function<Page<FabulousMessage>, List<FabulousMessage>>() {
                    @Override
                    public List<FabulousMessage> apply(Page<FabulousMessage> page) throws Exception {
                        return page.records;
                    }
                });
    }

    /**
     * 评论消息标记已读
     */
    public Observable<String> markReplyRead(String id) {
        // Replies are marked with MODULE_TYPE_1 and likes with MODULE_TYPE_2; the Boolean result
        // is converted to text, so true becomes "true".
        return MessageRepository.getInstance().markOneRead(id, MessageUrls.MODULE_TYPE_1)
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean read) throws Exception {
                        return String.valueOf(read);
                    }
                });
    }

    /**
     * 点赞消息标记已读
     */
    public Observable<String> markFabulousRead(String id) {
        return MessageRepository.getInstance().markOneRead(id, MessageUrls.MODULE_TYPE_2)
                .map(new Function<Boolean, String>() {
                    @Override
                    public String apply(Boolean read) throws Exception {
                        return String.valueOf(read);
                    }
                });
    }
}
