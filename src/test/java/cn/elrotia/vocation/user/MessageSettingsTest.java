/*
 * Checks the notification settings screen against server state and against the changes it sends.
 * setUp signs in and answers the info endpoint with the three stored settings, plus both switch
 * endpoints. openMessageSettings reaches the screen through the Me tab and settings, as a user
 * would. The push switch is sent as soon as it flips, while the comment choice on the nested
 * person screen is sent only when that screen is destroyed. The test therefore drives that
 * screen's lifecycle through a controller and checks both the request and the values saved in
 * UserPrefs.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.image.UserPrefs;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Notification settings, opened from the settings screen: each labelled option tapped as a person does. */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // receiveComment 16 must show as setting_message_cow and receiveApprove false as
        // setting_message_never; receiveMessage true leaves the push switch checked.
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":"
                + "{\"receiveMessage\":true,\"receiveComment\":16,\"receiveApprove\":false}}");
        api.answer("career/v1/student/message/msg/switch/u1", "{\"status\":200,\"result\":true}");
        api.answer("career/v1/student/message/comment/switch/new/u1", "{\"status\":200,\"result\":true}");
    }

    private MessageSettingActivity openMessageSettings() {
        SettingActivity settings = UserTestSupport.fromMeTab(R.id.setting, SettingActivity.class);
        click(settings, R.id.setting_contact_message);
        return follow(settings, MessageSettingActivity.class);
    }

    @Test
    public void showsTheServerSettingsAndSendsChanges() {
        MessageSettingActivity screen = openMessageSettings();
        // The labels are filled only after the info request returns, so the first one is waited
        // on.
        waitFor(() -> screen.getString(R.string.setting_message_cow).equals(text(screen, R.id.right_text)));
        assertEquals(screen.getString(R.string.setting_message_never), text(screen, R.id.right_2_text));
        SwitchCompat push = screen.findViewById(R.id.mobile_allow_switch);
        assertTrue(push.isChecked());

        // Turning the checked switch off must send a PUT with switchStatus=off, after which the
        // saved msg switch reads off.
        UserTestSupport.tapSeen(push);
        waitForRequest(api, "career/v1/student/message/msg/switch/u1");
        RecordedRequest put = api.lastRequest("career/v1/student/message/msg/switch/u1");
        assertEquals("PUT", put.getMethod());
        assertEquals("off", put.getRequestUrl().queryParameter("switchStatus"));
        waitFor(() -> !UserPrefs.isMsgSwitchOn());

        // Comment notifications: "nobody" is sent when the detail screen closes.
        UserTestSupport.tapSeen(screen.findViewById(R.id.comment_cl));
        // The controller is kept rather than just the activity so the test can pause, stop and
        // destroy it, which is when the choice is sent.
        ActivityController<MessagePersonSettingActivity> personScreen =
                UserTestSupport.followController(screen, MessagePersonSettingActivity.class);
        MessagePersonSettingActivity person = personScreen.get();
        // Nothing is sent while the person screen is still open.
        assertNull(api.lastRequest("career/v1/student/message/comment/switch/new/u1"));
        // The four options are tapped in this order; after all four, the value sent on close must
        // be 8.
        for (int option : new int[] {R.id.one_cl, R.id.two_cl, R.id.user_follow_body, R.id.three_cl}) {
            UserTestSupport.tapSeen(person.findViewById(option));
        }
        personScreen.pause().stop().destroy();
        waitForRequest(api, "career/v1/student/message/comment/switch/new/u1");
        assertEquals("8", api.lastRequest("career/v1/student/message/comment/switch/new/u1")
                .getRequestUrl().queryParameter("newsSwitch"));
        waitFor(() -> UserPrefs.getMessageSwitchInt() == 8);
        // The approve setting, false from the server, stays off after the comment change.
        assertFalse(UserPrefs.isFabulousSwitchOn());
    }
}
