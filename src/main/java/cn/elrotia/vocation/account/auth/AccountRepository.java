/*
 * Gives screens one entry point for account work: it forwards to AccountManager and, for logins,
 * loads the user profile. Each login method takes the TokenInfo that AccountManager has already
 * stored and fetches the student record for its uid from UserRepository. It then sets the
 * logged-in flag and avatar in UserCache, stamps updateTime with the current millis and makes the
 * record the current user in UserViewHelper. An error at any step ends the chain before the
 * logged-in flag is set. registerAndLogin stores the tokens itself and hands off to
 * UserRepository.initStudent instead.
 */
package cn.elrotia.vocation.account.auth;

import androidx.annotation.NonNull;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.api.UserRepository;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class AccountRepository {

    private AccountManager accountManager;

    private UserRepository userService;

    /**
     * Both collaborators are singletons fetched once, so every instance of this class shares them.
     */
    public AccountRepository() {
        accountManager = AccountManager.getInstance();
        userService = UserRepository.getInstance();
    }

    public Observable<Boolean> checkCode(String loginName, String code, int type) {
        return accountManager.checkCode(loginName, code, type);
    }

    /**
     * Goes through AccountManager.loginWithPassword; the manager's doOnNext runs first, so the
     * token and uid are stored before getStudentInfo is called.
     */
    public Observable<UserInfo> loginWithPassword(@NonNull final String loginName, @NonNull String password) {
        return accountManager.loginWithPassword(loginName, password).flatMap(new Function<TokenInfo, Observable<UserInfo>>() {
            @Override
            public Observable<UserInfo> apply(TokenInfo tokenInfo) {
                return userService.getStudentInfo(tokenInfo.uid);
            }

        }).doOnNext(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {

                UserCache.setLoggedInValue(Boolean.TRUE);
                UserCache.setAccountAvatar(userInfo.avatar);
                // updateTime is set to now before the record reaches UserViewHelper, so it
                // reflects the moment of this fetch.
                userInfo.updateTime = System.currentTimeMillis();
                UserViewHelper.getInstance().setCurrentUser(userInfo);
            }
        });
    }

    public Observable<String> getLoginState(@NonNull String loginName) {
        return accountManager.getLoginState(loginName);
    }

    public Observable<Object> sendLoginCode(@NonNull String mobile) {

        return accountManager.sendLoginCode(mobile);
    }

    public Observable<Object> sendRegisterCode(@NonNull String mobile) {
        return accountManager.sendRegisterCode(mobile);
    }

    public Observable<Object> sendResetCode(@NonNull String mobile) {
        return accountManager.sendResetCode(mobile);
    }

    public Observable<Object> sendBindCode(@NonNull String mobile) {
        return accountManager.sendBindCode(mobile);
    }

    public Observable<Object> sendBindCodeIfUnbound(@NonNull String mobile) {
        return accountManager.sendBindCodeIfUnbound(mobile);
    }

    /**
     * The avatar that AccountManager saved from TokenInfo is overwritten here by the avatar in the
     * fetched profile.
     */
    public Observable<UserInfo> loginByPassword(@NonNull final String loginName, String password) {
        return accountManager.loginByPassword(loginName, password).flatMap(new Function<TokenInfo, Observable<UserInfo>>() {
            @Override
            public Observable<UserInfo> apply(TokenInfo tokenInfo) {
                return userService.getStudentInfo(tokenInfo.uid);
            }

        }).doOnNext(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {

                UserCache.setLoggedInValue(Boolean.TRUE);
                UserCache.setAccountAvatar(userInfo.avatar);
                userInfo.updateTime = System.currentTimeMillis();
                UserViewHelper.getInstance().setCurrentUser(userInfo);
            }
        });
    }

    /**
     * Same chain as loginByPassword; the SMS-login flag set by AccountManager is left in place.
     */
    public Observable<UserInfo> loginByCode(@NonNull final String loginName, String code) {
        return accountManager.loginByCode(loginName, code).flatMap(new Function<TokenInfo, Observable<UserInfo>>() {
            @Override
            public Observable<UserInfo> apply(TokenInfo tokenInfo) {
                return userService.getStudentInfo(tokenInfo.uid);
            }

        }).doOnNext(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {
                UserCache.setLoggedInValue(Boolean.TRUE);
                UserCache.setAccountAvatar(userInfo.avatar);
                userInfo.updateTime = System.currentTimeMillis();
                UserViewHelper.getInstance().setCurrentUser(userInfo);
            }
        });
    }

    /**
     * Plain pass-through: no profile fetch and no logged-in flag, even when AccountManager has
     * stored tokens.
     */
    public Observable<WeChatLoginResult> fetchWeChatInfo(String wechatCode) {
        return accountManager.fetchWeChatInfo(wechatCode);
    }

    /**
     * Same chain as the other logins, fed by the WeChat token call with uuidCode sent as unionId.
     */
    public Observable<UserInfo> loginWithWeChat(@NonNull String code, String loginName, String uuidCode) {

        return accountManager.loginWithWeChat(code, loginName, uuidCode).flatMap(new Function<TokenInfo, Observable<UserInfo>>() {

            @Override
            public Observable<UserInfo> apply(TokenInfo tokenInfo) {
                return userService.getStudentInfo(tokenInfo.uid);
            }

        }).doOnNext(new Consumer<UserInfo>() {
            @Override
            public void accept(UserInfo userInfo) throws Exception {
                UserCache.setLoggedInValue(Boolean.TRUE);
                UserCache.setAccountAvatar(userInfo.avatar);
                userInfo.updateTime = System.currentTimeMillis();
                UserViewHelper.getInstance().setCurrentUser(userInfo);
            }
        });
    }

    /**
     * Only the server-side token delete; local caches are not cleared here.
     */
    public Observable<Object> logout() {
        return accountManager.deleteToken();
    }

    /**
     * 注册后再登录
     */
    public Observable<UserInfo> registerAndLogin(@NonNull final String loginName, @NonNull String password, String code) {
        // The map stores the credentials, because registerAccount does not, and passes the uid on
        // to initStudent. Unlike the login methods, this chain sets neither the logged-in flag nor
        // the current user.
        return accountManager.registerAccount(loginName, password, code).map(new Function<TokenInfo, String>() {
            @Override
            public String apply(TokenInfo tokenInfo) {

                TokenStore.setToken(tokenInfo.token);
                UserCache.setAccountAccount(loginName);
                UserCache.setAccountToken(tokenInfo.token);
                UserCache.setRefreshToken(tokenInfo.refreshToken);
                UserCache.setAccountId(tokenInfo.uid);
                return tokenInfo.uid;
            }
        }).flatMap(new Function<String, Observable<UserInfo>>() {

            @Override
            public Observable<UserInfo> apply(String uid) {
                return UserRepository.getInstance().initStudent(uid);
            }
        });
    }

}
