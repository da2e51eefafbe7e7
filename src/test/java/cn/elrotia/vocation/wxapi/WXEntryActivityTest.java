/*
 * Robolectric tests of WeChat login through WXEntryActivity, with a local ApiServer serving the
 * auth and profile endpoints. weChatAnswer builds the SDK's SendAuth response, sends it through
 * MMessageActV2 to the app's own package, and takes the started intent from the application's
 * shadow. Each test builds WXEntryActivity from that intent. A known account is logged in straight
 * from the token answer. An answer with only userinfo leads through PhoneInputActivity and
 * SMSInputActivity to the bind request. A cancelled answer makes no request and shows an error
 * toast, and an unanswered login closes the screen with a toast. setUp clears the application and
 * the token so every test starts logged out.
 */
package cn.elrotia.vocation.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.account.SMSInputActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import standin.api.ApiServer;

/**
 * WeChat login. WeChat itself can't run here; its answer to the app's SendAuth request is delivered the way the
 * SDK delivers it (an intent to WXEntryActivity built by the SDK's own channel, checksum included).
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        MyApplication.getApp().clear();
        TokenStore.setToken(null);
    }

    /** The intent WeChat sends back after the user answered the authorisation request. */
    private static Intent weChatAnswer(int errCode, String code, String state) {
        // errCode, code and state are set; toBundle writes them into the bundle under the SDK's
        // own keys.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key entry is added by hand beside the response fields before sending.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The channel starts an activity in targetPkgName. Robolectric only records the start, so
        // the intent is then taken from the application's shadow.
        args.targetPkgName = MyApplication.getApp().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        MMessageActV2.send(MyApplication.getApp(), args);
        Intent intent = shadowOf(MyApplication.getApp()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Idles the main looper, then sleeps 20 ms so network threads can answer between idles, for up
     * to 10 seconds. An interrupt ends the loop early, and the final assert then fails unless the
     * condition already holds.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    @Test
    public void aKnownWeChatAccountIsLoggedIn() {
        // The token answer wraps token, refreshToken and uid in tokeninfo. The profile answer
        // supplies the login name that is later read back from UserCache.
        api.answer("auth/v1/account/wechat/token",
                "{\"status\":200,\"result\":{\"tokeninfo\":{\"token\":\"tok-w\",\"refreshToken\":\"ref-w\",\"uid\":\"u-w\"}}}");
        api.answer("career/v1/student/info",
                "{\"status\":200,\"result\":{\"uid\":\"u-w\",\"loginName\":\"13700137000\",\"name\":\"Wei\"}}");
        // SDK_DEMO_TEST is the state in every test; only errCode and code vary.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-1", WxApiConstants.SDK_DEMO_TEST)).setup().get();

        // Login completes asynchronously after both requests, so the test waits before reading the
        // body and the stores.
        waitFor(() -> MyApplication.getApp().isLogined());
        String body = api.lastRequest("auth/v1/account/wechat/token").getBody().readUtf8();
        assertTrue(body, body.contains("\"wechatCode\":\"wx-code-1\""));
        assertEquals("tok-w", TokenStore.getToken());
        assertEquals("13700137000", UserCache.getAccountAccount());
        waitFor(entry::isFinishing);
    }

    @Test
    public void aNewWeChatUserLinksAPhoneNumberByCode() {
        // Only userinfo and no tokeninfo: the app is expected to save the nickname and open
        // PhoneInputActivity instead of logging in.
        api.answer("auth/v1/account/wechat/token",
                "{\"status\":200,\"result\":{\"userinfo\":{\"unionId\":\"union-9\",\"nickname\":\"Wei\",\"headImgUrl\":\"http://127.0.0.1/w.png\"}}}");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-2", WxApiConstants.SDK_DEMO_TEST)).setup().get();
        waitFor(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals("Wei", UserCache.getWechatName());
        // peek waits without consuming the intent; get then takes it to build the phone screen.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(PhoneInputActivity.class.getName(), next.getComponent().getClassName());
        PhoneInputActivity phoneScreen = Robolectric.buildActivity(PhoneInputActivity.class, next).setup().get();

        // The phone screen's check answers and the code answer must be registered before the code
        // tap.
        api.answer("auth/v1/account/getWeChat", "{\"status\":200,\"result\":{\"code\":\"0\"}}");
        api.answer("auth/v1/account/state", "{\"status\":200,\"result\":\"1\"}");
        api.answer("auth/v2/basic/mobile-code", "{\"status\":200,\"result\":true}");
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText("13700137000");
        phoneScreen.findViewById(R.id.tv_code).performClick();
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        assertEquals("4", api.lastRequest("auth/v2/basic/mobile-code").getRequestUrl().queryParameter("type"));
        Intent codeIntent = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals(SMSInputActivity.class.getName(), codeIntent.getComponent().getClassName());
        Activity codeScreen = Robolectric.buildActivity(SMSInputActivity.class, codeIntent).setup().get();

        // The bind answer puts token, refreshToken and uid directly under result, with no
        // tokeninfo wrapper as in the login answer.
        api.answer("auth/v1/account/wechat",
                "{\"status\":200,\"result\":{\"token\":\"tok-b\",\"refreshToken\":\"ref-b\",\"uid\":\"u-b\"}}");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u-b\",\"name\":\"Wei\"}}");
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText("135790");
        codeScreen.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> MyApplication.getApp().isLogined());
        // The bind body must carry the unionId from the first answer, the typed phone number as
        // loginName and the typed code. This proves state passes across all three screens.
        String body = api.lastRequest("auth/v1/account/wechat").getBody().readUtf8();
        assertTrue(body, body.contains("\"unionId\":\"union-9\"") && body.contains("\"loginName\":\"13700137000\"")
                && body.contains("\"code\":\"135790\""));
        assertEquals("tok-b", TokenStore.getToken());
        // Both account screens must close after login; the entry screen is not checked in this
        // test.
        waitFor(() -> codeScreen.isFinishing() && phoneScreen.isFinishing());
    }

    @Test
    public void aCancelledAuthorisationLogsNobodyIn() {
        // A cancelled response carries no code.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null, WxApiConstants.SDK_DEMO_TEST)).setup().get();
        // A single idle is enough here: no request is involved, so the finish and the toast happen
        // on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.app_wx_verify_error), ShadowToast.getTextOfLatestToast());
        // Not a single request reached ApiServer, not even the token request.
        assertTrue(api.requests().isEmpty());
    }

    @Test
    public void aFailedWeChatLoginClosesWithAMessage() {
        // the login service does not answer (404): the callback screen must not stay open, blank
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-code-3", WxApiConstants.SDK_DEMO_TEST)).setup().get();
        // No token answer is registered. Any toast text passes; only its presence is checked,
        // along with the logged-out state.
        waitFor(entry::isFinishing);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(!MyApplication.getApp().isLogined());
    }
}
