/*
 * Loads and deletes one question through MasterMatrixRepository and reports each result as an
 * event. questionDetail receives the loaded detail, and questionDeleted receives true once a
 * deletion succeeds. Each call subscribes with a CommonSubscriber whose Disposable joins the
 * disposables inherited from CustomCommentVM. Failures are left to CommonSubscriber, so no event
 * is posted for them.
 */
package cn.elrotia.vocation.masterMatrix.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;

import io.reactivex.disposables.Disposable;

/**
 * 行业问答的问题详情（ForumDetailsActivity）：读取问题（GET app/new/question/detail/{id}）放进
 * questionDetail，删除问题（DELETE app/question/delete/{id}）成功后发 questionDeleted。
 * 点赞、回答（带图）与评论删除沿用 CustomCommentVM。
 */
public class ForumDetailViewModel extends CustomCommentVM {

    public MutableLiveEvent<QuestionDetail> questionDetail = new MutableLiveEvent<>();
    public MutableLiveEvent<Boolean> questionDeleted = new MutableLiveEvent<>();

    public ForumDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public void fetchQuestionDetail(String questionId) {
        MasterMatrixRepository.getInstance().fetchQuestionInfo(questionId)
                .subscribe(new CommonSubscriber<QuestionDetail>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Calls super first so CommonSubscriber's own onSubscribe still runs
                        // before the Disposable is stored.
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(QuestionDetail detail) {
                        // A null detail is dropped, so observers of questionDetail never receive
                        // null.
                        if (detail != null) {
                            questionDetail.postValue(detail);
                        }
                    }
                });
    }

    public void deleteQuestion(String questionId) {
        MasterMatrixRepository.getInstance().deleteQuestion(questionId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Only true is ever posted, whatever the response body holds; a failure
                        // posts nothing, so observers never need to handle false.
                        questionDeleted.postValue(true);
                    }
                });
    }
}
