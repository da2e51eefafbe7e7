/*
 * Holds the relative endpoint paths used by the AccountService annotations; with no leading slash,
 * each one resolves against the Retrofit base URL. They are package-private. tokenPath serves both
 * login (POST) and token deletion (DELETE), and refreshTokenPath serves both refresh methods.
 */
package cn.elrotia.vocation.account.auth;

public class AccountUrls {

    private AccountUrls() {

    }
    static final String mobileCodePath = "v2/basic/mobile-code";

    /**
     * The trailing slash stays as it is in the registration URL.
     */
    static final String accountBasePath = "v1/account/";
    static final String loginPath = "v1/account/verificationlogin";

    static final String tokenPath = "v1/account/token";
    static final String refreshTokenPath = "v1/account/refresh/token";

    static final String statePath = "v1/account/state";
    static final String messageTokenPath = "v1/account/message/token";
    static final String wechatPath = "v1/account/wechat";
    static final String getWeChatPath = "v1/account/getWeChat";
    static final String updatePasswordPath = "v1/account/password/update";
    static final String forgetPasswordPath = "v1/account/forget/password";
    static final String savePasswordPath = "v1/account/password/save";
    static final String wechatBindPath = "v1/account/wechatBind";
    static final String unboundPath = "v1/account/unbound";

    //当前账号状态
    static final String statusPath = "v1/account/status";
    static final String codePath = "v1/account/code";

    static final String appLogoutPath = "v1/account/app/logout";
}
