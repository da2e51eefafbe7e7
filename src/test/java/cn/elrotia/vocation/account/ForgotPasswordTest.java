/*
 * Tests of resetting a forgotten password, starting from the password login screen. The main test
 * registers every answer first, then walks ForgetPwdActivity (phone, SMS code, code check) into
 * ForgetSetPwdActivity, whose save returns a token and logs the user in. The other two tests check
 * that the flow stops before a request when the number is unregistered or the new password is
 * refused on the device. setUp signs out, so the login checked at the end comes from this flow
 * alone.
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

import android.view.View;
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
import standin.api.ApiServer;

/** Reset a forgotten password from the password login screen: SMS code, then the new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        AccountTestSupport.signedOut();
    }

    /**
     * Reaches the forgot screen as a user would: the password login screen is opened from a plain
     * host, then its forgotten-password link is tapped.
     */
    private ForgetPwdActivity openForgotScreen() {
        android.app.Activity host = AccountTestSupport.host();
        LoginActivity.start(host, true);
        LoginActivity login = follow(host, LoginActivity.class);
        click(login, R.id.forget_pwd);
        return follow(login, ForgetPwdActivity.class);
    }

    @Test
    public void aVerifiedPhoneSetsANewPasswordAndLogsIn() {
        // "1" lets the screen request a code; the unregistered test answers "0" instead.
        api.answer("auth/v1/account/state", "{\"status\":200,\"result\":\"1\"}");
        api.answer("auth/v2/basic/mobile-code", "{\"status\":200,\"result\":true}");
        api.answer("auth/v1/account/code", "{\"status\":200,\"result\":true}");
        // This answer carries the token, so the save logs the user in without a separate login
        // request.
        api.answer("auth/v1/account/forget/password",
                "{\"status\":200,\"result\":{\"token\":\"tok-f\",\"refreshToken\":\"ref-f\",\"uid\":\"u-f\"}}");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u-f\",\"name\":\"Lin\"}}");

        ForgetPwdActivity forgot = openForgotScreen();
        type(forgot, R.id.et_phone, "13600136000");
        click(forgot, R.id.tv_code);
        // The toast appears only after the code request has answered, so the request is awaited
        // first.
        AccountTestSupport.waitForRequest(api, "auth/v2/basic/mobile-code");
        waitFor(() -> forgot.getString(R.string.account_send_code).equals(
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // A type of "2" is requested here, as on the no-password settings screen.
        assertEquals("2", api.lastRequest("auth/v2/basic/mobile-code").getRequestUrl().queryParameter("type"));

        type(forgot, R.id.et_code, "8642");
        click(forgot, R.id.tv_submit);
        // The new-password screen starts only after the code check has answered.
        waitFor(() -> shadowOf(forgot).peekNextStartedActivity() != null);
        // The code check sends the phone, the typed code and the same type 2 as query parameters.
        okhttp3.HttpUrl check = api.lastRequest("auth/v1/account/code").getRequestUrl();
        assertEquals("13600136000", check.queryParameter("loginName"));
        assertEquals("8642", check.queryParameter("code"));
        assertEquals("2", check.queryParameter("type"));

        ForgetSetPwdActivity setPwd = follow(forgot, ForgetSetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "newpass9");
        click(setPwd, R.id.tv_submit);
        waitFor(() -> MyApplication.getApp().isLogined());
        String body = api.lastRequest("auth/v1/account/forget/password").getBody().readUtf8();
        assertTrue(body, body.contains("\"loginName\":\"13600136000\"") && body.contains("\"password\":\"newpass9\""));
        // The stored token is the one from the forget/password answer.
        assertEquals("tok-f", TokenStore.getToken());
        // Both reset screens close once the user is logged in.
        waitFor(() -> setPwd.isFinishing() && forgot.isFinishing());
    }

    @Test
    public void anUnregisteredNumberGetsNoCode() {
        // "0" marks the number unregistered, so the screen shows its own hint instead of asking
        // for a code.
        api.answer("auth/v1/account/state", "{\"status\":200,\"result\":\"0\"}");
        ForgetPwdActivity forgot = openForgotScreen();
        type(forgot, R.id.et_phone, "13600136000");
        click(forgot, R.id.tv_code);
        TextView hint = forgot.findViewById(R.id.reset_pwd_error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(forgot.getString(R.string.error_phone_unregisted), hint.getText().toString());
        // No code request follows the state answer.
        assertNull(api.lastRequest("auth/v2/basic/mobile-code"));
    }

    @Test
    public void aWeakPasswordIsRefusedBeforeAnyRequest() {
        android.app.Activity host = AccountTestSupport.host();
        // Started directly with a phone number and type 2, skipping the code steps this test does
        // not need.
        ForgetSetPwdActivity.start(host, "13600136000", 2);
        ForgetSetPwdActivity setPwd = follow(host, ForgetSetPwdActivity.class);
        type(setPwd, R.id.et_pwd, "abcdefgh");
        click(setPwd, R.id.tv_submit);
        // Checked right after the click with no waiting, because the refusal involves no request.
        assertEquals(View.VISIBLE, setPwd.findViewById(R.id.reset_pwd_error_hint).getVisibility());
        assertNull(api.lastRequest("auth/v1/account/forget/password"));
    }

}
