package cn.elrotia.vocation.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.NamedFlag;
import cn.elrotia.vocation.practice.bean.UrlBean;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.studycircle.model.CommentReply;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 评论：发表（可带一张图片，先上传图片再发表）、删除、刷新单条评论，以及点赞与关注（继承）。
 * <p>
 * sendResult：1 发表了一级评论，2 发表了回复，0 失败。<br/>
 * deleteResult：1 删除了一级评论，2 删除了回复。<br/>
 * 回复的发表与删除还作为 CommentItem 发到 EventBus（position 1 新回复，2 删除回复），
 * 一级评论的删除按模块发出对应列表监听的事件。
 */
public class CustomCommentVM extends ApproveViewModel {

    public static final int EVENT_REPLY_ADDED = 1;
    public static final int EVENT_REPLY_DELETED = 2;

    public static final int RESULT_FAILED = 0;
    public static final int RESULT_COMMENT = 1;
    public static final int RESULT_REPLY = 2;

    /**
     * OSS folder that comment images are uploaded to.
     */
    static final String COMMENT_IMAGE_PATH = "APP/comment/image/";

    /**
     * Module types whose comment lists listen for their own removal event.
     */
    static final int MODULE_MASTER_MATRIX = 4;
    static final int MODULE_SEA_STARS = 6;
    static final int MODULE_CLUB = 10;

    public MutableLiveEvent<Integer> sendResult = new MutableLiveEvent<>();
    public MutableLiveEvent<Integer> deleteResult = new MutableLiveEvent<>();
    public MutableLiveEvent<CommentReply> refreshResult = new MutableLiveEvent<>();

    public CustomCommentVM(@NonNull Application application) {
        super(application);
    }

    /**
     * 发表评论或回复。imagePath 不为空时先上传这张图片，上传得到的地址放进 imageList 后再发表；
     * 上传失败则不发表。params 的 parentCommentId 为空时是一级评论，否则是回复。
     */
    public void sendCommentWithImage(final CommentParams params, String imagePath) {
        if (params == null) {
            return;
        }
        Observable<String> send;
        if (TextUtils.isEmpty(imagePath)) {
            send = CommonApiHelper.getInstance().sendComment(params);
        } else {
            send = MasterMatrixRepository.getInstance()
                    .uploadOssFile(new File(imagePath), COMMENT_IMAGE_PATH)
                    .flatMap(new Function<UrlBean, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(UrlBean urlBean) throws Exception {
                            if (urlBean == null || TextUtils.isEmpty(urlBean.url)) {
                                throw new IllegalStateException("image upload returned no url");
                            }
                            List<String> images = new ArrayList<>();
                            images.add(urlBean.url);
                            params.imageList = images;
                            return CommonApiHelper.getInstance().sendComment(params);
                        }
                    });
        }
        send.subscribe(new CommonSubscriber<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(String commentId) {
                LoadingDialog.dismiss();
                params.currentId = commentId;
                if (TextUtils.isEmpty(params.parentCommentId)) {
                    sendResult.postValue(RESULT_COMMENT);
                } else {
                    sendResult.postValue(RESULT_REPLY);
                    EventBus.getInstance().post(new CommentItem(EVENT_REPLY_ADDED, params));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                sendResult.postValue(RESULT_FAILED);
            }
        });
    }

    /**
     * 删除评论。replayCommentId 与 parentCommentId 相同（或为空）时删除的是一级评论，否则是
     * parentCommentId 下的回复 replayCommentId。
     */
    public void deleteComment(final CommentParams params) {
        if (params == null) {
            return;
        }
        final String commentId = TextUtils.isEmpty(params.replayCommentId) ? params.parentCommentId : params.replayCommentId;
        final boolean topLevel = TextUtils.isEmpty(params.parentCommentId)
                || TextUtils.equals(commentId, params.parentCommentId);
        CommonApiHelper.getInstance().deleteComment(commentId, params.parentCommentId, params.moduleType)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        LoadingDialog.dismiss();
                        if (topLevel) {
                            deleteResult.postValue(RESULT_COMMENT);
                            postCommentRemoved(params.moduleType, commentId);
                        } else {
                            deleteResult.postValue(RESULT_REPLY);
                            EventBus.getInstance().post(new CommentItem(EVENT_REPLY_DELETED, params));
                        }
                    }
                });
    }

    /**
     * Tells the comment list of the module that a top-level comment is gone.
     */
    private void postCommentRemoved(int moduleType, String commentId) {
        switch (moduleType) {
            case MODULE_MASTER_MATRIX:
                EventBus.getInstance().post(new NamedFlag(commentId, false));
                break;
            case MODULE_SEA_STARS:
                EventBus.getInstance().post(new StarItem(4, null, commentId));
                break;
            case MODULE_CLUB:
                EventBus.getInstance().post(new Category(4, commentId, null));
                break;
            default:
                break;
        }
    }

    /**
     * 重新获取一条评论（含回复），结果发到 refreshResult
     */
    public void refreshComment(String commentId, int moduleType) {
        CommonApiHelper.getInstance().refreshCommentById(commentId, moduleType)
                .subscribe(new CommonSubscriber<CommentReply>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(CommentReply commentReply) {
                        refreshResult.postValue(commentReply);
                    }
                });
    }

    /**
     * 在列表中按 id 查找评论，找不到返回 -1
     */
    public int indexOfComment(String commentId, List<?> comments) {
        if (TextUtils.isEmpty(commentId) || comments == null) {
            return -1;
        }
        for (int i = 0; i < comments.size(); i++) {
            Object item = comments.get(i);
            if (item instanceof CommentReply && TextUtils.equals(commentId, ((CommentReply) item).id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 把刚发表成功的回复（params.currentId 为其 id）加到评论的回复列表末尾，回复总数加一，
     * 放进一个新对象返回（评论本身不变，由调用方的适配器写回）；comment 或 params 为 null 时返回 null。
     */
    public CommentReply addLocalReply(CommentReply comment, CommentParams params) {
        if (comment == null || params == null) {
            return null;
        }
        CommentReply reply = new CommentReply();
        reply.id = params.currentId;
        reply.content = params.content;
        reply.imageList = params.imageList;
        reply.parentCommentId = params.parentCommentId;
        reply.replayCommentId = params.replayCommentId;
        reply.receiverUid = params.receiverUid;
        reply.receiverName = params.receiverName;
        reply.senderIdentity = params.senderIdentity;
        reply.senderUid = UserCache.getAccountId();
        reply.createUid = reply.senderUid;
        UserInfo user = UserViewHelper.getInstance().getCurrentUser();
        if (user != null) {
            reply.senderName = user.name;
            reply.userName = user.name;
            reply.senderProfilePhoto = user.avatar;
            reply.avatar = user.avatar;
            reply.senderSchoolName = user.schoolName;
        }
        reply.createTime = System.currentTimeMillis();

        List<CommentReply> replies = comment.commentReplays == null
                ? new ArrayList<CommentReply>() : new ArrayList<>(comment.commentReplays);
        replies.add(reply);
        CommentReply result = new CommentReply();
        result.commentReplays = replies;
        result.commentReplayTotal = Math.max(comment.commentReplayTotal, 0) + 1;
        return result;
    }
}
