/*
 * Shared static helpers for Robolectric tests of the app. They wait on the main looper until a
 * condition holds, tap like a person by stepping past the tap guards, follow the screen an
 * activity started, and lay out list rows at fixed sizes. The screen helpers chain: fromMeTab,
 * fromHome and fromHomeFeed call mainScreen, which writes the past-splash settings, builds
 * MainActivity, settles the shared API server and selects a tab. Each then taps an entry and hands
 * the started intent to follow. Every helper that reads views first idles the main looper so
 * posted work and layout have run.
 */
package cn.elrotia.vocation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.account.AppSettings;
import standin.api.ApiServer;

/** What every part's tests do the same way: wait for the app, tap like a person, follow the screen it opens. */
public class TestSupport {

    /**
     * One check for waitFor, written as a lambda that reads views or the API server.
     */
    public interface Condition {
        boolean holds();
    }

    protected TestSupport() {
    }

    /** Runs the main looper until the condition holds (the API answers arrive on background threads). */
    public static void waitFor(Condition condition) {
        // The deadline is real time, not the Robolectric clock, since the answers come from real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idle first, so work the answers posted to the main thread runs before the condition
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            try {
                // A short real sleep lets the background threads move on between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is set again rather than dropped.
                Thread.currentThread().interrupt();
            }
        }
        // One last idle and check after the deadline, so a condition that came true during the
        // final sleep still passes.
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.holds()) {
            fail("condition not reached in 10 s");
        }
    }

    public static void waitForRequest(ApiServer api, String path) {
        try {
            waitFor(() -> api.lastRequest(path) != null);
        } catch (AssertionError e) {
            // A timeout becomes a message listing every path the server got, e.g. no request to
            // base/v1/version/getVersion; requested: followed by each path.
            StringBuilder paths = new StringBuilder();
            for (okhttp3.mockwebserver.RecordedRequest r : api.requests()) {
                paths.append(' ').append(r.getPath());
            }
            throw new AssertionError("no request to " + path + "; requested:" + paths);
        }
    }

    /** The fragment of this type that the screen shows (the last one added), or null. */
    public static <T extends androidx.fragment.app.Fragment> T shownFragment(androidx.fragment.app.FragmentActivity activity,
            Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        // getFragments keeps the order fragments were added, so the last match wins; null when
        // none matches.
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    /**
     * Asserts that a person sees this view once its screen is laid out: shown, with part of it inside the window
     * (not 0 px, not pushed out or clipped away by a sibling), and, for a label or button, with words.
     */
    public static void assertSeen(View view) {
        assertNotNull("no view", view);
        shadowOf(Looper.getMainLooper()).idle();
        // Named by id entry when it has one, else by class, for the failure messages.
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
        // A view that is shown but has no part inside the window fails here as well.
        if (!view.isShown() || !view.getGlobalVisibleRect(new android.graphics.Rect())) {
            fail(name + " is not seen (" + view.getWidth() + " x " + view.getHeight() + " px)");
        }
        // A field may be empty; any other TextView with only blank text fails.
        if (view instanceof android.widget.TextView && !(view instanceof android.widget.EditText)
                && ((android.widget.TextView) view).getText().toString().trim().isEmpty()) {
            fail(name + " shows no words");
        }
    }

    public static void click(View view) {
        assertNotNull("no view", view);
        // A person's taps are more than the 500 ms tap guard apart.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // performClick calls the listener directly with no hit test, so whether the view is seen
        // is not checked here; assertSeen does that.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from started, which must be of the given type, built and shown. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        if (!type.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + type.getName());
        }
        // Built from the started intent itself, so its extras and data reach the new screen, and
        // taken through setup.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * The main screen as the program opens it after the splash (terms agreed, first-use guide seen), on the given
     * tab (0 home, 1 practice, 2 messages, 3 me), tapped once it has loaded; screens it opened while loading are dropped.
     */
    public static MainActivity mainScreen(int tab) {
        Context context = RuntimeEnvironment.getApplication();
        // The tap guards are reset and the past-splash settings written before the screen is
        // built.
        resetTapGuard();
        pastSplash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class))
                .setup().get();
        // A person taps a tab once the main screen has loaded.
        try {
            // ApiServer.shared() declares IOException; it is rethrown as AssertionError so the
            // helper needs no throws clause.
            LocalApi.settle(ApiServer.shared());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        // The tab is selected directly; the pager must then reach the same page.
        tabs.getTabAt(tab).select();
        ViewPager pages = main.findViewById(R.id.main_view_pager);
        waitFor(() -> pages.getCurrentItem() == tab);
        // Screens started while loading or by the tab change are dropped, so a later follow sees
        // only the tapped entry's screen.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Where the splash leaves a first start: terms agreed (no longer the first launch) and the first-use guide seen. */
    public static void pastSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // The same settings MainScreenTest's setUp writes, plus the guide value 8 that skipping
        // the guide stores.
        UpdatePrefs.setPrivacyFirstLaunch(context, false);
        UpdatePrefs.setPrivacyAgreed(context, true);
        AppSettings.setAppGuid(8);
    }

    /**
     * The row at this adapter position once the list is laid out on a 1080 x 1920 screen (pending messages run before
     * and after), or null while the list does not show it.
     */
    public static View shownRow(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exact measure specs force the list to 1080 x 1920 px whatever its parent is, and layout
        // then binds the rows that fit. A position beyond them has no holder and gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row at this adapter position, scrolled to and laid out on a 1080 x 4000 list; it must be shown. */
    public static View scrolledRow(RecyclerView list, int position) {
        // Scrolling before layout makes the coming layout start at this position; the 4000 px
        // height leaves room for it and the rows after it.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** The row at this adapter position as the list's adapter creates and binds it, outside any layout. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View boundRow(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A holder is created and bound for this position alone, so the row is never attached to
        // the list and gets no size from it.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        shadowOf(Looper.getMainLooper()).idle();
        return holder.itemView;
    }

    /** Taps the entry of this id on the Me tab and follows the screen it opens. */
    public static <T extends Activity> T fromMeTab(int id, Class<T> type) {
        MainActivity main = mainScreen(3);
        View entry = null;
        // The last MineFragment among the fragments gives the entry; with none, entry stays null
        // and click fails on it.
        for (androidx.fragment.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof cn.elrotia.vocation.user.MineFragment) {
                entry = tab.requireView().findViewById(id);
            }
        }
        click(entry);
        return follow(main, type);
    }

    /** The home page's header row (banner and entries), laid out in the home feed, its entries bound. */
    public static View homeHeader(MainActivity main) {
        RecyclerView feed = main.findViewById(R.id.info_more_recycler);
        // At least one item, the header at position 0, before layout.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 1);
        // Laid out 4000 px tall so the header row at the top gets a holder.
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder header = feed.findViewHolderForAdapterPosition(0);
        assertNotNull("no home header", header);
        // Screens started while the feed loaded are dropped before the caller taps.
        shadowOf(main).clearNextStartedActivities();
        return header.itemView;
    }

    /** Taps the home page entry of this id and follows the screen it opens. */
    public static <T extends Activity> T fromHome(int id, Class<T> type) {
        MainActivity main = mainScreen(0);
        click(homeHeader(main).findViewById(id));
        return follow(main, type);
    }

    /** Taps the home feed's row at this position (1 is the first article) and follows the screen it opens. */
    @SuppressWarnings("rawtypes")
    public static <T extends Activity> T fromHomeFeed(int position, Class<T> type) {
        MainActivity main = mainScreen(0);
        RecyclerView feed = main.findViewById(R.id.info_more_recycler);
        // Waits until the adapter is a BaseListAdapter2 whose getSize() is at least position; for
        // position 2 that means two or more.
        waitFor(() -> feed.getAdapter() instanceof cn.elrotia.common.list.BaseListAdapter2
                && ((cn.elrotia.common.list.BaseListAdapter2) feed.getAdapter()).getSize() >= position);
        // The row is bound outside any layout and clicked with performClick, so the click needs no
        // size.
        View row = boundRow(feed, position);
        shadowOf(main).clearNextStartedActivities();
        click(row);
        return follow(main, type);
    }

    /** Runs the main looper's due work and returns what it threw, or null: Robolectric only prints such a crash. */
    public static Throwable crashWhileIdle() {
        // A one-element array lets the handler lambda store what it caught; a later throw
        // overwrites an earlier one.
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.currentThread().getUncaughtExceptionHandler();
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The thread's own handler is put back even when idle throws.
            Thread.currentThread().setUncaughtExceptionHandler(before);
        }
        return crash[0];
    }

    /** The tap guards start again in each test: their last tap must not outlive the test. */
    public static void resetTapGuard() {
        try {
            // lastClickTime is static, so it is set to 0 by reflection; a failed lookup is an
            // AssertionError, so a renamed field does not go unnoticed.
            java.lang.reflect.Field last = cn.elrotia.common.util.ClickUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            // Butter Knife's click guard is let go by a message on the main looper; a test that ends before it
            // runs leaves every @OnClick of later tests switched off.
            java.lang.reflect.Field enabled =
                    butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // Set to true by hand, the state that the main looper message would have restored.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a post page's more button, which must show its picture, and returns the more-actions menu it opens. */
    public static cn.elrotia.vocation.widget.dialog.MoreActionDialog openMoreMenu(androidx.fragment.app.FragmentActivity page) {
        android.widget.ImageView more = page.findViewById(R.id.study_circle_detail_more);
        assertSeen(more);
        // A null drawable means the button draws no picture.
        assertNotNull("the more button shows no picture", more.getDrawable());
        click(more);
        // The menu is the last MoreActionDialog among the page's fragments.
        cn.elrotia.vocation.widget.dialog.MoreActionDialog menu =
                shownFragment(page, cn.elrotia.vocation.widget.dialog.MoreActionDialog.class);
        assertNotNull("no more-actions menu", menu);
        return menu;
    }

    /** The colour the view draws at (x, y), over a white page (needs native graphics). */
    public static int drawnColour(View view, int x, int y) {
        // A bitmap the size of the view; a view of 0 px fails here, since a bitmap needs a width
        // and height above 0.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // White is painted first, so a transparent pixel reads as opaque white.
        canvas.drawColor(android.graphics.Color.WHITE);
        view.draw(canvas);
        // An ARGB int; x and y must lie inside the view's width and height.
        return bitmap.getPixel(x, y);
    }
}
