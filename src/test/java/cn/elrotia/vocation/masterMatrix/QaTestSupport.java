package cn.elrotia.vocation.masterMatrix;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;

import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

/** Drives the Q&amp;A, message and world-topic screens in tests (part Q). */
public final class QaTestSupport {

    public interface Condition {
        boolean holds();
    }

    private QaTestSupport() {
    }

    /** A signed-in student with this id, as the app keeps it after login. */
    public static void signedIn(String uid) {
        UserCache.setAccountId(uid);
        UserCache.setAccountToken("tok-" + uid);
        UserCache.setLoggedIn(true);
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        UserViewHelper.getInstance().setCurrentUser(user);
        resetTapGuard();
    }

    public static void signedOut() {
        MyApplication.getApp().clear();
        resetTapGuard();
    }

    private static void resetTapGuard() {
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

    /** Waits for a request to this path; on failure the message lists the paths that were requested. */
    public static void waitForRequest(standin.api.ApiServer api, String path) {
        try {
            waitFor(() -> api.lastRequest(path) != null);
        } catch (AssertionError e) {
            StringBuilder paths = new StringBuilder();
            for (okhttp3.mockwebserver.RecordedRequest r : api.requests()) {
                paths.append(' ').append(r.getPath());
            }
            throw new AssertionError("no request to " + path + "; requested:" + paths);
        }
    }

    /** Waits until a TextView of the screen shows this text; on failure the message lists the texts shown. */
    public static void waitForText(Activity activity, String text) {
        try {
            waitFor(() -> collectTexts(activity.getWindow().getDecorView(), new StringBuilder(), text));
        } catch (AssertionError e) {
            StringBuilder texts = new StringBuilder();
            collectTexts(activity.getWindow().getDecorView(), texts, null);
            throw new AssertionError("\"" + text + "\" not shown; texts:" + texts);
        }
    }

    private static boolean collectTexts(View view, StringBuilder out, String wanted) {
        if (view instanceof android.widget.TextView) {
            CharSequence t = ((android.widget.TextView) view).getText();
            if (wanted != null && t.toString().contains(wanted)) {
                return true;
            }
            if (t.length() > 0) {
                out.append(" [").append(t).append(']');
            }
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (collectTexts(group.getChildAt(i), out, wanted)) {
                    return true;
                }
            }
        }
        return false;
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

    public interface Starter {
        void start(Activity from);
    }

    /**
     * Calls the screen's own start method from a plain host screen (where the app calls it from the
     * screen before) and builds the started screen from the intent it sent.
     */
    public static <T extends Activity> T launch(Starter starter, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        starter.start(host);
        return follow(host, type);
    }

    public static void click(View view) {
        assertNotNull(view);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
