/*
 * Static helpers for tests that drive screens: some set up the signed-in or signed-out state, and
 * others build the main screen on a tab, tap views, lay out lists and collect their text. follow
 * and open turn the intent a screen or the application last started into a built, resumed activity
 * of the expected class, so a test can go from one screen to the next. Helpers such as mainScreen,
 * homeHeader, waitFor, click(View) and resetTapGuard are inherited from TestSupport.
 */
package cn.elrotia.vocation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

/** Drives the discover and pay screens in tests: waits for the API stand-in, follows started screens, reads text. */
public final class DiscoverTestSupport extends TestSupport {
    /**
     * Only static helpers; no instances.
     */
    private DiscoverTestSupport() {
    }

    /** A signed-in student, stored as the login screens store one (token, account id, flag, current user). */
    public static void signedIn(String uid) {
        // Stores the token, account id, logged-in flag and current user in that order, then resets
        // the tap guard.
        TokenStore.setToken("tok-" + uid);
        UserCache.setAccountId(uid);
        UserCache.setLoggedIn(true);
        UserInfo user = new UserInfo();
        user.uid = uid;
        user.name = "Lin";
        UserViewHelper.getInstance().setCurrentUser(user);
        resetTapGuard();
    }

    public static void signedOut() {
        // Clears the application's state and the token, then resets the tap guard.
        MyApplication.getApp().clear();
        TokenStore.setToken(null);
        resetTapGuard();
    }
    /** The main screen on the given tab (0 home, 3 me) and the fragment of that tab. */
    public static <F extends Fragment> F mainTab(int tab, Class<F> type) {
        // The pager is moved without animation, and the looper is idled so the tab's fragment is
        // attached before the fragment manager is searched; the first instance of the type wins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on tab " + tab);
    }

    /** Taps the first subject card of the home page and follows the screen it opens. */
    @SuppressWarnings("rawtypes")
    public static <T extends Activity> T fromHomeSubject(Class<T> type) {
        MainActivity main = mainScreen(0);
        RecyclerView subjects = homeHeader(main).findViewById(R.id.home_subject_recycler);
        // Rows load asynchronously, so the test waits until the adapter is a BaseListAdapter2 that
        // holds at least one row before tapping.
        waitFor(() -> subjects.getAdapter() instanceof cn.elrotia.common.list.BaseListAdapter2
                && ((cn.elrotia.common.list.BaseListAdapter2) subjects.getAdapter()).getSize() > 0);
        click(rows(subjects).get(0));
        return follow(main, type);
    }

    /** A plain screen to start others from, as the app's own screens do with their activity context. */
    public static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** The screen the fragment's activity started last, built and resumed from its intent. */
    public static <T extends Activity> T follow(Fragment from, Class<T> type) {
        // Uses the fragment's activity, so this fails if the fragment is not attached.
        return follow(from.requireActivity(), type);
    }

    /** Taps the view of the given id under the fragment. */
    public static void click(Fragment fragment, int id) {
        View view = fragment.requireView().findViewById(id);
        assertNotNull("no view " + fragment.getResources().getResourceEntryName(id), view);
        click(view);
    }

    /** The screen the app started last from the application context, built and resumed. */
    public static <T extends Activity> T open(Class<T> type) {
        // Reads the intent the application started last and fails if it names another class;
        // building from that same intent keeps its extras.
        Intent next = shadowOf(MyApplication.getApp()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        // setup creates, starts and resumes the screen.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        click(view);
    }

    /** Lays the list out again and returns its item views, in order. */
    public static List<View> rows(RecyclerView list) {
        // RecyclerView only makes child views for items that fit, so the list is measured and laid
        // out at 1080×4000. Only rows within those 4000 px are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Every text shown under the view, joined with "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Checks each view's own visibility as the walk goes down, so an invisible or gone view
        // and all its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Every text is followed by '|', so two texts give "A|B|", with a trailing separator.
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
