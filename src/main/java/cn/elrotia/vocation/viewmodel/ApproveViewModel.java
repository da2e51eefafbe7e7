package cn.elrotia.vocation.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.model.CommentItem;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.user.viewmodel.FollowViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 点赞 / 取消点赞（以及继承的关注）
 * <p>
 * type: 1 资源本身（帖子、问题、风采），2 一级评论，3 评论的回复；module 为业务模块。
 * 结果以 CommentParams 发出：parentCommentId 为被点赞的资源或评论 id，replayCommentId 为回复 id
 * （点赞一级评论或资源时为空），currentId 为点赞记录 id。同一结果也作为 CommentItem 发到 EventBus，
 * position 3 为点赞，4 为取消点赞，供同一模块的其他列表同步。
 */
public class ApproveViewModel extends FollowViewModel {

    public static final int EVENT_APPROVE = 3;
    public static final int EVENT_CANCEL_APPROVE = 4;

    public MutableLiveEvent<CommentParams> approveResult = new MutableLiveEvent<>();
    public MutableLiveEvent<CommentParams> cancelApproveResult = new MutableLiveEvent<>();

    protected final CompositeDisposable disposables = new CompositeDisposable();

    public ApproveViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 点赞
     *
     * @param id      资源或一级评论 id
     * @param replyId 回复 id，不是回复时为 null
     * @param type    1 资源，2 评论，3 回复
     * @param module  模块
     */
    public void approveComment(final String id, final String replyId, final int type, final int module) {
        CommonApiHelper.getInstance().commentHand(buildRef(id, replyId, type, module))
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(String likeId) {
                        CommentParams params = buildParams(id, replyId, type, module);
                        params.currentId = likeId;
                        approveResult.postValue(params);
                        EventBus.getInstance().post(new CommentItem(EVENT_APPROVE, params));
                    }
                });
    }

    /**
     * 取消点赞，参数同 {@link #approveComment}
     */
    public void cancelApproveComment(final String id, final String replyId, final int type, final int module) {
        CommonApiHelper.getInstance().cancelCommentHand(buildRef(id, replyId, type, module))
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        CommentParams params = buildParams(id, replyId, type, module);
                        cancelApproveResult.postValue(params);
                        EventBus.getInstance().post(new CommentItem(EVENT_CANCEL_APPROVE, params));
                    }
                });
    }

    /**
     * The liked resource is the reply when there is one, otherwise the resource or comment itself.
     */
    private static ResourceRef buildRef(String id, String replyId, int type, int module) {
        ResourceRef ref = new ResourceRef();
        ref.resourceId = TextUtils.isEmpty(replyId) ? id : replyId;
        ref.resourceType = type;
        ref.moduleType = module;
        return ref;
    }

    private static CommentParams buildParams(String id, String replyId, int type, int module) {
        CommentParams params = new CommentParams();
        params.resourceId = TextUtils.isEmpty(replyId) ? id : replyId;
        params.resourceType = type;
        params.moduleType = module;
        params.parentCommentId = id;
        params.replayCommentId = replyId;
        return params;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
