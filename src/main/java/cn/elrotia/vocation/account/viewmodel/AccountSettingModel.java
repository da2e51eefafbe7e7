/*
 * Drives the account settings around WeChat. It starts a WeChat authorization for binding, loads
 * the account status, listens on the app event bus for a successful binding, and sends an unbind
 * request. Each loader lazily creates its MutableLiveEvent and returns that same instance on every
 * call, so callers can observe repeatedly. A repeat call disposes the earlier subscription before
 * starting a new one, and onDestroy disposes whichever subscriptions exist. Only successes are
 * posted, so failures leave observers with no event.
 */
package cn.elrotia.vocation.account.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.account.bean.UserInfo;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 功能模块：账号设置（微信绑定相关）
 */
public class AccountSettingModel extends BasicAndroidViewModel {
    /**
     * Last loaded account status, posted only when the load succeeds.
     */
    private MutableLiveEvent<UserInfo> userInfo;
    private MutableLiveEvent<Boolean> bindResult;

    /**
     * Receives true each time the bus reports a successful WeChat binding and is never set to
     * false.
     */
    private MutableLiveEvent<Boolean> bindWechatResult;

    /**
     * Each subscription is captured in its subscriber's onSubscribe, so a repeat call or onDestroy
     * can cancel it.
     */
    private Disposable userInfoDisposable;
    private Disposable wechatBindDisposable;
    private Disposable bindStatusDisposable;

    public AccountSettingModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.userInfoDisposable != null) {
            this.userInfoDisposable.dispose();
        }
        if (this.wechatBindDisposable != null) {
            this.wechatBindDisposable.dispose();
        }
        if (this.bindStatusDisposable != null) {
            this.bindStatusDisposable.dispose();
        }
    }

    /**
     * 绑定微信
     */
    public void bindWechat(Context context) {
        // Without the WeChat app the request cannot be sent, so a toast is shown instead; a null
        // context skips even the toast.
        if (MyApplication.WXapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // The state value comes back with the authorization response and differs from the
            // login request's value, so binding and login can be told apart.
            req.state = "app_bind_wechat";
            MyApplication.WXapi.sendReq(req);
        } else {
            if (context != null) {
                ToastUtils.show(context.getApplicationContext(), context.getString(R.string.share_check_wx));
            }
        }
    }

    public MutableLiveEvent<UserInfo> loadUserInfo() {
        if (userInfo == null) {
            userInfo = new MutableLiveEvent<>();
        }

        // Cancelling a load that is still running means only the latest response reaches userInfo.
        if (userInfoDisposable != null) {
            userInfoDisposable.dispose();
        }
        // No schedulers are applied here, so the callbacks run on whatever thread getAccountStatus
        // emits on.
        AccountManager.getInstance().getAccountStatus().subscribe(new CommonSubscriber<cn.elrotia.vocation.account.bean.UserInfo>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull cn.elrotia.vocation.account.bean.UserInfo accountStatus) {
                // The loading dialog is dismissed on both success and error, so it cannot stay on
                // screen.
                LoadingDialog.dismiss();
                userInfo.postValue(accountStatus);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                LoadingDialog.dismiss();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                userInfoDisposable = d;
            }
        });

        return userInfo;
    }

    public MutableLiveEvent<Boolean> observeWechatBound() {
        if (bindWechatResult == null) {
            bindWechatResult = new MutableLiveEvent<>();
        }

        if (wechatBindDisposable != null) {
            wechatBindDisposable.dispose();
        }

        // The bus subscription stays open after the first match, so each later success posts true
        // again until it is disposed.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // GetCodeViewModel.bindPhone posts this string after a successful bind;
                        // any other string on the bus is ignored.
                        if (TextUtils.equals(s, "bind_wechat_success")) {
                            bindWechatResult.postValue(true);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        wechatBindDisposable = d;
                    }
                });
        return bindWechatResult;
    }

    public MutableLiveEvent<Boolean> observeBindStatus() {
        if (bindResult == null) {
            bindResult = new MutableLiveEvent<>();
        }

        if (bindStatusDisposable != null) {
            bindStatusDisposable.dispose();
        }

        // This sends the unbind request. bindResult gets true on success, and nothing on failure
        // because onError is not overridden.
        AccountManager.getInstance().unbindWeChat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {

                    @Override
                    public void onNext(Object o) {
                        bindResult.postValue(true);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        bindStatusDisposable = d;
                    }

                });
        return bindResult;
    }
}
