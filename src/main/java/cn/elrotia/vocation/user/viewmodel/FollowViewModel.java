/*
 * Runs the follow and unfollow flow for a user. toggleFollow checks login, then either submits at
 * once or first asks for confirmation in a dialog; submitFollow sends the request and publishes
 * the outcome. Outcomes are posted to the shared FollowLiveData singleton, so every screen
 * observing it sees changes made anywhere. A posted null means the request failed or the user
 * cancelled the dialog.
 */
package cn.elrotia.vocation.user.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.api.UserService;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 关注相关业务逻辑处理
 */
public class FollowViewModel extends BasicAndroidViewModel {

    /**
     * Last follow result built in submitFollow; reset to null on failure.
     */
    private UserBrief followInfo;

    public FollowViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The request status flips the current one: a current status of 2 sends 1, and any other
     * value, such as 0 or 1, sends 2.
     */
    private void submitFollow(final String followUserId, final int followStatus) {
        UserService.FollowRequest request = new UserService.FollowRequest();
        request.userId = UserCache.getAccountId();
        request.followUserId = followUserId;
        request.status = followStatus == 2 ? 1 : 2;

        UserRepository.getInstance().follow(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String followStatus) {
                        followInfo = new UserBrief();
                        followInfo.uid = followUserId;
                        // The server returns the new status as text, and only an all-digit string
                        // is parsed; otherwise followStatus keeps whatever value a new UserBrief
                        // starts with.
                        if (followStatus != null && TextUtils.isDigitsOnly(followStatus)) {
                            followInfo.followStatus = Integer.parseInt(followStatus);
                        }
                        FollowLiveData.getInstance().postValue(followInfo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        followInfo = null;
                        FollowLiveData.getInstance().postValue(null);
                    }
                });
    }

    public FollowLiveData getFollowLiveData() {
        return FollowLiveData.getInstance();
    }

    //关注
    public void toggleFollow(final FragmentActivity activity, final String followUserId, final int followStatus) {
        if (!LoginUtils.ensureLoggedInAndOnline(activity)) {
            return;
        }
        // Status 2 submits right away, while every other status needs confirmation first;
        // cancelling posts null to the shared holder, the same value a failure posts.
        if (followStatus == 2) {
            submitFollow(followUserId, followStatus);
        } else {
            CustomDialog mdf = new CustomDialog(8);
            mdf.setConfirmListener(new CustomDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    submitFollow(followUserId, followStatus);
                }
            });
            mdf.setCancelListener(new CustomDialog.CancelListener() {
                @Override
                public void cancel() {
                    FollowLiveData.getInstance().postValue(null);
                }
            });
            // Without an activity the dialog is never shown, so no request is sent.
            if (activity != null) {
                mdf.show(activity.getSupportFragmentManager(), "mdf");
            }
        }
    }
}
