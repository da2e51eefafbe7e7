/*
 * Runs two independent loads, which may be called in either order. loadDetail fetches the question
 * through MasterMatrixRepository and posts it to detailData. loadTopicRole posts the user's role
 * flags to roleData. Both subscribe with a CommonSubscriber and store its Disposable in the
 * collection inherited from CustomCommentVM, and each posts only when a value arrives.
 */
package cn.elrotia.vocation.masterMatrix.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.RoleFlags;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;

import io.reactivex.disposables.Disposable;

/**
 * 专题答疑的问题详情（DoubtForumDetailsActivity）：问题本身（GET v1/special/question/{id}）放进
 * detailData，当前用户在该专题中的身份（GET v1/special/topic/teacher/{topicId}）放进 roleData。
 * 回答、点赞、删除沿用 CustomCommentVM。
 */
public class DoubtForumDetailViewModel extends CustomCommentVM {

    public MutableLiveEvent<TopicCommentDetail> detailData = new MutableLiveEvent<>();
    public MutableLiveEvent<RoleFlags> roleData = new MutableLiveEvent<>();

    public DoubtForumDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadDetail(String questionId) {
        MasterMatrixRepository.getInstance().fetchQuestionDetail(questionId)
                .subscribe(new CommonSubscriber<TopicCommentDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Calls super first so CommonSubscriber's own onSubscribe still runs, then
                        // keeps the Disposable with the inherited ones.
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(TopicCommentDetail detail) {
                        // onError is not overridden, so a failed request leaves detailData
                        // untouched and only CommonSubscriber reacts to it.
                        detailData.postValue(detail);
                    }
                });
    }

    public void loadTopicRole(String topicId) {
        // Called with topicId; the RoleFlags it emits go to roleData unchanged and without a null
        // check.
        MasterMatrixRepository.getInstance().fetchUserProfile(topicId)
                .subscribe(new CommonSubscriber<RoleFlags>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(RoleFlags flags) {
                        // A second call while the first is still running adds a second
                        // subscription, and each result is posted in the order it arrives.
                        roleData.postValue(flags);
                    }
                });
    }
}
