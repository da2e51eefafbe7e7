/*
 * Loads the given user's posts from the trend repository into one lazily created event holder;
 * follow actions are inherited from FollowViewModel.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.trend.TrendRepository;


import java.util.List;

public class SeaStartViewModel extends FollowViewModel {

    private MutableLiveEvent<List<Post>> seaStarList;

    public SeaStartViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Each call sends a new request with fixed arguments 10 and 1 and returns the same holder,
     * which receives the post list, or null on failure.
     */
    public MutableLiveEvent<List<Post>> getSeaStars(String userId) {
        if (seaStarList == null) {
            seaStarList = new MutableLiveEvent<>();
        }
        TrendRepository.getInstance().getMyTrendList(10, 1, userId).subscribe(new CommonSubscriber<List<Post>>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<Post> posts) {
                seaStarList.postValue(posts);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                seaStarList.postValue(null);
            }
        });
        return seaStarList;
    }
}
