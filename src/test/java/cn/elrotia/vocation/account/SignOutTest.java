/*
 * Robolectric tests drive the account settings screen against a local API server whose endpoints
 * return canned JSON, covering sign-out and the two dialogs that force a new login. setUp starts
 * the server, clears any earlier session and logs in by SMS, so every test begins signed in as
 * "u-5". Each test registers its answers before it opens a screen, because the settings screen
 * asks for the account status as it opens. The assertions then read back the recorded requests,
 * the application's login flag and the cached token.
 */
package cn.elrotia.vocation.account;

import static cn.elrotia.vocation.account.AccountTestSupport.click;
import static cn.elrotia.vocation.account.AccountTestSupport.confirmDialog;
import static cn.elrotia.vocation.account.AccountTestSupport.follow;
import static cn.elrotia.vocation.account.AccountTestSupport.waitFor;
import static cn.elrotia.vocation.account.AccountTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.widget.SingleDeviceLoginDialog;
import standin.api.ApiServer;

/** Log out; forced re-login when the account is used elsewhere or the session can't be renewed. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    /**
     * A new server comes from LocalApi.start() for each test, so answers and recorded requests
     * never carry over between tests.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Clearing the state first means the SMS login below starts from nothing, whatever an
        // earlier test left behind.
        AccountTestSupport.signedOut();
        AccountTestSupport.logInBySms(api, "13800138000", "u-5");
    }

    /**
     * The settings activity sends its status request as soon as it is built, so the status answer
     * must already be registered when this is called.
     */
    private AccountSettingActivity openSettings() {
        return AccountTestSupport.accountSettings();
    }

    @Test
    public void theUserLogsOut() {
        // A 200 status with isPassword true and isWechat false lets the settings screen open
        // without the 401 path the later tests use.
        api.answer("auth/v1/account/status", "{\"status\":200,\"result\":{\"isPassword\":true,\"isWechat\":false}}");
        api.answer("auth/v1/account/app/logout", "{\"status\":200,\"result\":true}");
        api.answer("auth/v1/account/token", "{\"status\":200,\"result\":true}");
        AccountSettingActivity settings = openSettings();
        click(settings, R.id.setting_logout);
        LogoutActivity logout = follow(settings, LogoutActivity.class);
        click(logout, R.id.logout_ok);
        // The question, then its two labelled buttons below it.
        android.view.View question = cn.elrotia.vocation.StartTestSupport.dialogView(logout, "mdf");
        android.view.View content = question.findViewById(R.id.custom_dialog_content);
        for (int id : new int[]{R.id.custom_dialog_content, R.id.custom_dialog_cancel, R.id.custom_dialog_submit}) {
            AccountTestSupport.assertSeen(question.findViewById(id));
        }
        // getLocationInWindow fills x at index 0 and y at index 1, so only index 1 is compared
        // below.
        int[] text = new int[2];
        int[] button = new int[2];
        content.getLocationInWindow(text);
        question.findViewById(R.id.custom_dialog_cancel).getLocationInWindow(button);
        // The button's top must not be above the question's bottom edge: with the question at
        // y=100 and 50 high, the cancel button must sit at y 150 or lower.
        assertTrue("the buttons are not below the question", button[1] >= text[1] + content.getHeight());
        confirmDialog(logout);
        // The screen finishes first, then the test waits for the token request; that request must
        // be a DELETE, and it uses the answer registered above.
        waitFor(logout::isFinishing);
        waitForRequest(api, "auth/v1/account/token");
        assertEquals("DELETE", api.lastRequest("auth/v1/account/token").getMethod());
        assertFalse(MyApplication.getApp().isLogined());
        // An empty string from UserCache shows that the token was cleared, not merely hidden.
        assertEquals("", UserCache.getAccountToken());
        Intent main = shadowOf(logout).getNextStartedActivity();
        assertEquals("cn.elrotia.vocation.MainActivity", main.getComponent().getClassName());
        // Back on the main screen, the signed-out user's requests carry no token.
        int sent = api.requests().size();
        AccountTestSupport.mainScreen(3);
        assertTrue("the main screen sent no request", api.requests().size() > sent);
        for (okhttp3.mockwebserver.RecordedRequest request : api.requests().subList(sent, api.requests().size())) {
            // The request path is the failure message, so a failure names the request that still
            // sent an Authorization header.
            assertEquals(request.getPath(), null, request.getHeader("Authorization"));
        }
    }

    @Test
    public void aLoginOnAnotherDeviceAsksToLogInAgain() {
        // The status call fails with 401 and error "x9002". The test expects the single-device
        // dialog and no token refresh.
        api.answer("auth/v1/account/status", 401, "{\"status\":401,\"error\":\"x9002\",\"msg\":\"elsewhere\"}");
        api.answer("auth/v1/account/token", "{\"status\":200,\"result\":true}");
        // Opened on its own: the main screen refreshes the token when it starts, and this test checks that the
        // 401 itself asks for no refresh.
        Activity host = AccountTestSupport.host();
        // The settings screen is started from a plain host activity, so the only status request is
        // the one this screen sends itself.
        AccountSettingActivity.start(host);
        follow(host, AccountSettingActivity.class);
        // The dialog appears only after the 401 response is handled, so the test polls until the
        // latest dialog is a showing SingleDeviceLoginDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleDeviceLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(dialog.getContext().getString(R.string.dialog_single_device_login_content),
                ((TextView) dialog.findViewById(R.id.single_login_content)).getText().toString());
        assertFalse(MyApplication.getApp().isLogined());
        // lastRequest returns null when nothing was sent to that path, which proves that this 401
        // triggered no refresh.
        assertTrue(api.lastRequest("auth/v1/account/refresh/token") == null);
    }

    @Test
    public void aSessionThatCannotBeRenewedAsksToLogInAgain() {
        // Error "x9001" leads to a refresh attempt. The refresh then answers 401 too, so renewal
        // fails and the same dialog class shows with the expired-session text.
        api.answer("auth/v1/account/status", 401, "{\"status\":401,\"error\":\"x9001\",\"msg\":\"expired\"}");
        api.answer("auth/v1/account/refresh/token", 401, "{\"status\":401,\"error\":\"x9003\"}");
        api.answer("auth/v1/account/token", "{\"status\":200,\"result\":true}");
        openSettings();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleDeviceLoginDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The refresh body must carry the token that belongs to the "u-5" login made in setUp.
        assertTrue(api.lastRequest("auth/v1/account/refresh/token").getBody().readUtf8().contains("\"token\":\"tok-u-5\""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both forced-login cases use SingleDeviceLoginDialog, so only the text in
        // single_login_content tells them apart.
        assertEquals(dialog.getContext().getString(R.string.dialog_token_expire_content),
                ((TextView) dialog.findViewById(R.id.single_login_content)).getText().toString());
        assertFalse(MyApplication.getApp().isLogined());
    }
}
