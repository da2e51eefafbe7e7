/*
 * Walks a first start on a 360 x 740 dp xxhdpi screen (1080 x 2220 px) with native graphics, so
 * layout and visible rects are real. The walk goes from the consent dialog and splash to the main
 * screen's guide, the Me and Home tabs, then the login screen that Practice opens. Every step goes
 * through touch, which first runs check over the window or overlay a person sees. It then
 * dispatches a down and an up at the target's visible middle to the window root, so the
 * framework's own hit testing decides who gets them. check walks the view tree and uses reached
 * and within to make sure no other view takes a touch at a clickable control's middle.
 */
package cn.elrotia.vocation;

import static cn.elrotia.vocation.StartTestSupport.dialogView;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.account.SplashActivity;
import standin.api.ApiServer;

/**
 * The first screens on a phone of 360 x 740 dp, each reached by a touch from the start: on every screen and dialog
 * of the way, each control shows (not 0 px, not off the screen) and a touch at its middle reaches it.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class ScreenWalkTest {

    /**
     * Set by the test and settled in tearDown after every test, failed or not.
     */
    private ApiServer api;

    @After
    public void tearDown() {
        LocalApi.settle(api);
    }

    @Test
    public void fromTheStartEachControlShowsAndTakesATouch() throws Exception {
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        // The version check answers isUpdate 1, and the article list holds two records so the Home
        // tab has rows to lay out and check.
        api.answer("base/v1/version/getVersion", "{\"status\":200,\"result\":{\"isUpdate\":1}}");
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"a-1\",\"title\":\"Jobs in green energy\",\"excerpt\":\"Where the hiring is\"},"
                + "{\"id\":\"a-2\",\"title\":\"Writing a first CV\",\"excerpt\":\"Keep it to one page\"}],\"total\":2}}");
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();

        // The consent dialog is the fragment under tag mdf on the splash; its box is ticked before
        // submit, then open_main on the splash itself is touched.
        View consent = dialogView(splash, "mdf");
        touch(consent.findViewById(R.id.custom_dialog_check));
        touch(consent.findViewById(R.id.custom_dialog_submit));
        touch(splash.findViewById(R.id.open_main));

        // follow builds the main screen from the intent the splash started, so the walk moves only
        // by touches.
        MainActivity main = follow(splash, MainActivity.class);
        waitFor(() -> main.findViewById(R.id.guid_body).isShown());
        // The guide lies over the main screen and takes every touch: while it shows, only its controls are a person's.
        View guide = main.findViewById(R.id.guid_body);
        // The guide is passed as the part, so check walks only the overlay; the controls under it
        // are covered and would fail the touch test.
        touch(main.findViewById(R.id.guid_ok), guide);
        touch(main.findViewById(R.id.guid_jump), guide);
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        // Me first, then Home; each tab is settled so its requests end before the next touch,
        // which also checks what the tab laid out.
        for (int tab : new int[]{3, 0}) {
            // tab.view is the tab's own view in the strip, the view a finger lands on.
            touch(tabs.getTabAt(tab).view);
            assertTrue("the touch did not open tab " + tab, tabs.getTabAt(tab).isSelected());
            LocalApi.settle(api);
        }
        // Practice and Messages need a login: the tap opens the phone number screen.
        touch(tabs.getTabAt(1).view);
        assertUsable(follow(main, PhoneInputActivity.class).getWindow().getDecorView());
    }

    /** Checks every control of the view's window, then touches the view at its middle as a finger does. */
    private static void touch(View view) {
        assertNotNull("no view", view);
        touch(view, view.getRootView());
    }

    /** Checks every control of the part of the window a person sees (the window, or an overlay over it), then touches. */
    private static void touch(View view, View part) {
        assertNotNull("no view", view);
        // Pending layout and posted work run first, so check and the rect see the screen as it now
        // stands.
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        check(root, part);
        Rect seen = new Rect();
        // In screen coordinates, which match the root's own in this full-screen window; the rect's
        // centre is where the finger lands.
        view.getGlobalVisibleRect(seen);
        // A person's taps are more than the 500 ms tap guard apart.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY(), 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY(), 0);
        // Sent to the root rather than the view, so a covering view or an overlay takes the touch
        // as it would on a phone.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fails on a shown control (tappable, a field or words) that is 0 px, off the screen or covered for a touch. */
    private static void assertUsable(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        // Root and start are the same, so the whole window is walked.
        check(root, root);
    }

    /**
     * Walks depth first from view; root is kept so each clickable control can be hit-tested from
     * the top of the window.
     */
    private static void check(View root, View view) {
        // isShown is false under any hidden parent, so a hidden branch is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // A control is anything clickable, any field, or a TextView with non-blank text; an empty
        // label is not checked.
        boolean control = view.isClickable() || view instanceof EditText
                || view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0;
        if (control) {
            String name = describe(view);
            Rect seen = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                fail(name + " is 0 px (" + view.getWidth() + " x " + view.getHeight() + ")");
            }
            boolean inSight = view.getGlobalVisibleRect(seen);
            // A control out of sight passes only inside something that scrolls, where it is a
            // scroll away.
            if (!inSight && !inScroller(view)) {
                fail(name + " is off the screen");
            }
            // Out of sight the rect is left unclipped, so only a control in sight is touched.
            if (view.isClickable() && inSight) {
                View reached = reached(root, seen.centerX(), seen.centerY());
                // The touch may land on the control, on a clickable child inside it, or on a
                // clickable parent it sits in. For example, for a button with a clickable icon,
                // reached is the icon and within(icon, button) holds.
                if (reached != view && !within(reached, view) && !within(view, reached)) {
                    fail("a touch on " + name + " reaches " + (reached == null ? "nothing" : describe(reached)));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(root, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** In a list, pager or scrolling view, a control out of sight is one scroll away. */
    private static boolean inScroller(View view) {
        // Climbs parents while they are views; the first one that can scroll either way on either
        // axis, or any ViewPager, passes the control. A ViewPager counts even when it cannot
        // scroll, since its other pages lie beside the shown one.
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            View scroller = (View) parent;
            if (scroller.canScrollVertically(1) || scroller.canScrollVertically(-1) || scroller.canScrollHorizontally(1)
                    || scroller.canScrollHorizontally(-1) || scroller instanceof androidx.viewpager.widget.ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** The view a touch at (x, y) reaches: as the framework dispatches it, the topmost child that takes touches. */
    private static View reached(View view, int x, int y) {
        Rect seen = new Rect();
        // A view that is not VISIBLE, has no visible rect, or does not hold the point gives null,
        // and so does its whole subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(seen) || !seen.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are tried last to first because later children draw over earlier ones; the
            // first hit wins.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View reached = reached(((ViewGroup) view).getChildAt(i), x, y);
                if (reached != null) {
                    return reached;
                }
            }
        }
        // With no child taking the touch, the view takes it only if it is clickable or
        // long-clickable; otherwise null lets its parent decide.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * True only when outer is a strict ancestor of inner; a null inner, or the same view, gives
     * false.
     */
    private static boolean within(View inner, View outer) {
        for (Object parent = inner == null ? null : inner.getParent(); parent instanceof View;
                parent = ((View) parent).getParent()) {
            if (parent == outer) {
                return true;
            }
        }
        return false;
    }

    /**
     * Names a view for failure messages: its id's entry name, else its class, with the text for a
     * TextView, e.g. TextView "Home".
     */
    private static String describe(View view) {
        return view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId())
                : view.getClass().getSimpleName() + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "");
    }
}
