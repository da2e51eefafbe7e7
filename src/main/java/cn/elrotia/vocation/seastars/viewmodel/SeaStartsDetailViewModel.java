/*
 * Loads one post's detail from TrendRepository in two independent ways, each with its own event
 * and Disposable. loadPostDetail reports any failure as null, while loadPostDetailOrMissing
 * reports only a missing post as null. Each load cancels that flow's earlier request first, and
 * onDestroy cancels both, so a cancelled reply never sets its event.
 */
package cn.elrotia.vocation.seastars.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;

import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public class SeaStartsDetailViewModel extends CustomCommentVM {

    /**
     * This field is public, so screens may observe it directly; it is created on the first
     * loadPostDetail call and kept for later calls.
     */
    public MutableLiveEvent<Post> fallbackPostLiveData;
    private Disposable fallbackDisposable;
    public MutableLiveEvent<Post> postLiveData;
    private Disposable postDisposable;

    public SeaStartsDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * If this is called twice in a row, the first request is disposed before the second
     * subscribes, so only the second result reaches fallbackPostLiveData.
     */
    public MutableLiveEvent<Post> loadPostDetail(String postId) {
        if (fallbackDisposable != null) {
            fallbackDisposable.dispose();
        }
        if (fallbackPostLiveData == null) {
            fallbackPostLiveData = new MutableLiveEvent<>();
        }
        TrendRepository.getInstance().getTrendDetail(postId).subscribe(new CommonSubscriber<Post>() {
            @Override
            public void onNext(Post post) {
                fallbackPostLiveData.setValue(post);
            }

            @Override
            public void onError(Throwable e) {
                // Any error, for example an HTTP 500, sets null and skips the base subscriber's
                // onError handling, so observers must treat null as failure.
                fallbackPostLiveData.setValue(null);
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                fallbackDisposable = d;
            }
        });
        return fallbackPostLiveData;
    }

    /**
     * Unlike loadPostDetail, errors other than 404 leave postLiveData unchanged and go to the base
     * subscriber's error handling, which tells the user.
     */
    public MutableLiveEvent<Post> loadPostDetailOrMissing(String postId) {
        if (postDisposable != null) {
            postDisposable.dispose();
        }
        // Created once, so every caller of this method shares the same event and sees each later
        // result.
        if (postLiveData == null) {
            postLiveData = new MutableLiveEvent<>();
        }
        TrendRepository.getInstance().getTrendDetail(postId).subscribe(new CommonSubscriber<Post>() {
            @Override
            public void onNext(Post post) {
                postLiveData.setValue(post);
            }

            @Override
            public void onError(Throwable e) {
                // Only a missing post (HTTP 404) is reported as null
                if (e instanceof HttpException && ((HttpException)e).code() == 404) {
                    postLiveData.setValue(null);
                } else {
                    super.onError(e);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                postDisposable = d;
            }
        });
        return postLiveData;
    }

    @Override
    public void onDestroy() {
        // Cancels both flows after the base cleanup, so neither event receives a reply that
        // arrives after destruction.
        super.onDestroy();
        if (postDisposable != null) {
            postDisposable.dispose();
        }
        if (fallbackDisposable != null) {
            fallbackDisposable.dispose();
        }
    }
}
