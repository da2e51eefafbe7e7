package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Loads the club home list and the club unread total.
 */
public class ClubHomeViewModel extends ApproveViewModel {

    private Disposable homeDisposable;

    private MutableLiveEvent<List<ActivityResponse.ActivityInfo>> clubList;
    private MutableLiveEvent<Integer> unreadCount;

    public ClubHomeViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeDisposable != null) {
            homeDisposable.dispose();
        }
    }

    /**
     * Disposes any earlier list request first, so a slow older response cannot overwrite a newer
     * one. The event is created once and reused.
     */
    public MutableLiveEvent<List<ActivityResponse.ActivityInfo>> loadClubs() {

        if (homeDisposable != null) {
            homeDisposable.dispose();
        }

        if (clubList == null) {
            clubList = new MutableLiveEvent<>();
        }

        UrlSigner.getInstance().fetchBannersMod2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ActivityResponse.ActivityInfo>>() {
                    @Override
                    public void onNext(List<ActivityResponse.ActivityInfo> activityInfos) {
                        clubList.postValue(activityInfos);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        homeDisposable = d;
                    }
                });

        return clubList;
    }


    /**
     * No handle is kept for this request, so onDestroy does not cancel it and each call subscribes
     * again.
     */
    public MutableLiveEvent<Integer> loadUnreadCount() {

        if (unreadCount == null) {
            unreadCount = new MutableLiveEvent<>();
        }
        MessageRepository.getInstance()
                .getMessageCount()
                .subscribe(new CommonSubscriber<CommentStats>() {
                    @Override
                    public void onNext(CommentStats commentStats) {

                        // A null response reports zero unread and leaves the UnreadCounts fields
                        // unchanged.
                        if (commentStats == null) {
                            unreadCount.setValue(0);
                            return;
                        }

                        // Every count is copied into the static UnreadCounts fields, overwriting
                        // earlier values, even though only the club counts feed the total below.
                        UnreadCounts.answerCommentCount = commentStats.answerCommentCount;
                        UnreadCounts.companyCommentCount = commentStats.companyCommentCount;
                        UnreadCounts.industryCommentCount = commentStats.industryCommentCount;
                        UnreadCounts.knowledgeCommentCount = commentStats.knowledgeCommentCount;
                        UnreadCounts.worldTopCommentCount = commentStats.worldTopCommentCount;
                        UnreadCounts.startSeaCommentCount = commentStats.startSeaCommentCount;
                        UnreadCounts.industrySpaceCommentCount = commentStats.industrySpaceCommentCount;

                        UnreadCounts.companyApproveCount = commentStats.companyApproveCount;
                        UnreadCounts.industryApproveCount = commentStats.industryApproveCount;
                        UnreadCounts.industrySpaceApproveCount = commentStats.industrySpaceApproveCount;
                        UnreadCounts.knowledgeApproveCount = commentStats.knowledgeApproveCount;
                        UnreadCounts.startSeaApproveCount = commentStats.startSeaApproveCount;
                        UnreadCounts.worldTopApproveCount = commentStats.worldTopApproveCount;
                        UnreadCounts.superApproveCount = commentStats.superApproveCount;

                        UnreadCounts.clubCommentCount = commentStats.clubCommentCount;
                        UnreadCounts.clubApproveCount = commentStats.clubApproveCount;
                        UnreadCounts.clubSystemCount = commentStats.clubSystemCount;

                        // The total covers only the three club counts. For example, 2 comments + 1
                        // approve + 0 system gives 3.
                        int num = UnreadCounts.clubCommentCount + UnreadCounts.clubApproveCount + UnreadCounts.clubSystemCount;

                        unreadCount.setValue(num);
                    }
                });

        return unreadCount;
    }
}
