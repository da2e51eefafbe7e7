/*
 * Helpers shared by the account tests for driving the real screens under Robolectric. signedOut
 * resets process-wide login state and runs first in every setUp. logInBySms then registers answers
 * through answerSmsLogin and walks the phone and code screens, so a test starts logged in only
 * when the two run in that order. click and confirmDialog drain the main looper around each
 * action, so work the app posted has run before the test looks at the screen. weChatAnswer builds,
 * through the WeChat SDK's own channel, the intent WXEntryActivity would receive.
 */
package cn.elrotia.vocation.account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** Drives the account screens in tests: waits for answers of the API stand-in, follows started screens. */
final class AccountTestSupport extends TestSupport {
    /**
     * Static helpers only; never instantiated.
     */
    private AccountTestSupport() {
    }

    /** Forgets any signed-in user a previous test left in the process-wide stores. */
    static void signedOut() {
        // Clears the application's user data and the stored token, so isLogined starts false in
        // every test.
        MyApplication.getApp().clear();
        TokenStore.setToken(null);
        try {
            // The tap guard's clock starts again in each test; its last tap must not outlive the test.
            java.lang.reflect.Field last = cn.elrotia.common.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // The receiver is null because the field is static.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
    /** The account settings as the program reaches them: the Me tab, its settings, the account row. */
    static AccountSettingActivity accountSettings() {
        cn.elrotia.vocation.user.SettingActivity settings =
                fromMeTab(R.id.setting, cn.elrotia.vocation.user.SettingActivity.class);
        click(settings, R.id.setting_account);
        return follow(settings, AccountSettingActivity.class);
    }

    /** The phone login screen as a signed-out user reaches it: the name ("log in") on the Me tab. */
    static PhoneInputActivity phoneLogin() {
        return fromMeTab(R.id.name, PhoneInputActivity.class);
    }

    /** A plain screen to start others from, as the app's callers do with their own screen. */
    static Activity host() {
        // setup() takes the activity through create, start and resume, so activities it starts are
        // recorded by its shadow for follow.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Sets the text directly without key events; a view that is not an EditText throws
     * ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message names the resource entry, so a missing view on the current screen is
        // easy to identify.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        // A person's taps are more than the 500 ms tap guard apart.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        // Runs main-looper tasks that became due when the clock moved, before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        // Runs what the click posted, such as starting a screen or showing a dialog, before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the confirm button of the CustomDialog the screen shows under the tag "mdf". */
    static void confirmDialog(FragmentActivity activity) {
        // Lets a pending fragment transaction commit, so the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("mdf");
        assertNotNull("no dialog shown", dialog);
        // A fragment shown as a dialog holds its views in the dialog window; otherwise the
        // fragment's own view is searched.
        View root = dialog.getDialog() != null && dialog.getDialog().getWindow() != null
                ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
        root.findViewById(R.id.custom_dialog_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The intent WeChat sends back to WXEntryActivity after the user answered the app's SendAuth request, built by the
     * SDK's own channel (checksum included); WeChat itself can't run here.
     */
    static Intent weChatAnswer(int errCode, String code, String state) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = state;
        android.os.Bundle bundle = new android.os.Bundle();
        // The response writes its fields into the bundle the SDK channel carries.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        // The target package is the app itself, so the intent is addressed to its WXEntryActivity.
        args.targetPkgName = MyApplication.getApp().getPackageName();
        args.bundle = bundle;
        args.content = "weixin://sendresp";
        // The channel starts an activity through the application; Robolectric records that start
        // instead of running it.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(MyApplication.getApp(), args);
        // getNextStartedActivity removes the intent from the recorded starts, so each call to
        // weChatAnswer yields its own intent.
        Intent intent = shadowOf(MyApplication.getApp()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** The answers of a phone login that sends an SMS code to a registered number. */
    static void answerSmsLogin(ApiServer api, String uid) {
        // A state of "1" sends the phone screen down the login path; RegisterTest's "0" leads to
        // registration instead.
        api.answer("auth/v1/account/state", "{\"status\":200,\"result\":\"1\"}");
        api.answer("auth/v2/basic/mobile-code", "{\"status\":200,\"result\":true}");
        // Token and refresh token derive from the uid: "u-42" gives "tok-u-42" and "ref-u-42",
        // which LoginByPhoneTest checks in the stores.
        api.answer("auth/v1/account/message/token",
                "{\"status\":200,\"result\":{\"token\":\"tok-" + uid + "\",\"refreshToken\":\"ref-" + uid + "\",\"uid\":\"" + uid + "\"}}");
        // The loginName in this answer is always the same number, whatever phone the caller types.
        api.answer("career/v1/student/info",
                "{\"status\":200,\"result\":{\"uid\":\"" + uid + "\",\"name\":\"Lin\",\"loginName\":\"13800138000\"}}");
    }

    /** Logs in as the app does: phone screen, code request, code screen, code, student info. */
    static void logInBySms(ApiServer api, String phone, String uid) {
        answerSmsLogin(api, uid);
        Activity host = host();
        PhoneInputActivity.start(host, 3, null, true);
        PhoneInputActivity phoneScreen = follow(host, PhoneInputActivity.class);
        type(phoneScreen, R.id.et_phone, phone);
        click(phoneScreen, R.id.tv_code);
        // The code screen starts only after the state and code answers have come back, so the
        // started activity is the wait condition.
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        SMSInputActivity codeScreen = follow(phoneScreen, SMSInputActivity.class);
        type(codeScreen, R.id.et_code, "123456");
        click(codeScreen, R.id.tv_submit);
        // Logged in is set once the token and student info answers have been applied.
        waitFor(() -> MyApplication.getApp().isLogined());
        shadowOf(Looper.getMainLooper()).idle();
        // The login event makes screens that are still open (of earlier tests too) reload the profile; their
        // answers mark the user logged in again, so they must be in before the test goes on (e.g. to a sign-out).
        cn.elrotia.vocation.LocalApi.settle(api);
    }
}
