package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.viewmodel.CustomCommentVM;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * Detail screen for one feed; comment handling comes from CustomCommentVM.
 */
public class ClubStyleDetailViewModel extends CustomCommentVM {

    private Disposable detailDisposable;
    private MutableLiveEvent<Feed> styleDetail;
    private MutableLiveEvent<Object> styleResult;

    public ClubStyleDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Calls removeEntry with mFeedId and posts whatever the repository emits. The request handle
     * is not kept, so neither a later call nor onDestroy cancels it.
     */
    public MutableLiveEvent<Object> submitStyle(String mFeedId) {
        if (styleResult == null) {
            styleResult = new MutableLiveEvent<>();
        }
          AssociationRepository.getInstance()
                .removeEntry(mFeedId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object result) {
                        styleResult.postValue(result);
                    }
                });
        return styleResult;
    }

    /**
     * Disposes the previous detail request so a late response for an earlier feedId cannot replace
     * the newer detail.
     */
    public MutableLiveEvent<Feed> loadStyleDetail(String feedId) {
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        if (styleDetail == null) {
            styleDetail = new MutableLiveEvent<>();
        }
        AssociationRepository.getInstance()
                .fetchItemById(feedId)
                .subscribe(new CommonSubscriber<Feed>() {
                    @Override
                    public void onNext(@NotNull Feed feed) {
                        styleDetail.postValue(feed);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept for cancellation by the next load or by onDestroy.
                        detailDisposable = d;
                    }
                });

        return styleDetail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
    }
}
