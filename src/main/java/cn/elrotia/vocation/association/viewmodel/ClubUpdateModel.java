package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;

import io.reactivex.disposables.Disposable;

/**
 * Loads an existing club by id; media uploads come from OssViewModel.
 */
public class ClubUpdateModel extends OssViewModel {

    private Disposable updateDisposable;
    private MutableLiveEvent<AssociationItem> updateResult;

    public ClubUpdateModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
    }

    /**
     * Fetches the club for mClubId. Any earlier request still running is disposed first, and the
     * same event is returned each time.
     */
    public MutableLiveEvent<AssociationItem> updateClub(String mClubId) {

        if (updateDisposable != null) {
            updateDisposable.dispose();
        }

        if (updateResult == null) {
            updateResult = new MutableLiveEvent<>();
        }


        AssociationRepository.getInstance()
                .fetchItem(mClubId)
                .subscribe(new CommonSubscriber<AssociationItem>() {
                    @Override
                    public void onNext(AssociationItem association) {
                        // A null item is dropped, so observers get no event at all rather than a
                        // null.
                        if (association != null) {
                            updateResult.postValue(association);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        updateDisposable = d;
                    }
                });

        return updateResult;
    }
}
