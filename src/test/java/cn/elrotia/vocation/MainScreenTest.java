/*
 * Drives the main screen with Robolectric against a local API server. setUp starts the server and
 * empties the app stores, then records the privacy terms as agreed, so every test opens straight
 * onto the main screen. Tests that set the guide value to 8 also open without the first-use guide.
 * The version check is answered per test. Because those answers arrive on other threads, the tests
 * poll the main looper through waitFor.
 */
package cn.elrotia.vocation;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.StartTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.account.AppSettings;
import cn.elrotia.vocation.account.PhoneInputActivity;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** The main screen with its four tabs, first-use guide and back-twice exit; the update check. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * The local API server; each test tells it how to answer a path before opening the screen.
     */
    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        context = RuntimeEnvironment.getApplication();
        StartTestSupport.freshInstall();
        // Written after freshInstall so the emptied stores hold them: the privacy terms were shown
        // once and agreed.
        UpdatePrefs.setPrivacyFirstLaunch(context, false);
        UpdatePrefs.setPrivacyAgreed(context, true);
    }

    /**
     * Builds the main screen from a plain intent and takes it through setup (create, start,
     * resume), so its views exist and are attached before the test reads them.
     */
    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
    }

    /**
     * Sends a down and an up 50 ms apart at (1, 1) in the view's own coordinates straight to the
     * view, so no hit testing picks the target. Unlike the touch in ScreenWalkTest, it does not
     * advance the clock.
     */
    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fourTabsAndALoggedOutTapOnPracticeOpensLogin() {
        // 8 is the value that skipping the guide stores (see the guide test below), so the screen
        // opens without the guide over it.
        AppSettings.setAppGuid(8);
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        ViewPager pages = main.findViewById(R.id.main_view_pager);
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"Home", "Practice", "Messages", "Me"};
        for (int i = 0; i < 4; i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_title);
            assertEquals(titles[i], title.getText().toString());
        }
        // The screen opens on the Home page.
        assertEquals(0, pages.getCurrentItem());

        // Logged out (freshInstall cleared the token), a touch on Practice starts the phone number
        // screen and leaves the pager on Home.
        touch(tabs.getTabAt(1).getCustomView());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertNotNull("the logged-out tap opened nothing", login);
        assertEquals(PhoneInputActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, pages.getCurrentItem());

        // The Me tab needs no login.
        touch(tabs.getTabAt(3).getCustomView());
        // The tab is also selected directly, so the check is of the pager following a selected Me
        // tab, whatever the touch alone did.
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pages.getCurrentItem());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        AppSettings.setAppGuid(8);
        MainActivity main = open();
        // The two presses go in with no clock advance between them: the first leaves the screen
        // open and the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theFirstUseGuideStepsThroughAndCanBeSkipped() {
        // No guide value is set here, so the guide shows; the version check answers isUpdate 1,
        // unlike the 0 of the update tests below.
        api.answer("base/v1/version/getVersion", "{\"status\":200,\"result\":{\"isUpdate\":1}}");
        MainActivity main = open();
        View guide = main.findViewById(R.id.guid_body);
        waitFor(() -> guide.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.guid_energy_body).getVisibility());
        // guid_ok steps from the energy page to the course page; guid_jump then closes the whole
        // guide and stores 8 as the guide value.
        click(main, R.id.guid_ok);
        assertEquals(View.GONE, main.findViewById(R.id.guid_energy_body).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.guid_course_body).getVisibility());
        click(main, R.id.guid_jump);
        assertEquals(View.GONE, guide.getVisibility());
        assertEquals(8, AppSettings.getAppGuid());
    }

    @Test
    public void theUpdateCheckSendsTheAppVersionAndOffersTheUpdate() throws Exception {
        AppSettings.setAppGuid(8);
        // isUpdate 0 with isMustUpdate 1 gives the update that may be put off: its dialog shows
        // both update_delay and update_now.
        api.answer("base/v1/version/getVersion", "{\"status\":200,\"result\":{\"isUpdate\":0,\"isMustUpdate\":1,"
                + "\"message\":\"Faster start\",\"url\":\"http://127.0.0.1/app.apk\",\"version\":\"2.0\"}}");
        open();
        // Waited for first, since the request goes out on another thread after open returns.
        waitForRequest(api, "base/v1/version/getVersion");
        RecordedRequest request = api.lastRequest("base/v1/version/getVersion");
        // The version query parameter must equal the installed package's versionName, and platfrom
        // must be 1.
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals(versionName, request.getRequestUrl().queryParameter("version"));
        assertEquals("1", request.getRequestUrl().queryParameter("platfrom"));

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Faster start", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        StartTestSupport.assertSeen(dialog.findViewById(R.id.content));
        StartTestSupport.assertSeen(dialog.findViewById(R.id.update_delay));
        StartTestSupport.assertSeen(dialog.findViewById(R.id.update_now));
        // Putting the update off stores an update time later than the current time.
        click(dialog.findViewById(R.id.update_delay));
        assertTrue("'later' waits until the end of the day",
                UpdatePrefs.getUpdateTime(context) > System.currentTimeMillis());
    }

    @Test
    public void aRequiredUpdateShowsItsMessageAndOnlyTheUpdateButton() {
        AppSettings.setAppGuid(8);
        // With isMustUpdate 0 the dialog is the required one: it has update_force and no
        // update_delay view at all.
        api.answer("base/v1/version/getVersion", "{\"status\":200,\"result\":{\"isUpdate\":0,\"isMustUpdate\":0,"
                + "\"message\":\"Safer log-in\",\"url\":\"http://127.0.0.1/app.apk\",\"version\":\"3.0\"}}");
        open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Safer log-in", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        StartTestSupport.assertSeen(dialog.findViewById(R.id.content));
        StartTestSupport.assertSeen(dialog.findViewById(R.id.update_force));
        assertNull("a required update cannot be put off", dialog.findViewById(R.id.update_delay));
    }

    @Test
    public void aSharedLinkOpenedWhileLoggedOutAsksForLoginFirst() {
        AppSettings.setAppGuid(8);
        // A view intent with type and id query parameters, aimed explicitly at MainActivity so it
        // opens the main screen directly.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("hp6ckj://open?type=4&id=c-1"));
        link.setClass(context, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // peekNextStartedActivity leaves the intent queued, so the condition can be tried again on
        // each poll until the phone number screen is started.
        waitFor(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && PhoneInputActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
