package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.j0;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.model.Post;
import cn.elrotia.vocation.seastars.trend.TrendRepository;

import h.a.t0.f_2;

import java.util.List;

public class SeaStartViewModel extends FollowViewModel {

    private MutableLiveEvent<List<Post>> seaStarList;

    public SeaStartViewModel(@j0 Application application) {
        super(application);
    }

    /**
     * Each call starts a new request and returns the same event object, so observe once and call
     * again to refresh. Null is passed on when the load fails.
     */
    public MutableLiveEvent<List<Post>> getSeaStars(String userId) {
        if (seaStarList == null) {
            seaStarList = new MutableLiveEvent<>();
        }
        TrendRepository.getInstance().getMyTrendList(10, 1, userId).subscribe(new CommonSubscriber<List<Post>>() {
            @Override
            public void onNext(@f_2 List<Post> posts) {
                seaStarList.n(posts);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                seaStarList.n(null);
            }
        });
        return seaStarList;
    }
}
