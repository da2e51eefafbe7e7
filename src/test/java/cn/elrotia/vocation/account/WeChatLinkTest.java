/*
 * These tests link WeChat to an account logged in by SMS. setUp logs in as "u-3", answers the
 * status request (WeChat not yet linked) and getWeChat, opens settings and taps the bind row.
 * WeChat itself is not present under Robolectric, so its reply is simulated by building
 * WXEntryActivity from a response intent. weChatAnswered then follows it into the code screen and
 * asks for the SMS code. Each test registers the code-check answer, and it registers the bind
 * answer only where linking should succeed.
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.account.AccountTestSupport.click;
import static cn.elrotia.vocation.account.AccountTestSupport.follow;
import static cn.elrotia.vocation.account.AccountTestSupport.type;
import static cn.elrotia.vocation.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.wxapi.WXEntryActivity;
import cn.elrotia.vocation.wxapi.WxApiConstants;
import standin.api.ApiServer;

/** Link WeChat to the logged-in account: WeChat's answer, then an SMS code to the account's phone. */
@RunWith(RobolectricTestRunner.class)
public class WeChatLinkTest {

    private ApiServer api;
    private AccountSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        AccountTestSupport.signedOut();
        AccountTestSupport.logInBySms(api, "13800138000", "u-3");
        api.answer("auth/v1/account/status", "{\"status\":200,\"result\":{\"isPassword\":true,\"isWechat\":false}}");
        api.answer("auth/v1/account/getWeChat", "{\"status\":200,\"result\":{\"code\":\"0\"}}");
        settings = AccountTestSupport.accountSettings();
        // The row is tapped in setUp, so every test begins after the row's reaction; the first
        // test checks the toast that this tap left.
        click(settings, R.id.setting_bind_wx);
    }

    private WxBindGetCodeActivity weChatAnswered() {
        // The reply carries ERR_OK, the code "wx-bind-1" and BIND_WECHAT_STATE, which sends the
        // entry screen on to the bind code screen. That code later appears as wechatCode in the
        // bind body.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                AccountTestSupport.weChatAnswer(BaseResp.ErrCode.ERR_OK, "wx-bind-1", WxApiConstants.BIND_WECHAT_STATE)).setup().get();
        // The entry activity finishes itself once it has passed the reply on.
        assertTrue(entry.isFinishing());
        WxBindGetCodeActivity bind = follow(entry, WxBindGetCodeActivity.class);
        click(bind, R.id.tv_code);
        // The code request is told apart by its type query parameter "4"; the same type 4 appears
        // again in the bind body.
        waitFor(() -> "4".equals(api.lastRequest("auth/v2/basic/mobile-code").getRequestUrl().queryParameter("type")));
        // The code is typed once it has been sent: the screen's "code sent" toast comes before what follows.
        waitFor(() -> bind.getString(R.string.account_send_code).equals(ShadowToast.getTextOfLatestToast()));
        // getWeChat is sent with the phone number of the login made in setUp as loginName.
        assertEquals("13800138000", api.lastRequest("auth/v1/account/getWeChat").getRequestUrl().queryParameter("loginName"));
        return bind;
    }

    @Test
    public void weChatIsLinkedAfterTheSmsCode() {
        // WeChat is not installed here: the row asks for it instead of sending the request.
        assertEquals(settings.getString(R.string.share_check_wx), ShadowToast.getTextOfLatestToast());
        // A successful code check lets submit go on to the bind request.
        api.answer("auth/v1/account/code", "{\"status\":200,\"result\":true}");
        api.answer("auth/v1/account/wechatBind", "{\"status\":200,\"result\":true}");
        WxBindGetCodeActivity bind = weChatAnswered();
        type(bind, R.id.et_code, "9090");
        click(bind, R.id.tv_submit);
        waitFor(bind::isFinishing);
        String body = api.lastRequest("auth/v1/account/wechatBind").getBody().readUtf8();
        // The bind body has to carry all four values: the code from the WeChat reply, the typed
        // SMS code, the login name and type 4.
        assertTrue(body, body.contains("\"wechatCode\":\"wx-bind-1\"") && body.contains("\"code\":\"9090\"")
                && body.contains("\"loginName\":\"13800138000\"") && body.contains("\"type\":4"));
        waitFor(() -> settings.getString(R.string.app_bind_wx_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aWrongCodeLinksNothing() {
        // The code check answers 400 with show true. Its msg is expected word for word in the
        // error hint below.
        api.answer("auth/v1/account/code", 400, "{\"status\":400,\"error\":\"x20002\",\"msg\":\"The code is wrong\",\"show\":true}");
        WxBindGetCodeActivity bind = weChatAnswered();
        type(bind, R.id.et_code, "1111");
        click(bind, R.id.tv_submit);
        TextView hint = bind.findViewById(R.id.reset_pwd_error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("The code is wrong", hint.getText().toString());
        // A null here shows that a failed code check stops the flow before any bind request is
        // sent.
        assertNull(api.lastRequest("auth/v1/account/wechatBind"));
    }
}
