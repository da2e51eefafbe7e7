package cn.elrotia.vocation.association.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.event.MutableLiveEvent;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.common.MyApplication;

import h.a.e1.b_2;
import h.a.s0.d.a_2;
import h.a.u0.c_2;

/**
 * Holds the create-club requests; media upload handling comes from OssViewModel.
 */
public class ClubCreateModel extends OssViewModel {

    private c_2 clubDisposable;
    private c_2 createDisposable;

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
                .subscribeOn(b_2.d())
                .observeOn(a_2.c())
                .subscribe(new CommonSubscriber<MemberProfile>() {
                    @Override
                    public void onNext(MemberProfile memberProfileResponse) {
                        clubLiveData.n(memberProfileResponse);
                    }

                    @Override
                    public void onError(Throwable t) {
                        clubLiveData.n(null);
                    }

                    @Override
                    public void onSubscribe(c_2 d) {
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
                    public void onNext(@h.a.t0.f_2 Object o) {
                        result.n(o);
                    }

                    @Override
                    public void onSubscribe(c_2 d) {
                        super.onSubscribe(d);
                        createDisposable = d;
                    }
                });
        return result;
    }

}
