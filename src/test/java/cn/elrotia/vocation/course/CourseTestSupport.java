/*
 * Shared helpers for the course tests, built on TestSupport. They put a signed-in user in place,
 * run the main looper, find shown text in a view tree, tap with the clock moved past a click
 * guard, and build screens from the intents a host recorded. The usual order is signedIn in setUp,
 * then a host or a home entry, then tap followed by started or follow to move from screen to
 * screen. Everything they touch is static app state: UserCache, TokenStore and the current user.
 * That is why each test calls signedIn afresh in its own setUp.
 */
package cn.elrotia.vocation.course;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

/** Drives the course screens in tests: a signed-in user, waiting for API answers, finding shown text. */
public final class CourseTestSupport extends TestSupport {
    /**
     * There are no instances, because every helper is static.
     */
    private CourseTestSupport() {
    }

    /** A user who is signed in, as the login screens leave one. */
    static void signedIn(String uid) {
        // UserCache and TokenStore get the same token, "tok-" plus the uid; for example, uid u-c5
        // gets "tok-u-c5".
        UserCache.setAccountId(uid);
        UserCache.setAccountToken("tok-" + uid);
        TokenStore.setToken("tok-" + uid);
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        UserViewHelper.getInstance().setCurrentUser(user);
        UserCache.setLoggedIn(true);
    }

    static void signedOut() {
        // Clears the application's stored state and drops the token by setting it to null.
        MyApplication.getApp().clear();
        TokenStore.setToken(null);
    }

    static void idle() {
        // Runs every task queued on the main looper, so work posted to the UI thread has finished
        // before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown TextView under root whose text equals the given text, or null. */
    static TextView findText(View root, String text) {
        // The search is depth-first in child order. isShown requires this view and every ancestor
        // to be visible, so text inside a hidden or gone layout is skipped. contentEquals compares
        // the characters of any CharSequence, so styled text still matches.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView waitForText(Activity activity, String text) {
        // The search starts at the window's decor view, so text in every part of the window
        // counts.
        final View root = activity.getWindow().getDecorView();
        // Once the wait succeeds, the tree is searched again to return the match itself.
        waitFor(() -> findText(root, text) != null);
        return findText(root, text);
    }

    /** A person's tap: more than the tap guard's 500 ms after the last one. */
    static void tap(View view) {
        assertNotNull(view);
        // Advancing 600 ms each time keeps two taps in a row more than 500 ms apart.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        view.performClick();
        // Idles the looper so whatever the click posted has run before the test checks its
        // effects.
        idle();
    }

    /** A course's page as the program opens it: the home page's courses entry, then the course's row there. */
    public static CourseInfoActivity courseFromHome(standin.api.ApiServer api, String id, String name) {
        // One type, id 7, and one course that carries the caller's id and name, so the row to tap
        // can be found by that name.
        api.answer("course/v1/course/type", "{\"status\":200,\"result\":[{\"id\":\"7\",\"name\":\"Design\",\"count\":2}]}");
        api.answer("course/v1/getCourse", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"" + id + "\",\"courseName\":\"" + name + "\",\"price\":\"99\",\"originalPrice\":\"199\",\"classHours\":12,"
                + "\"chapterName\":[\"Intro\"],\"number\":\"320\",\"typeName\":\"Design\"}]}}");
        CourseTabsActivity tabs = fromHome(cn.elrotia.vocation.R.id.home_super_training, CourseTabsActivity.class);
        View row = waitForText(tabs, name);
        // Climbs to the direct child of the RecyclerView, which is the row item that is tapped.
        while (row.getParent() != null && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);
        return follow(tabs, CourseInfoActivity.class);
    }

    /** A plain screen to start the screen under test from, as the app's own entry screens do. */
    static Activity host() {
        // A bare platform Activity, taken through create, start and resume by setup().
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen the host was asked to start last (from a static start(Context, ...)). */
    static <T extends Activity> T started(Activity host, Class<T> type) {
        // getNextStartedActivity removes the intent as it returns it, so each started screen is
        // consumed only once.
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // A wrong target fails with both class names instead of building the wrong screen.
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        // The new screen is built from the recorded intent, so the extras that start put on it
        // reach the activity.
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
