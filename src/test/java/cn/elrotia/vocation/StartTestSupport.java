package cn.elrotia.vocation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.account.SMSInputActivity;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** Drives the start and home screens in tests: fresh stores, taps, dialogs, waiting for the API stand-in. */
public final class StartTestSupport {

    public interface Condition {
        boolean holds();
    }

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

    /** The tap guard's clock starts again in each test. */
    public static void resetTapGuard() {
        try {
            java.lang.reflect.Field last = cn.elrotia.common.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (API answers arrive on background threads). */
    public static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.holds()) {
            fail("condition not reached in 10 s");
        }
    }

    public static void waitForRequest(ApiServer api, String path) {
        waitFor(() -> api.lastRequest(path) != null);
    }

    /** Taps the view, more than the 500 ms tap guard after the previous tap, as a person does. */
    public static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The screen the activity started last, built and resumed from its intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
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
