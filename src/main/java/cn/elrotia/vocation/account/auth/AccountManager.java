/*
 * Issues account requests through two lazily built Retrofit services: getCommonService for calls
 * on the signed-in account (password, WeChat bind, status, logout) and getNoTokenService for calls
 * made before or during login (codes, login, register, refresh). The send*Code methods first ask
 * getLoginState, record in UserCache whether the number is registered, then either request a code
 * or fail with an AccountErrorCodes key as the message. Only savePassword, updatePassword,
 * checkCode and logoutApp pick io and main schedulers; every other Observable runs on whatever
 * threads the caller chooses. Token refresh comes in a blocking form and a fire-and-forget form.
 */
package cn.elrotia.vocation.account.auth;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.account.bean.UserInfo;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.user.UserCache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import retrofit2.Response;

/**
 * Runs account calls and, on each successful login or refresh, writes the returned token, refresh
 * token and uid into UserCache and TokenStore before subscribers see the result.
 */
public class AccountManager {

    private AccountService service;
    private AccountService noTokenService;
    private AccountService commonService;

    private AccountManager() {

    }

    /**
     * Builds the service on the first call and reuses it afterwards; the field is never reset.
     */
    private AccountService getCommonService() {
        if (commonService == null) {
            commonService = ServiceGenerator.getInstance().createCommonService(AccountService.class);
        }
        return commonService;
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily, and
     * JVM class initialisation gives one instance across threads.
     */
    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final AccountManager INSTANCE = new AccountManager();
    }

    /**
     * Same lazy build as getCommonService, but through createNoTokenCommonService, and kept in its
     * own field.
     */
    private AccountService getNoTokenService() {
        if (noTokenService == null) {
            noTokenService = ServiceGenerator.getInstance().createNoTokenCommonService(AccountService.class);
        }
        return noTokenService;
    }


