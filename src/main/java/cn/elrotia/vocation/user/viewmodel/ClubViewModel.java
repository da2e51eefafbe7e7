/*
 * Backs a search screen with two keyword queries against the association repository, each feeding
 * its own lazily created event holder: one for matching associations and one for feed items. Each
 * call starts a new request and returns the same holder, so an observer attached once receives
 * every later result. A failed request posts null, which lets the observer tell a failure apart
 * from an empty list.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Feed;


import java.util.List;

public class ClubViewModel extends FollowViewModel {

    private MutableLiveEvent<List<AssociationItem>> clubList;
    private MutableLiveEvent<List<Feed>> memberList;

    public ClubViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Arguments 6 and 1 are passed unchanged on every call, so repeated searches differ only by
     * keyWord.
     */
    public MutableLiveEvent<List<AssociationItem>> getClubs(String keyWord) {
        if (clubList == null) {
            clubList = new MutableLiveEvent<>();
        }
        AssociationRepository.getInstance().listFiltered(keyWord, 6, 1).subscribe(new CommonSubscriber<List<AssociationItem>>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<AssociationItem> associations) {
                clubList.postValue(associations);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                clubList.postValue(null);
            }
        });

        return clubList;
    }

    /**
     * Same flow as getClubs, but with fixed arguments 10 and 1 and a list of feeds in place of
     * associations.
     */
    public MutableLiveEvent<List<Feed>> getMemberClubs(String keyWord) {
        if (memberList == null) {
            memberList = new MutableLiveEvent<>();
        }
        AssociationRepository.getInstance().listItemsByKeyword(keyWord, 10, 1).subscribe(new CommonSubscriber<List<Feed>>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<Feed> feedList) {
                memberList.postValue(feedList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                memberList.postValue(null);
            }
        });

        return memberList;
    }

}
