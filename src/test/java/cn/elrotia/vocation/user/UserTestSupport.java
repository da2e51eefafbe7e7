/*
 * Test helpers that put the app's stores into a signed-in or signed-out state and then drive
 * screens like a person: find views by id and tap them, type and read text, read a row of a
 * RecyclerView, follow the activity a screen started, and read the body the local ApiServer
 * received. Call signedIn or signedOut first. Both clear the application before writing the token
 * stores, so no state carries over from an earlier test. tapSeen checks that the row and a
 * non-blank label inside it are shown before clicking. follow takes the next started intent,
 * checks its target class and builds that activity through Robolectric.
 */
package cn.elrotia.vocation.user;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import standin.api.ApiServer;

/** Drives the Me, profile and sea-star screens in tests: a signed-in user, taps, waits for the API stand-in. */
public final class UserTestSupport extends TestSupport {
    private UserTestSupport() {
    }

    /** Leaves the stores as a finished login does: token, account id, the logged-in flag and the current user. */
    public static void signedIn(String uid, String name) {
        // Clearing first means the writes below start from empty stores. The same token goes to
        // TokenStore and UserCache, built as "tok-" plus the uid: uid u-1 gives tok-u-1.
        MyApplication.getApp().clear();
        TokenStore.setToken("tok-" + uid);
        UserCache.setAccountToken("tok-" + uid);
        UserCache.setAccountId(uid);
        UserCache.setLoggedInValue(true);
        // The current user carries only uid and name; every other UserInfo field keeps its
        // default.
        UserInfo me = new UserInfo();
        me.uid = uid;
        me.name = name;
        UserViewHelper.getInstance().setCurrentUser(me);
        resetTapGuard();
    }

    public static void signedOut() {
        MyApplication.getApp().clear();
        // Unlike signedIn, only TokenStore is written here; UserCache is left as clear() leaves
        // it.
        TokenStore.setToken(null);
        resetTapGuard();
    }
    /** The Me tab of the main screen, as the program shows it. */
    public static androidx.fragment.app.FragmentActivity meTab() {
        return mainScreen(3);
    }
    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message uses the id's resource entry name, so a missing view reads as its
        // XML name rather than a number. getResourceEntryName throws for an id that is no
        // resource.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    /**
     * Taps a row as a person does: scrolled into view, seen, with a label in words seen on it (the row itself
     * when it is a label), then tapped.
     */
    public static void tapSeen(View row) {
        assertNotNull("no view", row);
        // Pending main-looper work runs first, so layout and visibility reflect everything queued
        // before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // Asks the parents to scroll the whole row into view immediately (true) before checking
        // that it is seen.
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        assertSeen(row);
        TextView label = label(row);
        // The row is named by its id entry, or by its class name when it has no id.
        assertNotNull((row.getId() == View.NO_ID ? row.getClass().getSimpleName()
                : row.getResources().getResourceEntryName(row.getId())) + " has no label", label);
        assertSeen(label);
        click(row);
    }

    /**
     * Depth-first search for the first TextView with non-blank text. Whitespace-only text counts
     * as no label, and any other view yields null.
     */
    private static TextView label(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim().isEmpty() ? null : (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children that are not shown are skipped, so a hidden label never satisfies
                // tapSeen.
                TextView found = group.getChildAt(i).isShown() ? label(group.getChildAt(i)) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * There is no null check. A missing id fails with NullPointerException and a non-EditText
     * fails with ClassCastException, not with an assertion message.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    /** The text of a view in the list's row at this position once laid out, or null while that row is another kind (loading). */
    public static String rowText(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        // A null row, or a row without that id, gives null. Callers can poll this until a row of
        // the expected kind is laid out.
        View row = shownRow(list, position);
        View view = row == null ? null : row.findViewById(id);
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
    }

    /** The screen the activity started last, built and resumed from its intent. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return followController(from, type).get();
    }

    public static <T extends Activity> org.robolectric.android.controller.ActivityController<T> followController(
            Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so two follow calls
        // read two different starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        // Fully qualified names are compared, so a wrong target fails with both names in the
        // message instead of building the wrong class.
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        // setup() drives create, start, post-create, resume and visible, with the started intent
        // as the activity's intent.
        return Robolectric.buildActivity(type, next).setup();
    }

    public static String body(ApiServer api, String path) {
        return api.lastRequest(path).getBody().readUtf8();
    }
}