    /**
     * The body carries only the password; the request runs on the io scheduler and results arrive
     * on the main thread.
     */
    public Observable<Object> savePassword(String password) {
        AccountService.AccountRequest request = new AccountService.AccountRequest();
        request.password = password;
        return getCommonService().savePassword(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * No body and no schedulers, so the subscriber decides the threads.
     */
    public Observable<Object> verificationLogin() {
        return getCommonService().verificationLogin();
    }

    public Observable<Object> updatePassword(String oldPassword, String newPassword) {
        AccountService.AccountRequest request = new AccountService.AccountRequest();
        request.oldPassword = oldPassword;
        request.newPassword = newPassword;
        return getCommonService().updatePassword(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * All four values go in one WeChatBindRequest body; the caller chooses the threads.
     */
    public Observable<Object> bindWeChat(String wechatCode, String code, String loginName, int type) {
        AccountService.WeChatBindRequest request = new AccountService.WeChatBindRequest();
        request.wechatCode = wechatCode;
        request.code = code;
        request.loginName = loginName;
        request.type = type;
        return getCommonService().bindWeChat(request);
    }

    public Observable<Object> unbindWeChat() {
        return getCommonService().unbindWeChat();
    }

    /**
     * Query-only check of a code against loginName and type, delivered on the main thread.
     */
    public Observable<Boolean> checkCode(String loginName, String code, int type) {
        return getNoTokenService().checkCode(loginName, code, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts loginName and password to the forgetPassword endpoint; on each TokenInfo it stores
     * login name, uid, token and refresh token in UserCache, and TokenStore last.
     */
    public Observable<TokenInfo> loginWithPassword(@NonNull final String loginName, String password) {

        AccountService.AccountRequest accountRequest = new AccountService.AccountRequest();
        accountRequest.loginName = loginName;
        accountRequest.password = password;
        return getNoTokenService().forgetPassword(accountRequest).doOnNext(new Consumer<TokenInfo>() {
            @Override
            public void accept(TokenInfo tokenInfo) throws Exception {
                UserCache.setAccountAccount(loginName);
                UserCache.setAccountId(tokenInfo.uid);
                UserCache.setAccountToken(tokenInfo.token);
                UserCache.setRefreshToken(tokenInfo.refreshToken);
                TokenStore.setToken(tokenInfo.token);
            }
        });
    }

    /**
     * Returns the raw state string; the send*Code methods below read "1" and "0" from it, with
     * slightly different rules each.
     */
    public Observable<String> getLoginState(@NonNull String loginName) {
        return getNoTokenService().getLoginState(loginName);
    }


    /**
     * 获取当前账号状态
     */
    public Observable<UserInfo> getAccountStatus() {
        return getCommonService().getStatus();
    }


    /**
     * Package-private shared step that actually requests the SMS code.
     */
    Observable<Object> sendCodeOfType(@NonNull String mobile, int type) {
        return getNoTokenService().sendMobileCode(mobile, type);
    }

    /**
     * Any state other than "1" counts as unregistered, yet a code is requested with loginType (3)
     * in both branches. Example: state "2" sets hasRegistered false and still sends the code.
     */
    public Observable<Object> sendLoginCode(@NonNull final String mobile) {

        return getLoginState(mobile).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String s) {
                if ("1".equals(s)) {
                    UserCache.setHasRegistered(true);
                } else {
                    UserCache.setHasRegistered(false);
                }
                return sendCodeOfType(mobile, AccountService.loginType);
            }
        });
    }

    /**
     * Only "0" counts as unregistered and leads to a code with type 1, the value of registerType.
     * Any other state, such as "1" or "2", marks the number registered and fails with
     * phoneExistError without sending anything.
     */
    public Observable<Object> sendRegisterCode(@NonNull final String mobile) {
        return getLoginState(mobile).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String s) {
                if ("0".equals(s)) {
                    //未注册
                    UserCache.setHasRegistered(false);
                    return sendCodeOfType(mobile, 1);
                } else {
                    UserCache.setHasRegistered(true);
                    return Observable.error(new Throwable(AccountErrorCodes.phoneExistError));
                }
            }
        });
    }

