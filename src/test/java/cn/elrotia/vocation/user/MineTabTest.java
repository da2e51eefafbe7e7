/*
 * Covers the Me tab of MainActivity in two states. Signed in, it asks v1/student/info for the
 * cached uid, shows the name and counts, stores the avatar, and every entry row starts its own
 * screen. Signed out, it shows a log-in prompt and zero counts and sends no request. openMeTab
 * builds MainActivity itself and selects tab index 3 without any sign-in, while the signed-in test
 * goes through UserTestSupport.meTab instead.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.tapSeen;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.MyCourseListActivity;
import cn.elrotia.vocation.downloads.DownloadedActivity;
import cn.elrotia.vocation.info.CollectActivity;
import cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity;
import cn.elrotia.vocation.pay.CouponActivity;
import cn.elrotia.vocation.pay.MyOrderActivity;
import standin.api.ApiServer;

/** The Me tab of the main screen shows my summary from v1/student/info and a labelled row for each of my screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
    }

    /**
     * Selecting the tab only queues the fragment work; idling the main looper runs it, so the Me
     * views exist before they are read.
     */
    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabShowsMySummaryAndEachEntryOpensItsScreen() {
        UserTestSupport.signedIn("u1", "cached");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\","
                + "\"avatar\":\"a.png\",\"postsCount\":3,\"followCount\":12,\"fansCount\":25000}}");
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        androidx.fragment.app.FragmentActivity main = UserTestSupport.meTab();

        waitFor(() -> "Lin".equals(text(main, R.id.name)));
        assertEquals("3", text(main, R.id.mine_post_number));
        assertEquals("12", text(main, R.id.mine_attention_number));
        // 25000 fans show as 2W+, while the small counts 3 and 12 appear as plain digits.
        assertEquals("2W+", text(main, R.id.mine_fan_number));
        // The request carries the signed-in uid u1; the name cached at sign-in ("cached") is then
        // replaced on screen by Lin from the response.
        assertTrue(api.lastRequest("career/v1/student/info").getPath().contains("uid=u1"));
        // Loading the tab also writes the avatar from the response into UserCache.
        assertEquals("a.png", UserCache.getAccountAvatar());

        // Each pair maps a row's view id to the activity its tap must start; both the user row and
        // the posts count lead to UserCenterActivity.
        Object[][] entries = {
                {R.id.user_info, UserCenterActivity.class}, {R.id.mine_post_number_body, UserCenterActivity.class},
                {R.id.mine_attention_number_body, FollowListActivity.class}, {R.id.mine_fan_number_body, FansActivity.class},
                {R.id.course, MyCourseListActivity.class}, {R.id.order, MyOrderActivity.class},
                {R.id.coupon, CouponActivity.class}, {R.id.download, DownloadedActivity.class},
                {R.id.exe_system, CollectActivity.class}, {R.id.job_collection, JobCollectActivity.class},
                {R.id.message_center, MessageCenterSettingActivity.class}, {R.id.setting, SettingActivity.class}};
        for (Object[] entry : entries) {
            // The resource entry name labels each failure message with the row that broke.
            String name = main.getResources().getResourceEntryName((Integer) entry[0]);
            // Cleared before each tap so an intent left by the previous row cannot satisfy this
            // one's check.
            shadowOf(main).clearNextStartedActivities();
            tapSeen(main.findViewById((Integer) entry[0]));
            Intent next = shadowOf(main).getNextStartedActivity();
            assertNotNull(name + " opened nothing", next);
            assertEquals(name, ((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
        }
        click(main, R.id.mine_fan_number_body);
        // The fans screen is told whose fans to show through the user_id extra, here the signed-in
        // u1.
        assertEquals("u1", shadowOf(main).getNextStartedActivity().getStringExtra("user_id"));
    }

    @Test
    public void signedOutTheNameAsksToLogInAndNothingIsRequested() {
        UserTestSupport.signedOut();
        MainActivity main = openMeTab();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.login_register), text(main, R.id.name));
        assertEquals("0", text(main, R.id.mine_post_number));
        // Signed out, the info endpoint is never called, so no recorded request exists for it.
        assertNull(api.lastRequest("career/v1/student/info"));
    }
}
