/*
 * View model that loads a topic's article and a list of CampusInfoBean entries from
 * WorldTopicRepository and publishes the results through live-event fields. Each load first
 * disposes the previous subscription of its kind. It then saves the new Disposable in onSubscribe,
 * so onDestroy can cancel whatever is still running. loadTopicDetail and loadTopicInfo share
 * detailDisposable. Starting either one cancels a pending request from the other, while
 * loadComments tracks its requests separately.
 */
package cn.elrotia.vocation.worldtopic.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.dreamland.entity.CampusInfoBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class WorldTopicDetailVM extends CustomCommentVM {

    /**
     * Set to null when the request fails, so observers must treat a null Info as the failure case.
     */
    public MutableLiveEvent<Info> topicDetail = new MutableLiveEvent<>();

    /**
     * Only ever receives a non-null Info. A null result returns early, and loadTopicInfo overrides
     * no error callback.
     */
    public MutableLiveEvent<Info> topicInfo = new MutableLiveEvent<>();

    /**
     * Receives a value only on success, because the empty onError in loadComments leaves it
     * unchanged on failure.
     */
    public MutableLiveEvent<List<CampusInfoBean>> comments = new MutableLiveEvent<>();

    private Disposable detailDisposable;

    private Disposable commentsDisposable;

    public WorldTopicDetailVM(@NonNull Application application) {
        super(application);
    }

    public void loadTopicDetail(String topicId) {
        // Cancelling the older request stops a slow earlier response from overwriting the result
        // of this newer one.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        WorldTopicRepository.getInstance().getArticle(topicId)
                .subscribe(new CommonSubscriber<Info>() {
                    @Override
                    public void onError(Throwable e) {
                        topicDetail.setValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The base onSubscribe runs first, and only then is the handle saved for
                        // the next call and for onDestroy.
                        super.onSubscribe(d);
                        detailDisposable = d;
                    }

                    @Override
                    public void onNext(Info info) {
                        topicDetail.setValue(info);
                    }
                });
    }

    public void loadTopicInfo(String topicId) {
        // This shares detailDisposable with loadTopicDetail, so it cancels an in-flight detail
        // request too, and the reverse also holds.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        WorldTopicRepository.getInstance().getArticle(topicId)
                .subscribe(new CommonSubscriber<Info>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        detailDisposable = d;
                    }

                    @Override
                    public void onNext(Info info) {
                        if (info == null){
                            return;
                        }
                        topicInfo.setValue(info);
                    }
                });
    }

    public void loadComments(String topicId) {

        if (commentsDisposable != null) {
            commentsDisposable.dispose();
        }

        // The topic id is passed to getMaterialCompany, and its list result is what this view
        // model exposes as comments.
        WorldTopicRepository.getInstance().getMaterialCompany(topicId)
                .subscribe(new CommonSubscriber<List<CampusInfoBean>>() {
                    // The empty body replaces the base error handling, so a failed load gives
                    // observers no update at all.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        commentsDisposable = d;
                    }

                    @Override
                    public void onNext(List<CampusInfoBean> list) {
                        comments.setValue(list);
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both handles are disposed so that no callback can set a live event after the view model
        // is torn down.
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        if (commentsDisposable != null) {
            commentsDisposable.dispose();
        }
    }
}