    /**
     * Only "1" proceeds, sending a code with resetPasswordType (2); any other state fails with
     * phoneNotExistError. So a state of "2" is rejected by both register and reset.
     */
    public Observable<Object> sendResetCode(@NonNull final String mobile) {
        return getLoginState(mobile).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String s) {
                if ("1".equals(s)) {
                    //已注册
                    UserCache.setHasRegistered(true);

                    return sendCodeOfType(mobile, AccountService.resetPasswordType);
                } else {
                    UserCache.setHasRegistered(false);
                    return Observable.error(new Throwable(AccountErrorCodes.phoneNotExistError));
                }
            }
        });
    }

    /**
     * A bindType (4) code is sent for every state; on "0" it sets both setRegistered(true) and
     * setHasRegistered(false).
     */
    public Observable<Object> sendBindCode(@NonNull final String mobile) {
        return getLoginState(mobile).flatMap(new Function<String, Observable<Object>>() {
            @Override
            public Observable<Object> apply(String s) {
                if ("0".equals(s)) {
                    //未注册
                    UserCache.setRegistered(true);
                    UserCache.setHasRegistered(false);

                } else {
                    UserCache.setHasRegistered(true);
                }
                return sendCodeOfType(mobile, AccountService.bindType);
            }
        });
    }

    /**
     * Skips the state lookup and leaves registration flags in UserCache as they are.
     */
    public Observable<Object> sendBindCodeDirect(String mobile) {
        return sendCodeOfType(mobile, AccountService.bindType);
    }

    /**
     * Only a code of "1" from getWeChatCode stops the flow with phoneHasBindError. A null response
     * or any other code falls through to sendBindCode, which does its own state lookup, so the
     * success path makes three requests.
     */
    public Observable<Object> sendBindCodeIfUnbound(final String mobile) {
       return getNoTokenService().getWeChatCode(mobile).flatMap(new Function<AccountService.CodeResponse, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(AccountService.CodeResponse codeResponse) throws Exception {
                if (codeResponse != null) {
                    if ("1".equals(codeResponse.code)) {
                        //已绑定
                        return Observable.error(new Throwable(AccountErrorCodes.phoneHasBindError));
                    }
                }
                return sendBindCode(mobile);

            }
        });
    }

    /**
     * uuidCode travels as the unionId field. On success the token goes to TokenStore before the
     * UserCache writes.
     */
    public Observable<TokenInfo> loginWithWeChat(String code, final String loginName, String uuidCode) {
        AccountService.WeChatLoginRequest request = new AccountService.WeChatLoginRequest();
        request.code = code;
        request.loginName = loginName;
        request.unionId = uuidCode;
        return getNoTokenService().loginWeChat(request).doOnNext(new Consumer<TokenInfo>() {
            @Override
            public void accept(TokenInfo tokenInfo) throws Exception {

                TokenStore.setToken(tokenInfo.token);
                UserCache.setAccountToken(tokenInfo.token);
                UserCache.setAccountId(tokenInfo.uid);
                UserCache.setRefreshToken(tokenInfo.refreshToken);
                UserCache.setAccountAccount(loginName);
            }
        });
    }


    /**
     * Tokens are stored only when tokenInfo is set and userInfo is null; no login name is saved.
     * Any other result passes through unchanged for the caller to inspect.
     */
    public Observable<WeChatLoginResult> fetchWeChatInfo(String wechatCode) {
        AccountService.WeChatBindRequest request = new AccountService.WeChatBindRequest();
        request.wechatCode = wechatCode;
        return getNoTokenService().fetchWeChatToken(request).doOnNext(new Consumer<WeChatLoginResult>() {
            @Override
            public void accept(WeChatLoginResult weChatLoginResult) throws Exception {
                if (weChatLoginResult.tokenInfo != null && weChatLoginResult.userInfo == null) {
                    //登录成功
                    TokenStore.setToken(weChatLoginResult.tokenInfo.token);
                    UserCache.setAccountToken(weChatLoginResult.tokenInfo.token);
                    UserCache.setAccountId(weChatLoginResult.tokenInfo.uid);
                    UserCache.setRefreshToken(weChatLoginResult.tokenInfo.refreshToken);
                }
            }
        });
    }

    /**
     * Posts to the token path; besides the credentials, it also saves the avatar returned in
     * TokenInfo.
     */
    public Observable<TokenInfo> loginByPassword(@NonNull final String loginName, String password) {
        AccountService.AccountRequest request = new AccountService.AccountRequest();
        request.loginName = loginName;
        request.password = password;
        return getNoTokenService().loginByPassword(request).doOnNext(new Consumer<TokenInfo>() {
            @Override
            public void accept(TokenInfo tokenInfo) throws Exception {

                TokenStore.setToken(tokenInfo.token);
                UserCache.setAccountToken(tokenInfo.token);
                UserCache.setAccountId(tokenInfo.uid);
                UserCache.setAccountAvatar(tokenInfo.avatar);
                UserCache.setRefreshToken(tokenInfo.refreshToken);
                UserCache.setAccountAccount(loginName);

            }
        });
    }


    /**
     * Same stores as the other logins, plus setSmsLogin(TRUE) to record that this session came
     * from a code login.
     */
    public Observable<TokenInfo> loginByCode(@NonNull final String loginName, String code) {
        AccountService.AccountRequest request = new AccountService.AccountRequest();
        request.loginName = loginName;
        request.code = code;
        return getNoTokenService().loginByCode(request).doOnNext(new Consumer<TokenInfo>() {
            @Override
            public void accept(TokenInfo tokenInfo) throws Exception {
                TokenStore.setToken(tokenInfo.token);
                UserCache.setRefreshToken(tokenInfo.refreshToken);

                UserCache.setAccountToken(tokenInfo.token);
                UserCache.setAccountId(tokenInfo.uid);
                UserCache.setAccountAccount(loginName);
                UserCache.setSmsLogin(Boolean.TRUE);
            }
        });
    }


    /**
     * Sends only the DELETE request; UserCache and TokenStore are not cleared here.
     */
    public Observable<Object> deleteToken() {
        return getCommonService().deleteToken();
    }


    /**
     * Executes the call synchronously, so it must not run on the Android main thread. Prefers the
     * token held by TokenStore and falls back to UserCache. Returns the new token. Returns
     * null when no token is held, on a non-200 reply or empty body (both post
     * "refresh_token_expire"), or on an IOException, which posts nothing.
     */
    public String refreshTokenSync() {

        String currentToken;
        if (TextUtils.isEmpty(TokenStore.getToken())) {
            currentToken = UserCache.getAccountToken();
        } else {
            currentToken = TokenStore.getToken();
        }

        if (TextUtils.isEmpty(currentToken)) {
            return null;
        }

        AccountService.RefreshTokenRequest request = new AccountService.RefreshTokenRequest();
        request.token = currentToken;
        try {

            // execute() blocks until the reply arrives; a network failure surfaces as IOException
            // and skips both the event and the stores.
            Response<TokenInfo> response = getNoTokenService().refreshTokenCall(request).execute();
            // Only exactly 200 passes; another success code such as 201 is still treated as
            // expired and posts the event.
            if (response.code() != 200) {
                EventBus.getInstance().post("refresh_token_expire");
                return null;
            }
            TokenInfo tokenInfo = response.body();
            if (tokenInfo != null) {
                UserCache.setAccountToken(tokenInfo.token);
                // TokenStore is set from the value just written to UserCache, so both hold the
                // same token.
                TokenStore.setToken(UserCache.getAccountToken());
                UserCache.setRefreshToken(tokenInfo.refreshToken);
                return tokenInfo.token;
            } else {
                //发送token过期消息

                EventBus.getInstance().post("refresh_token_expire");

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once after choosing the token the same way as refreshTokenSync; the reply is
     * applied on the main thread. A failed request, including a non-2xx reply that Retrofit's Rx
     * adapter delivers as an error, reaches the empty onError, so no expiry event is posted and
     * the stored tokens stay unchanged.
     */
    public void refreshTokenAsync() {

        String currentToken;
        if (TextUtils.isEmpty(TokenStore.getToken())) {
            currentToken = UserCache.getAccountToken();
        } else {
            currentToken = TokenStore.getToken();
        }
        if (TextUtils.isEmpty(currentToken)) {
            return;
        }
        AccountService.RefreshTokenRequest request = new AccountService.RefreshTokenRequest();
        request.token = currentToken;
        // The catch only sees exceptions thrown while subscribing; errors from the request itself
        // go to onError.
        try {
            getNoTokenService().refreshToken(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<TokenInfo>() {
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(TokenInfo tokenInfo) {
                    if (tokenInfo != null) {
                        UserCache.setAccountToken(tokenInfo.token);
                        TokenStore.setToken(UserCache.getAccountToken());
                        UserCache.setRefreshToken(tokenInfo.refreshToken);
                    } else {
                        EventBus.getInstance().post("refresh_token_expire");

                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the TokenInfo without storing anything; AccountRepository.registerAndLogin writes
     * the credentials.
     */
    public Observable<TokenInfo> registerAccount(@NonNull final String loginName, String password, String code) {
        AccountService.AccountRequest request = new AccountService.AccountRequest();
        request.loginName = loginName;
        request.password = password;
        request.code = code;

        return getNoTokenService().register(request);
    }

    /**
     * Runs on io and delivers on main; it does not clear local tokens.
     */
    public Observable<Object> logoutApp() {
        return getCommonService().logoutApp().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
