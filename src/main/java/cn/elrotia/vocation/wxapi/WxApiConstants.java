/*
 * String constants for WeChat SDK work. BIND_WECHAT_STATE is compared with the auth response state
 * in WXEntryActivity to pick the binding flow.
 */
package cn.elrotia.vocation.wxapi;

public class WxApiConstants {

    public static final String SDK_DEMO_TEST = "wechat_sdk_demo_test";

    /**
     * 是应用授权作用域，如获取用户个人信息則填写snsapi_userinfo
     */
    public static final String SCOPE_USER_INFO = "snsapi_userinfo";

    /**
     * 绑定微信
     */
    public static final String BIND_WECHAT_STATE = "app_bind_wechat";
}
