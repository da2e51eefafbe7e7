package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.common.MyApplication;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Holds the create-club requests; media upload handling comes from OssViewModel.
 */
public class ClubCreateModel extends OssViewModel {

    private Disposable clubDisposable;
    private Disposable createDisposable;

    private MutableLiveEvent<MemberProfile> clubLiveData;
    private MutableLiveEvent<Object> result;

    public ClubCreateModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Disposes both pending requests so neither callback writes to its event after the model is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clubDisposable != null) {
            clubDisposable.dispose();
        }

        if (createDisposable != null) {
            createDisposable.dispose();
        }
    }

    /**
     * Each call disposes the previous summary request first, so only the latest response reaches
     * clubLiveData. The same event instance is returned on every call. Errors post null, so
     * observers must handle a null profile.
     */
    public MutableLiveEvent<MemberProfile> fetchClub() {
        if (clubDisposable != null) {
            clubDisposable.dispose();
        }

        if (clubLiveData == null) {
            clubLiveData = new MutableLiveEvent<>();
        }

        AssociationRepository.getInstance()
                .fetchSummary()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<MemberProfile>() {
                    @Override
                    public void onNext(MemberProfile memberProfileResponse) {
                        clubLiveData.postValue(memberProfileResponse);
                    }

                    @Override
                    public void onError(Throwable t) {
                        clubLiveData.postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so the next call or onDestroy can cancel this request.
                        clubDisposable = d;
                    }
                });


        return clubLiveData;
    }

    /**
     * Sends MyApplication.mAssociationCreateBean as it stands at call time, so that shared bean
     * must be filled first. A repeated call disposes the earlier save before starting a new one.
     */
    public MutableLiveEvent<Object> createClub() {

        if (createDisposable != null) {
            createDisposable.dispose();
        }

        if (result == null) {
            result = new MutableLiveEvent<>();
        }

        AssociationRepository.getInstance()
                .saveItem(MyApplication.mAssociationCreateBean)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        result.postValue(o);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        createDisposable = d;
                    }
                });
        return result;
    }

}
