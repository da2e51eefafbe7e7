/*
 * Loads one topic's detail from TrendRepository into a single event that lives as long as the view
 * model. Each load cancels the earlier request through the stored Disposable, and onDestroy
 * cancels any request still running, so a cancelled reply is dropped.
 */
package cn.elrotia.vocation.seastars.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;

import io.reactivex.disposables.Disposable;

public class SeaStartTopicDetailViewModel extends ApproveViewModel {

    /**
     * Set in onSubscribe and replaced on each load, so only the latest request can be cancelled
     * through it.
     */
    private Disposable disposable;
    private MutableLiveEvent<TopicDetail> detailData;

    public SeaStartTopicDetailViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public MutableLiveEvent<TopicDetail> loadTopicDetail(String topicId) {
        // Cancel the previous request before loading again
        if (disposable != null) {
            disposable.dispose();
        }
        // Created once and reused, so observers of the event returned by the first call also
        // receive later results.
        if (detailData == null) {
            detailData = new MutableLiveEvent<>();
        }
        TrendRepository.getInstance().getTopicDetail(topicId).subscribe(new CommonSubscriber<TopicDetail>() {
            @Override
            public void onNext(TopicDetail topicDetail) {
                detailData.postValue(topicDetail);
            }

            @Override
            public void onError(Throwable e) {
                // Calls only the base handler, so on failure detailData keeps its last value.
                super.onError(e);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposable = d;
            }
        });
        return detailData;
    }
}
