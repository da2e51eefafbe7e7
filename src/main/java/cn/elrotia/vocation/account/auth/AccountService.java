/*
 * Declares the account HTTP endpoints for Retrofit along with their request and response bodies,
 * whose fields fastjson maps to the key given in each @JSONField. Paths come from AccountUrls and
 * resolve against the base URL of the service that ServiceGenerator builds. Every call returns an
 * RxJava Observable except refreshTokenCall, a Call that refreshTokenSync executes on the caller's
 * thread. The four int constants are the type values sent with sendMobileCode for register, reset,
 * login and bind codes.
 */
package cn.elrotia.vocation.account.auth;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.vocation.account.bean.UserInfo;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AccountService {

    /**
     * Interface fields are implicitly public static final, so callers read these as
     * AccountService.loginType and so on.
     */
    int registerType = 1;
    int resetPasswordType = 2;
    int loginType = 3;
    int bindType = 4;

    /**
     * Body of loginWeChat; AccountManager fills unionId from its uuidCode argument.
     */
    class WeChatLoginRequest {
        @JSONField(name = "loginName")
        public String loginName;

        @JSONField(name = "unionId")
        public String unionId;

        @JSONField(name = "code")
        public String code;
    }

    /**
     * Shared by bindWeChat, which fills all four fields, and fetchWeChatToken, which sets only
     * wechatCode.
     */
    class WeChatBindRequest {
        @JSONField(name = "wechatCode")
        public String wechatCode;

        @JSONField(name = "code")
        public String code;

        @JSONField(name = "loginName")
        public String loginName;

        @JSONField(name = "type")
        public int type;
    }

    /**
     * One body for several endpoints; each caller fills only the fields its endpoint needs.
     */
    class AccountRequest {
        @JSONField(name = "loginName")
        public String loginName;

        @JSONField(name = "password")
        public String password;

        @JSONField(name = "oldPassword")
        public String oldPassword;

        @JSONField(name = "newPassword")
        public String newPassword;

        @JSONField(name = "code")
        public String code;
    }

    class PasswordUpdateRequest {
        @JSONField(name = "loginName")
        public String loginName;

        @JSONField(name = "oldPassword")
        public String oldPassword;

        @JSONField(name = "newPassword")
        public String newPassword;
    }


    @POST(AccountUrls.savePasswordPath)
    Observable<Object> savePassword(@Body AccountRequest accountRequest);

    @GET(AccountUrls.statusPath)
    Observable<UserInfo> getStatus();

    @POST(AccountUrls.loginPath)
    Observable<Object> verificationLogin();

    @POST(AccountUrls.wechatBindPath)
    Observable<Object> bindWeChat(@Body WeChatBindRequest request);


    /**
     * Same path as refreshTokenCall: this Observable form serves refreshTokenAsync.
     */
    @POST(AccountUrls.refreshTokenPath)
    Observable<TokenInfo> refreshToken(@Body RefreshTokenRequest request);

    @POST(AccountUrls.wechatPath)
    Observable<TokenInfo> loginWeChat(@Body WeChatLoginRequest request);

    /**
     * The only path written inline here rather than taken from AccountUrls.
     */
    @POST("v1/account/wechat/token")
    Observable<WeChatLoginResult> fetchWeChatToken(@Body WeChatBindRequest request);

    @POST(AccountUrls.unboundPath)
    Observable<Object> unbindWeChat();

    @POST(AccountUrls.accountBasePath)
    Observable<TokenInfo> register(@Body AccountRequest accountRequest);

    @POST(AccountUrls.messageTokenPath)
    Observable<TokenInfo> loginByCode(@Body AccountRequest accountRequest);

    @POST(AccountUrls.forgetPasswordPath)
    Observable<TokenInfo> forgetPassword(@Body AccountRequest accountRequest);

    @POST(AccountUrls.refreshTokenPath)
    Call<TokenInfo> refreshTokenCall(@Body RefreshTokenRequest request);

    @DELETE(AccountUrls.tokenPath)
    Observable<Object> deleteToken();

    @POST(AccountUrls.updatePasswordPath)
    Observable<Object> updatePassword(@Body AccountRequest accountRequest);

    /**
     * Parameters travel as query-string values, with type as an int.
     */
    @GET(AccountUrls.codePath)
    Observable<Boolean> checkCode(@Query("loginName") String loginName, @Query("code") String code, @Query("type") int type);

    @GET(AccountUrls.mobileCodePath)
    Observable<Object> sendMobileCode(@Query("mobile") String mobile, @Query("type") int type);

    @GET(AccountUrls.getWeChatPath)
    Observable<CodeResponse> getWeChatCode(@Query("loginName") String loginName);

    /**
     * Reply of getWeChatCode; a code of "1" makes sendBindCodeIfUnbound stop with
     * phoneHasBindError.
     */
    class CodeResponse {
        @JSONField(name="code")
        public String code;
    }

    @GET(AccountUrls.statePath)
    Observable<String> getLoginState(@Query("loginName") String loginName);

    /**
     * POST on the token path logs in, while deleteToken uses DELETE on the same path.
     */
    @POST(AccountUrls.tokenPath)
    Observable<TokenInfo> loginByPassword(@Body AccountRequest accountRequest);

    @POST(AccountUrls.appLogoutPath)
    Observable<Object> logoutApp();

    /**
     * Body of both refresh calls, carrying the current token.
     */
    class RefreshTokenRequest {
        @JSONField(name = "token")
        public String token;

    }
}
