package cn.elrotia.vocation.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;

import io.reactivex.disposables.Disposable;

/**
 * 消息中心未读数
 * <p>
 * loadMessageReadNum 读取各模块的未读评论、点赞和社团消息数，存入 UnreadCounts（total 与
 * messageCount 为它们的和），然后在 messageResult 发出 true；失败时发出 false，计数不变。
 */
public class MessageViewModel extends BasicAndroidViewModel {

    public MutableLiveEvent<Boolean> messageResult = new MutableLiveEvent<>();

    private Disposable countDisposable;

    public MessageViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 获取未读消息数。Each call cancels the previous request.
     */
    public void loadMessageReadNum() {
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        MessageRepository.getInstance().getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        countDisposable = d;
                    }

                    @Override
                    public void onNext(CommentStats stats) {
                        if (stats == null) {
                            messageResult.postValue(false);
                            return;
                        }
                        UnreadCounts.answerCommentCount = stats.answerCommentCount;
                        UnreadCounts.companyCommentCount = stats.companyCommentCount;
                        UnreadCounts.industryCommentCount = stats.industryCommentCount;
                        UnreadCounts.knowledgeCommentCount = stats.knowledgeCommentCount;
                        UnreadCounts.worldTopCommentCount = stats.worldTopCommentCount;
                        UnreadCounts.startSeaCommentCount = stats.startSeaCommentCount;
                        UnreadCounts.industrySpaceCommentCount = stats.industrySpaceCommentCount;

                        UnreadCounts.companyApproveCount = stats.companyApproveCount;
                        UnreadCounts.industryApproveCount = stats.industryApproveCount;
                        UnreadCounts.industrySpaceApproveCount = stats.industrySpaceApproveCount;
                        UnreadCounts.knowledgeApproveCount = stats.knowledgeApproveCount;
                        UnreadCounts.startSeaApproveCount = stats.startSeaApproveCount;
                        UnreadCounts.worldTopApproveCount = stats.worldTopApproveCount;
                        UnreadCounts.superApproveCount = stats.superApproveCount;

                        UnreadCounts.clubSystemCount = stats.clubSystemCount;
                        UnreadCounts.clubCommentCount = stats.clubCommentCount;
                        UnreadCounts.clubApproveCount = stats.clubApproveCount;

                        int total = stats.answerCommentCount + stats.companyCommentCount
                                + stats.industryCommentCount + stats.knowledgeCommentCount
                                + stats.worldTopCommentCount + stats.startSeaCommentCount
                                + stats.industrySpaceCommentCount + stats.clubCommentCount
                                + stats.companyApproveCount + stats.industryApproveCount
                                + stats.industrySpaceApproveCount + stats.knowledgeApproveCount
                                + stats.startSeaApproveCount + stats.worldTopApproveCount
                                + stats.superApproveCount + stats.clubApproveCount
                                + stats.clubSystemCount;
                        UnreadCounts.total = total;
                        UnreadCounts.messageCount = total;
                        messageResult.postValue(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        messageResult.postValue(false);
                    }
                });
    }

    /**
     * 服务端返回的错误：show 为真时直接显示 msg，否则把 error 放进通用提示里
     */
    public void onServerError(int statusCode, @NonNull ErrorResponse errorResponse) {
        Context context = getApplication();
        if (errorResponse.isShow) {
            ToastUtils.show(context, errorResponse.msg);
        } else {
            ToastUtils.show(context, context.getString(R.string.error_not_show_detail, errorResponse.error));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDisposable != null) {
            countDisposable.dispose();
        }
    }
}
