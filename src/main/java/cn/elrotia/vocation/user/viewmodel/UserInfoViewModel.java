/*
 * Uploads a user's avatar and loads extra profile details, publishing each result through its own
 * LiveData, created on first use by getUserInfo or getUserExtra. Each request keeps its
 * Disposable, so a new call cancels the one still running and onDestroy cancels both. Follow
 * actions are inherited from FollowViewModel.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UrlInfo;
import cn.elrotia.vocation.user.bean.UserInfo;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 用户基本信息
 */
public class UserInfoViewModel extends FollowViewModel {
    /**
     * Holds the avatar upload result; it is public, yet stays null until getUserInfo first creates
     * it.
     */
    public MutableLiveData<UrlInfo> userInfo;

    private Disposable uploadDisposable;

    /**
     * Holds the extra profile details; null until getUserExtra first creates it.
     */
    public MutableLiveData<UserInfo> userExtra;

    private Disposable infoDisposable;

    public UserInfoViewModel(@NonNull Application application) {
        super(application);
    }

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
     * Disposing first means only the latest upload can post; a failed upload posts null, so the
     * observer can tell a failure from a success.
     */
    public void uploadUserInfo(File file, String userId) {
        if (uploadDisposable != null) {
            uploadDisposable.dispose();
        }

        MasterMatrixRepository.getInstance().uploadUserAvatar(file, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UrlInfo>() {
                    @Override
                    public void onNext(UrlInfo urlInfo) {
                        // Going through the getter creates the holder even if the caller has not
                        // observed it yet.
                        getUserInfo().postValue(urlInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getUserInfo().postValue(null);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        uploadDisposable = d;
                    }
                });
    }


    public MutableLiveData<UrlInfo> getUserInfo() {
        if (userInfo == null) {
            userInfo = new MutableLiveData<>();
        }
        return userInfo;
    }

    /**
     * Same cancel-then-request pattern as uploadUserInfo, but an error posts nothing, so observers
     * keep the last details they received.
     */
    public void loadUserExtra(String userId) {
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }

        UserRepository.getInstance().getStudentInfo(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onNext(UserInfo userInfo) {
                        getUserExtra().postValue(userInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        infoDisposable = d;
                    }
                });
    }

    /**
     * Lazily creates the holder; the loadUserExtra callback also calls it.
     */
    public MutableLiveData<UserInfo> getUserExtra() {
        if (userExtra == null) {
            userExtra = new MutableLiveData<>();
        }
        return userExtra;
    }


}
