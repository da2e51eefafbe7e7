/*
 * Exercises the settings screen reached from the Me tab. It covers the update check against
 * base/v1/version/getVersion, the video switch kept in VideoSwitchPrefs, each row's target
 * activity, the hotline dial intent, the log-out confirmation and the SDK list's own title bar.
 * setUp signs in and answers the info endpoint so the Me tab can load before openSettings taps its
 * settings row.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.assertSeen;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.tapSeen;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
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
import cn.elrotia.vocation.account.AccountSettingActivity;
import cn.elrotia.vocation.account.AgreementActivity;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.CommonDialogFragment;
import cn.elrotia.vocation.video.VideoSwitchPrefs;
import standin.api.ApiServer;

/** Settings, opened from the Me tab: labelled rows for account, messages, switches, update check, agreements, hotline, log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\"}}");
    }

    private SettingActivity openSettings() {
        FragmentActivity host = UserTestSupport.meTab();
        click(host, R.id.setting);
        return follow(host, SettingActivity.class);
    }

    @Test
    public void checkingForAnUpdateWhenCurrentSaysSoAndSwitchesAreKept() {
        // isUpdate 1 is the answer under which the check must toast update_is_new.
        api.answer("base/v1/version/getVersion", "{\"status\":200,\"result\":{\"isUpdate\":1}}");
        SettingActivity settings = openSettings();

        tapSeen(settings.findViewById(R.id.check_update));
        // The request and the toast arrive at different moments after the tap, so both are waited
        // on in one condition.
        waitFor(() -> api.lastRequest("base/v1/version/getVersion") != null
                && settings.getString(R.string.update_is_new).equals(ShadowToast.getTextOfLatestToast()));
        // The version request must carry platfrom=1, spelled as the app sends it.
        assertEquals("1", api.lastRequest("base/v1/version/getVersion").getRequestUrl().queryParameter("platfrom"));

        // Comparing before and after, rather than against a fixed value, makes the check hold
        // whatever the switch's starting state.
        boolean before = VideoSwitchPrefs.isVideoSwitchOn();
        tapSeen(settings.findViewById(R.id.mobile_allow_switch));
        assertNotEquals(before, VideoSwitchPrefs.isVideoSwitchOn());

        Object[][] rows = {{R.id.setting_account, AccountSettingActivity.class},
                {R.id.setting_contact_message, MessageSettingActivity.class},
                {R.id.user_agreement, AgreementActivity.class}, {R.id.user_private_agreement, BaseWebActivity.class}};
        for (Object[] row : rows) {
            shadowOf(settings).clearNextStartedActivities();
            tapSeen(settings.findViewById((Integer) row[0]));
            Intent next = shadowOf(settings).getNextStartedActivity();
            // A missing intent compares as null against the class name, so a row that opens
            // nothing fails with a readable message instead of a NullPointerException.
            assertEquals(((Class<?>) row[1]).getName(), next == null ? null : next.getComponent().getClassName());
        }
        tapSeen(settings.findViewById(R.id.user_elrotia_service));
        Intent dial = shadowOf(settings).getNextStartedActivity();
        // The hotline row hands off to the dialer with ACTION_DIAL, which fills in a number but
        // places no call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());

        tapSeen(settings.findViewById(R.id.logout));
        // Log out is only checked as far as showing a CommonDialogFragment; no signed-out state is
        // asserted.
        assertTrue(settings.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CommonDialogFragment));
    }

    @Test
    public void theSdkListOpensWithItsTitleBar() {
        SettingActivity settings = openSettings();
        // The row shows only in one store's build; it is tapped in code here.
        click(settings, R.id.user_private_sdk);
        SdkListActivity sdk = follow(settings, SdkListActivity.class);
        // Its own title bar (the screen hides the standard one): a back button and the title.
        android.view.ViewGroup titleBar = sdk.findViewById(R.id.title_bg);
        assertSeen(titleBar.findViewById(R.id.back_img));
        // Child 1 of the title bar is expected to be the title, after the back button.
        assertSeen(titleBar.getChildAt(1));
    }
}
