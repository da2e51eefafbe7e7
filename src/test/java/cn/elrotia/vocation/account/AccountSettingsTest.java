/*
 * Tests the account settings screens in Robolectric against a local API server, following each
 * flow from a tap to the request the server records. Each test starts signed out and logs in by
 * SMS code. It then opens the settings through openSettings, which scripts the account status
 * answer and waits until the password row has text. Answers are always registered with api.answer
 * before the action that sends the request, because the screens call the server as soon as they
 * open or a button is pressed. Results are read back by path with lastRequest, and screen state is
 * polled with waitFor.
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.account.AccountTestSupport.click;
import static cn.elrotia.vocation.account.AccountTestSupport.confirmDialog;
import static cn.elrotia.vocation.account.AccountTestSupport.follow;
import static cn.elrotia.vocation.account.AccountTestSupport.type;
import static cn.elrotia.vocation.account.AccountTestSupport.waitFor;
import static cn.elrotia.vocation.account.AccountTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;
import standin.api.ApiServer;

/**
 * Account settings, passwords, unlink WeChat: a user logged in through the phone screens opens the
 * account settings (as the settings screen does, with AccountSettingActivity.start).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * The number used for the SMS login, expected again later as the loginName query of the
     * account code request.
     */
    private static final String PHONE = "13800138000";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // The server must run before the login, which goes through it; signedOut clears any
        // session a previous test left.
        api = LocalApi.start();
        AccountTestSupport.signedOut();
        AccountTestSupport.logInBySms(api, PHONE, "u-1");
    }

    /**
     * Builds the status answer from the two flags, so one helper covers every row state; waiting
     * for the password row's text proves the answer has arrived before any test reads the rows.
     */
    private AccountSettingActivity openSettings(boolean hasPassword, boolean weChatLinked) {
        api.answer("auth/v1/account/status", "{\"status\":200,\"result\":{\"isPassword\":" + hasPassword
                + ",\"isWechat\":" + weChatLinked + ",\"name\":\"Wei\"}}");
        AccountSettingActivity settings = AccountTestSupport.accountSettings();
        CommonArrowItem pwdRow = settings.findViewById(R.id.setting_pwd_update);
        waitFor(() -> pwdRow.getContent() != null && pwdRow.getContent().length() > 0);
        return settings;
    }

    @Test
    public void theSettingsShowTheAccountState() {
        AccountSettingActivity settings = openSettings(true, true);
        // Strips the "Bearer " prefix so only the token issued at login is compared.
        assertEquals("tok-u-1", api.lastRequest("auth/v1/account/status").getHeader("Authorization").replace("Bearer ", ""));
        assertEquals(settings.getString(R.string.normal_update),
                ((CommonArrowItem) settings.findViewById(R.id.setting_pwd_update)).getContent());
        // With the account linked, the WeChat row shows the name from the status answer rather
        // than a fixed label.
        assertEquals("Wei", ((CommonArrowItem) settings.findViewById(R.id.setting_bind_wx)).getContent());
    }

    @Test
    public void theUserChangesThePassword() {
        api.answer("auth/v1/account/password/update", "{\"status\":200,\"result\":true}");
        AccountSettingActivity settings = openSettings(true, false);
        click(settings, R.id.setting_pwd_update);
        PasswordUpdateActivity update = follow(settings, PasswordUpdateActivity.class);
        type(update, R.id.et_pwd, "old1234");
        type(update, R.id.et_pwd_new, "new5678");
        click(update, R.id.tv_submit);
        // The update screen finishing is the success signal, and only then is the request body
        // read; it must carry both passwords as JSON fields.
        waitFor(update::isFinishing);
        String body = api.lastRequest("auth/v1/account/password/update").getBody().readUtf8();
        assertTrue(body, body.contains("\"oldPassword\":\"old1234\"") && body.contains("\"newPassword\":\"new5678\""));
    }

    @Test
    public void aWrongCurrentPasswordIsShownUnderIt() {
        // A 400 with show set to true; the screen is expected to put its own error text under the
        // current password field and stay open.
        api.answer("auth/v1/account/password/update", 400,
                "{\"status\":400,\"error\":\"x350003\",\"msg\":\"wrong\",\"show\":true}");
        AccountSettingActivity settings = openSettings(true, false);
        click(settings, R.id.setting_pwd_update);
        PasswordUpdateActivity update = follow(settings, PasswordUpdateActivity.class);
        type(update, R.id.et_pwd, "old1234");
        type(update, R.id.et_pwd_new, "new5678");
        click(update, R.id.tv_submit);
        TextView oldHint = update.findViewById(R.id.reset_pwd_old_error_hint);
        waitFor(() -> oldHint.getVisibility() == View.VISIBLE);
        assertEquals(update.getString(R.string.setting_pwd_error), oldHint.getText().toString());
        assertFalse(update.isFinishing());
    }

    @Test
    public void aUserWithoutPasswordSetsOneAfterAnSmsCode() {
        api.answer("auth/v1/account/code", "{\"status\":200,\"result\":true}");
        api.answer("auth/v1/account/password/save", "{\"status\":200,\"result\":true}");
        AccountSettingActivity settings = openSettings(false, false);
        // Without a password the row reads normal_setting, and tapping it leads to the SMS code
        // screen instead of the update screen.
        assertEquals(settings.getString(R.string.normal_setting),
                ((CommonArrowItem) settings.findViewById(R.id.setting_pwd_update)).getContent());
        click(settings, R.id.setting_pwd_update);
        PasswordSettingGetCodeActivity getCode = follow(settings, PasswordSettingGetCodeActivity.class);
        click(getCode, R.id.tv_code);
        // The login before sent a type 3 code; this screen asks for a type 2 (reset) code.
        waitFor(() -> "2".equals(api.lastRequest("auth/v2/basic/mobile-code").getRequestUrl().queryParameter("type")));
        waitFor(() -> getCode.getString(R.string.account_send_code).equals(ShadowToast.getTextOfLatestToast()));
        type(getCode, R.id.et_code, "5555");
        click(getCode, R.id.tv_submit);
        // Waits until the next screen is started, so the code check request has been sent before
        // its loginName is read.
        waitFor(() -> shadowOf(getCode).peekNextStartedActivity() != null);
        assertEquals(PHONE, api.lastRequest("auth/v1/account/code").getRequestUrl().queryParameter("loginName"));
        PasswordSettingActivity setPwd = follow(getCode, PasswordSettingActivity.class);
        type(setPwd, R.id.et_pwd, "pass2024");
        click(setPwd, R.id.tv_submit);
        // Both the set screen and the code screen must finish, which returns the user to the
        // settings.
        waitFor(() -> setPwd.isFinishing() && getCode.isFinishing());
        assertTrue(api.lastRequest("auth/v1/account/password/save").getBody().readUtf8().contains("\"password\":\"pass2024\""));
    }

    @Test
    public void thePasswordPagesBackArrowAsksBeforeLeaving() {
        // Started directly with a bare intent, since leaving it only needs the back arrow and no
        // server answer.
        PasswordSettingActivity setPwd = Robolectric.buildActivity(PasswordSettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PasswordSettingActivity.class)).setup().get();
        click(setPwd, R.id.back_image);
        // The dialog fragment tagged "mdf" is the confirmation; until it is answered the screen
        // must not finish.
        assertNotNull("no dialog shown", setPwd.getSupportFragmentManager().findFragmentByTag("mdf"));
        assertFalse(setPwd.isFinishing());
    }

    @Test
    public void theUserUnlinksWeChat() {
        api.answer("auth/v1/account/unbound", "{\"status\":200,\"result\":true}");
        AccountSettingActivity settings = openSettings(true, true);
        click(settings, R.id.setting_bind_wx);
        // The tap alone only opens the confirmation, so no unlink request may exist yet.
        assertNull(api.lastRequest("auth/v1/account/unbound"));
        confirmDialog(settings);
        waitForRequest(api, "auth/v1/account/unbound");
        waitFor(() -> settings.getString(R.string.app_unbind_wx_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
