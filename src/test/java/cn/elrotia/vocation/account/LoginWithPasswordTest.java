/*
 * Tests of password login, reached from the phone screen's password option after the agreement is
 * ticked there. openPasswordScreen keeps the phone screen in a field, so the success test can
 * check that it closes together with the password screen. The tests cover a successful login,
 * including which avatar ends up cached, a server refusal shown under the fields, and an empty
 * password stopped before any request.
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.account.AccountTestSupport.click;
import static cn.elrotia.vocation.account.AccountTestSupport.follow;
import static cn.elrotia.vocation.account.AccountTestSupport.type;
import static cn.elrotia.vocation.account.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import standin.api.ApiServer;

/** Log in with a password, from the phone screen's "log in with password". */
@RunWith(RobolectricTestRunner.class)
public class LoginWithPasswordTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        AccountTestSupport.signedOut();
    }

    /**
     * Set by openPasswordScreen; null until that helper has run in the current test.
     */
    private PhoneInputActivity phoneScreen;

    private LoginActivity openPasswordScreen() {
        phoneScreen = AccountTestSupport.phoneLogin();
        click(phoneScreen, R.id.login_agreement_check_body);
        // The agreement is ticked before this tap, so the password screen opens with it ticked.
        click(phoneScreen, R.id.login_pwd);
        return follow(phoneScreen, LoginActivity.class);
    }

    @Test
    public void phoneAndPasswordLogTheUserIn() {
        // The token answer carries avatar "a.png"; the student info answer carries "b.png".
        api.answer("auth/v1/account/token",
                "{\"status\":200,\"result\":{\"token\":\"tok-p\",\"refreshToken\":\"ref-p\",\"uid\":\"u-p\",\"avatar\":\"a.png\"}}");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u-p\",\"name\":\"Lin\",\"avatar\":\"b.png\"}}");
        LoginActivity login = openPasswordScreen();
        assertTrue(((CheckBox) login.findViewById(R.id.login_agreement_check)).isChecked());

        type(login, R.id.et_phone, "13900139000");
        type(login, R.id.et_pwd, "abc12345");
        click(login, R.id.login);
        waitFor(() -> MyApplication.getApp().isLogined());

        String body = api.lastRequest("auth/v1/account/token").getBody().readUtf8();
        assertTrue(body, body.contains("\"loginName\":\"13900139000\"") && body.contains("\"password\":\"abc12345\""));
        assertEquals("tok-p", TokenStore.getToken());
        // The cached account is the phone number typed on the screen.
        assertEquals("13900139000", UserCache.getAccountAccount());
        // "b.png" is expected, so the student info avatar overrides the one in the token answer.
        assertEquals("b.png", UserCache.getAccountAvatar());
        // Both the password screen and the phone screen behind it close after login.
        waitFor(() -> login.isFinishing() && phoneScreen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServerMessage() {
        // A 400 answer; its msg must appear as-is under the fields.
        api.answer("auth/v1/account/token", 400,
                "{\"status\":400,\"error\":\"x350001\",\"msg\":\"Wrong phone number or password\",\"show\":true}");
        LoginActivity login = openPasswordScreen();
        type(login, R.id.et_phone, "13900139000");
        type(login, R.id.et_pwd, "abc12345");
        click(login, R.id.login);
        TextView hint = login.findViewById(R.id.error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals("Wrong phone number or password", hint.getText().toString());
        // A refused login never goes on to load student info.
        assertNull(api.lastRequest("career/v1/student/info"));
        assertFalse(MyApplication.getApp().isLogined());
    }

    @Test
    public void anEmptyPasswordIsRefusedBeforeAnyRequest() {
        LoginActivity login = openPasswordScreen();
        type(login, R.id.et_phone, "13900139000");
        // No password is typed; the refusal is visible right after the click, with no waiting.
        click(login, R.id.login);
        TextView hint = login.findViewById(R.id.error_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(login.getString(R.string.error_invalid_pwd), hint.getText().toString());
        assertNull(api.lastRequest("auth/v1/account/token"));
    }
}
