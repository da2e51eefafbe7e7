package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.PartUTestSupport.click;
import static cn.elrotia.vocation.user.PartUTestSupport.text;
import static cn.elrotia.vocation.user.PartUTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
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
import standin.api.ApiServer;

/** U1: the Me tab of the main screen shows my summary from v1/student/info and links to my screens. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
    }

    private MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.main_tab_layout);
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void meTabShowsMySummaryAndOpensSettings() {
        PartUTestSupport.signedIn("u1", "cached");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\","
                + "\"avatar\":\"a.png\",\"postsCount\":3,\"followCount\":12,\"fansCount\":25000}}");
        MainActivity main = openMeTab();

        waitFor(() -> "Lin".equals(text(main, R.id.name)));
        assertEquals("3", text(main, R.id.mine_post_number));
        assertEquals("12", text(main, R.id.mine_attention_number));
        assertEquals("2W+", text(main, R.id.mine_fan_number));
        assertTrue(api.lastRequest("career/v1/student/info").getPath().contains("uid=u1"));
        assertEquals("a.png", UserCache.getAccountAvatar());

        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.setting);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());

        click(main, R.id.mine_fan_number_body);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("user_id"));
    }

    @Test
    public void signedOutTheNameAsksToLogInAndNothingIsRequested() {
        PartUTestSupport.signedOut();
        MainActivity main = openMeTab();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(main.getString(R.string.login_register), text(main, R.id.name));
        assertEquals("0", text(main, R.id.mine_post_number));
        assertNull(api.lastRequest("career/v1/student/info"));
    }
}
