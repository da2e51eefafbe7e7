package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.PartUTestSupport.click;
import static cn.elrotia.vocation.user.PartUTestSupport.follow;
import static cn.elrotia.vocation.user.PartUTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.video.VideoSwitchPrefs;
import standin.api.ApiServer;

/** U2: settings, opened from the Me tab (the MineFragment page, hosted alone): update check, mobile-data switch, hotline. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PartUTestSupport.signedIn("u1", "Lin");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\"}}");
    }

    private SettingActivity openSettings() {
        FragmentActivity host = PartUTestSupport.meTab();
        click(host, R.id.setting);
        return follow(host, SettingActivity.class);
    }

    @Test
    public void checkingForAnUpdateWhenCurrentSaysSoAndSwitchesAreKept() {
        api.answer("base/v1/version/getVersion", "{\"status\":200,\"result\":{\"isUpdate\":1}}");
        SettingActivity settings = openSettings();

        click(settings, R.id.check_update);
        waitFor(() -> api.lastRequest("base/v1/version/getVersion") != null
                && settings.getString(R.string.update_is_new).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", api.lastRequest("base/v1/version/getVersion").getRequestUrl().queryParameter("platfrom"));

        boolean before = VideoSwitchPrefs.isVideoSwitchOn();
        click(settings, R.id.mobile_allow_switch);
        assertNotEquals(before, VideoSwitchPrefs.isVideoSwitchOn());

        click(settings, R.id.user_elrotia_service);
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
    }
}
