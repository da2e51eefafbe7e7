/*
 * Tests of logging in by phone number and SMS code from LoginSelectActivity. openPhoneScreen ticks
 * the agreement on the chooser before choosing the phone option, so the phone screen opens with
 * the agreement already ticked. The main test checks every request the phone and code screens
 * send, the tokens stored afterwards and that all three screens close. The other tests check that
 * an invalid number or an unticked agreement stops the flow before the account state request, and
 * that a rejected code leaves nobody logged in.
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
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Log in by phone number and SMS code, from the login chooser. */
@RunWith(RobolectricTestRunner.class)
public class LoginByPhoneTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        AccountTestSupport.signedOut();
    }

    private PhoneInputActivity openPhoneScreen() {
        // setup() runs the lifecycle, so the chooser can start the phone screen.
        LoginSelectActivity chooser = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        click(chooser, R.id.login_agreement_check_body);
        click(chooser, R.id.login_phone);
        return follow(chooser, PhoneInputActivity.class);
    }

    @Test
    public void phoneAndCodeLogTheUserIn() {
        AccountTestSupport.answerSmsLogin(api, "u-42");
        // The steps of openPhoneScreen are repeated inline so the chooser stays in hand for the
        // finishing check at the end.
        LoginSelectActivity chooser = Robolectric.buildActivity(LoginSelectActivity.class).setup().get();
        click(chooser, R.id.login_agreement_check_body);
        click(chooser, R.id.login_phone);
        PhoneInputActivity phoneScreen = follow(chooser, PhoneInputActivity.class);
        // The ticked agreement travels from the chooser to the phone screen.
        assertTrue(((android.widget.CheckBox) phoneScreen.findViewById(R.id.login_agreement_check)).isChecked());

        type(phoneScreen, R.id.et_phone, "13800138000");
        click(phoneScreen, R.id.tv_code);
        // The code screen is started only after the state and code requests have answered.
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        RecordedRequest codeRequest = api.lastRequest("auth/v2/basic/mobile-code");
        assertEquals("13800138000", codeRequest.getRequestUrl().queryParameter("mobile"));
        // The login flow requests type "3", unlike the "2" of the password reset.
        assertEquals("3", codeRequest.getRequestUrl().queryParameter("type"));

        SMSInputActivity codeScreen = follow(phoneScreen, SMSInputActivity.class);
        type(codeScreen, R.id.et_code, "246810");
        click(codeScreen, R.id.tv_submit);
        waitFor(() -> MyApplication.getApp().isLogined());

        String body = api.lastRequest("auth/v1/account/message/token").getBody().readUtf8();
        assertTrue(body, body.contains("\"loginName\":\"13800138000\"") && body.contains("\"code\":\"246810\""));
        // The uid from the token answer ("u-42") is what the student info request asks for.
        assertEquals("u-42", api.lastRequest("career/v1/student/info").getRequestUrl().queryParameter("uid"));
        // The token is kept both in TokenStore and in UserCache, with the refresh token beside it.
        assertEquals("tok-u-42", TokenStore.getToken());
        assertEquals("tok-u-42", UserCache.getAccountToken());
        assertEquals("ref-u-42", UserCache.getAccountRefreshToken());
        // After login all three screens close, the chooser included.
        waitFor(() -> codeScreen.isFinishing() && phoneScreen.isFinishing() && chooser.isFinishing());
    }

    @Test
    public void anInvalidNumberIsRefusedBeforeAnyRequest() {
        PhoneInputActivity phoneScreen = openPhoneScreen();
        // Eleven digits starting with 2 are refused on the device; the hint is visible straight
        // after the click.
        type(phoneScreen, R.id.et_phone, "23800138000");
        click(phoneScreen, R.id.tv_code);
        TextView hint = phoneScreen.findViewById(R.id.error_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(phoneScreen.getString(R.string.error_invalid_phone), hint.getText().toString());
        // No state request proves the refusal happened before any network call.
        assertNull(api.lastRequest("auth/v1/account/state"));
    }

    @Test
    public void withoutTheAgreementNoCodeIsSent() {
        // Reached from the Me tab after signedOut, where the agreement is not ticked.
        PhoneInputActivity phoneScreen = AccountTestSupport.phoneLogin();
        type(phoneScreen, R.id.et_phone, "13800138000");
        click(phoneScreen, R.id.tv_code);
        // Tapping for a code without the agreement shows the agreement prompt instead.
        assertEquals(View.VISIBLE, phoneScreen.findViewById(R.id.login_show_agreement).getVisibility());
        assertNull(api.lastRequest("auth/v1/account/state"));
    }

    @Test
    public void aRejectedCodeShowsTheServerMessageAndLogsNobodyIn() {
        AccountTestSupport.answerSmsLogin(api, "u-7");
        // Registered after answerSmsLogin, so this 400 answer is the one the code screen receives
        // for the token request.
        api.answer("auth/v1/account/message/token", 400,
                "{\"status\":400,\"error\":\"x20002\",\"msg\":\"The code has expired\",\"show\":true}");
        PhoneInputActivity phoneScreen = openPhoneScreen();
        type(phoneScreen, R.id.et_phone, "13800138000");
        click(phoneScreen, R.id.tv_code);
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        SMSInputActivity codeScreen = follow(phoneScreen, SMSInputActivity.class);
        type(codeScreen, R.id.et_code, "000000");
        click(codeScreen, R.id.tv_submit);
        TextView hint = codeScreen.findViewById(R.id.error_hint);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        // The server's msg text is shown unchanged under the code field.
        assertEquals("The code has expired", hint.getText().toString());
        assertFalse(MyApplication.getApp().isLogined());
        // The code screen stays open so another code can be entered.
        assertFalse(codeScreen.isFinishing());
    }
}
