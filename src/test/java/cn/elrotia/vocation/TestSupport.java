package cn.elrotia.vocation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.api.ApiServer;

/** What every part's tests do the same way: wait for the app, tap like a person, follow the screen it opens. */
public class TestSupport {

    public interface Condition {
        boolean holds();
    }

    protected TestSupport() {
    }

    /** Runs the main looper until the condition holds (the API answers arrive on background threads). */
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

    public static void click(View view) {
        assertNotNull("no view", view);
        // A person's taps are more than the 500 ms tap guard apart.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started, which must be of the given type, built and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The tap guard's clock starts again in each test; its last tap must not outlive the test. */
    public static void resetTapGuard() {
        try {
            java.lang.reflect.Field last = cn.elrotia.common.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
