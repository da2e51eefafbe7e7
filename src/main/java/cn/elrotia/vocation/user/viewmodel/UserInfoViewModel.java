package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.j0;
import androidx.lifecycle.u;

import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UrlInfo;
import cn.elrotia.vocation.user.bean.UserInfo;

import h.a.e1.b_2;
import h.a.u0.c_2;

import java.io.File;

/**
 * 用户基本信息
 */
public class UserInfoViewModel extends FollowViewModel {
    /**
     * Public but created lazily. Use getUserInfo and getUserExtra, because the fields stay null
     * until first requested.
     */
    public u<UrlInfo> userInfo;

    private c_2 uploadDisposable;

    public u<UserInfo> userExtra;

    private c_2 infoDisposable;

    public UserInfoViewModel(@j0 Application application) {
        super(application);
    }

    /**
     * Cancels both requests so nothing is published after the view model is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }

        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
    }

    /**
     * Disposing the previous upload first means only the latest upload's result is published. A
     * failure publishes null.
     */
    public void uploadUserInfo(File file, String userId) {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }

        MasterMatrixRepository.getInstance().uploadUserAvatar(file, userId)
                .subscribeOn(b_2.d())
                .observeOn(h.a.s0.d.a_2.c())
                .subscribe(new CommonSubscriber<UrlInfo>() {
                    @Override
                    public void onNext(UrlInfo urlInfo) {
                        getUserInfo().n(urlInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUserInfo().n(null);
                    }

                    @Override
                    public void onSubscribe(c_2 d) {
                        super.onSubscribe(d);
                        // Kept so a later upload or onDestroy can cancel this one.
                        uploadDisposable = d;
                    }
                });
    }


    public u<UrlInfo> getUserInfo() {
        if (userInfo == null) {
            userInfo = new u<>();
        }
        return userInfo;
    }

    /**
     * Replaces any running load. A failure publishes nothing, so observers keep the last value
     * they received.
     */
    public void loadUserExtra(String userId) {
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }

        UserRepository.getInstance().getStudentInfo(userId)
                .subscribeOn(b_2.d())
                .observeOn(h.a.s0.d.a_2.c())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        getUserExtra().n(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(c_2 d) {
                        super.onSubscribe(d);
                        infoDisposable = d;
                    }
                });
    }

    public u<UserInfo> getUserExtra() {
        if (userExtra == null) {
            userExtra = new u<>();
        }
        return userExtra;
    }


}
