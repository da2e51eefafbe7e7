/*
 * Activity that receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent
 * to the SDK, which calls onResp. A share response of type 2 posts an event. An auth response
 * either forwards its code to the bind screen or goes through loginWithWxCode. That method sends
 * users without a token to phone input, or passes the token's uid to loginWithUserToken, which
 * caches the profile and posts "login_success". Three Disposable fields hold requests, and
 * onDestroy cancels them. Most paths end in finish(), but a share of another type, or a login
 * result with neither token nor profile, leaves the activity open.
 */
package cn.elrotia.vocation.wxapi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.account.WxBindGetCodeActivity;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.account.auth.TokenInfo;
import cn.elrotia.vocation.account.auth.WeChatLoginResult;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.api.UserRepository;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 微信API回调接收Activity
 */
public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    /**
     * Holds the profile request from loginWithUserToken, so a repeated call cancels the earlier
     * one.
     */
    private Disposable loginDisposable;

    /**
     * Holds the WeChat code exchange started in loginWithWxCode.
     */
    private Disposable bindDisposable;

    private Disposable authDisposable;

    private IWXAPI wxApi;

    /**
     * 根据微信code获取登录结果, 已有账号则登录, 否则跳转到绑定手机号页面
     */
    private void loginWithWxCode(String wxCode) {

        // Only the newest code's exchange may act, because a superseded result could otherwise
        // route or finish the activity twice.
        if (bindDisposable != null) bindDisposable.dispose();

        new AccountRepository().fetchWeChatInfo(wxCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<WeChatLoginResult>() {
                               @SuppressLint("CheckResult")
                               @Override
                               public void onNext(final WeChatLoginResult result) {
                                   // This closes the loading dialog that onResp showed before
                                   // starting the exchange.
                                   LoadingDialog.dismiss();
                                   TokenInfo tokenInfo = result.tokenInfo;
                                   // With no token but a WeChat profile, the user has no linked
                                   // account. The avatar and nickname are cached for the binding
                                   // flow, and phone input opens with mode 4, the union id and
                                   // true. If both values are null, neither branch runs.
                                   if (tokenInfo == null && result.userInfo != null) {
                                       // 跳转到绑定手机号页面
                                       UserCache.setWechatImg(result.userInfo.headImgUrl);
                                       UserCache.setWechatName(result.userInfo.nickname);
                                       PhoneInputActivity.start(WXEntryActivity.this, 4, result.userInfo.unionId, true);
                                       finish();
                                       return;
                                   }
                                   // The uid from the token, not a separate token string, is what
                                   // loginWithUserToken receives as its user token.
                                   if (tokenInfo != null) {
                                       loginWithUserToken(tokenInfo.uid);
                                   }
                               }

                               @Override
                               public void onError(Throwable e) {
                                   // The dialog is closed, the error is shown and the activity finishes.
                                   super.onError(e);
                                   finish();
                               }

                               @Override
                               public void onSubscribe(Disposable d) {
                                   // This only saves the handle and does not call the base
                                   // onSubscribe.
                                   bindDisposable = d;
                               }

                               @Override
                               public void onComplete() {

                               }
                           }
                );
    }

    /**
     * 获取用户信息并保存登录状态
     */
    private void loginWithUserToken(String userToken) {
        // A second call cancels the first profile request, so only one result updates the cache.
        if (loginDisposable != null) loginDisposable.dispose();

        UserRepository.getInstance().getStudentInfo(userToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loginDisposable = d;
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        // The cache and current user are updated before the analytics calls and
                        // the "login_success" event. Listeners that react to the event therefore
                        // already see the new account values.
                        UserCache.setLoggedInValue(Boolean.TRUE);
                        // The moment of this login is written into the profile object before it
                        // becomes the current user.
                        userInfo.updateTime = System.currentTimeMillis();
                        UserCache.setAccountAccount(userInfo.loginName);
                        UserCache.setAccountId(userInfo.uid);
                        UserCache.setAccountAvatar(userInfo.avatar);
                        UserViewHelper.getInstance().setCurrentUser(userInfo);
                        AnalyticsTracker.getInstance().trackUserInfo(WXEntryActivity.this);
                        AnalyticsTracker.getInstance().trackPageWithTypeAndUid(WXEntryActivity.this, "login_success", 2);
                        EventBus.getInstance().post("login_success");
                        finish();
                    }

                    // Errors show the error, and the activity finishes.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK handle is created and registered with the same app id before handleIntent. Only
        // after that does the SDK dispatch the callback to onReq or onResp.
        String appId = String.valueOf(KeyboardUtils.getMetaValue(this, "WX_ID"));
        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        wxApi.registerApp(appId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginDisposable != null) loginDisposable.dispose();
        if (bindDisposable != null) bindDisposable.dispose();
        if (authDisposable != null) authDisposable.dispose();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest callback instead of the intent
        // that first created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp resp) {
        // Failure codes always finish here. A successful login finishes later, when its request
        // succeeds or fails.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Among share responses, only type 2 posts "association_shape_success" and
                // finishes. Any other type leaves the activity running.
                if (resp instanceof SendMessageToWX.Resp) {
                    switch (resp.getType()) {
                        case 2:
                            EventBus.getInstance().post("association_shape_success");
                            finish();
                            break;
                    }
                } else {
                    // Every successful response that is not a share is cast to SendAuth.Resp. The
                    // dialog stays up while its code is used.
                    LoadingDialog.show(this, R.string.progress_msg);
                    String code = "";
                    SendAuth.Resp authResp = (SendAuth.Resp) resp; // 授权成功
                    code = authResp.code;
                    // The request state tells the flows apart. BIND_WECHAT_STATE sends the code to
                    // the bind screen, and any other state goes to login.
                    if (TextUtils.equals(WxApiConstants.BIND_WECHAT_STATE, authResp.state)) {
                        WxBindGetCodeActivity.start(this, code);
                        finish();
                    } else loginWithWxCode(code);

                }
                break;
            // 发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Cancel falls through to denied, so both show the same verification-error toast
                // before finishing.
                ToastUtils.show(WXEntryActivity.this, getString(R.string.app_wx_verify_error));
                finish();
                break;
            // Any other error code finishes silently, without a toast.
            default: // 其他
                finish();
                break;
        }
    }
}
