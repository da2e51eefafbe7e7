package cn.elrotia.vocation;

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

import java.io.IOException;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.account.SMSInputActivity;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** Drives the start and home screens in tests: fresh stores, taps, dialogs, waiting for the API stand-in. */
public final class StartTestSupport extends TestSupport {
    private StartTestSupport() {
    }

    /**
     * A fresh install: no consent, no guide seen, nobody signed in. The app-wide store is a
     * singleton that outlives a test, so it is emptied here.
     */
    public static void freshInstall() {
        CommonPrefs.getInstance().prefs.edit().clear().commit();
        MyApplication.getApp().clear();
        TokenStore.setToken(null);
        resetTapGuard();
    }

    /** A fresh install just past the splash (terms agreed, guide seen), with the API stand-in started; the stand-in. */
    public static ApiServer freshPastSplash() throws IOException {
        ApiServer api = LocalApi.start();
        freshInstall();
        pastSplash();
        return api;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    /** The root view of the dialog the screen shows under this tag. */
    public static View dialogView(FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog shown", dialog);
        return dialog.getDialog() != null && dialog.getDialog().getWindow() != null
                ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
    }

    /** Logs in as the app does: phone screen, code request, code screen, code, student info. */
    public static void logInBySms(ApiServer api, String phone, String uid) {
        api.answer("auth/v1/account/state", "{\"status\":200,\"result\":\"1\"}");
        api.answer("auth/v2/basic/mobile-code", "{\"status\":200,\"result\":true}");
        api.answer("auth/v1/account/message/token",
                "{\"status\":200,\"result\":{\"token\":\"tok-" + uid + "\",\"refreshToken\":\"ref-" + uid + "\",\"uid\":\"" + uid + "\"}}");
        api.answer("career/v1/student/info",
                "{\"status\":200,\"result\":{\"uid\":\"" + uid + "\",\"name\":\"Lin\",\"loginName\":\"" + phone + "\"}}");
        PhoneInputActivity.start(MyApplication.getApp(), 3, null, true);
        Intent intent = shadowOf(MyApplication.getApp()).getNextStartedActivity();
        PhoneInputActivity phoneScreen = Robolectric.buildActivity(PhoneInputActivity.class, intent).setup().get();
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        click(phoneScreen, R.id.tv_code);
        waitFor(() -> shadowOf(phoneScreen).peekNextStartedActivity() != null);
        SMSInputActivity codeScreen = follow(phoneScreen, SMSInputActivity.class);
        ((EditText) codeScreen.findViewById(R.id.et_code)).setText("123456");
        click(codeScreen, R.id.tv_submit);
        waitFor(() -> MyApplication.getApp().isLogined());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
