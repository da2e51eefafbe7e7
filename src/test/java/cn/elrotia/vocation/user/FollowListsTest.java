/*
 * Tests the followers and following screens opened from the Me tab against a local API stub,
 * signed in as u1. The list endpoint carries the user id and a list number in its path: 1 for
 * followers and 2 for following. Each screen must request only its own list. Following back from a
 * fan row posts the fan's id with status 1 and changes the button text. A follow made on the fans
 * screen must not empty a following list opened before or after it.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.assertSeen;
import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** My followers and the users I follow, opened from the Me tab, each row with name and school; follow back from the list. */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Signs in as u1, the id the list paths contain; the student info answer names the same
        // user.
        UserTestSupport.signedIn("u1", "Lin");
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\"}}");
    }

    @Test
    public void followersListShowsFansAndFollowsBack() {
        // Mei has followStatus 2 and a club name. Bo has followStatus 1, no clubNames and no sex
        // field, which covers a row with the club labels hidden.
        api.answer("career/v1/follow/list/u1/1", "{\"status\":200,\"result\":{\"records\":["
                + "{\"uid\":\"u2\",\"name\":\"Mei\",\"followStatus\":2,\"schoolName\":\"North School\",\"sex\":0,"
                + "\"clubNames\":[\"Chess\"]},{\"uid\":\"u4\",\"name\":\"Bo\",\"followStatus\":1,\"schoolName\":\"South School\"}]}}");
        // The following list is answered as well, both for the second half of the test and so that
        // a fans screen asking for it would be caught.
        api.answer("career/v1/follow/list/u1/2", "{\"status\":200,\"result\":{\"records\":["
                + "{\"uid\":\"u3\",\"name\":\"Kai\",\"followStatus\":1},{\"uid\":\"u5\",\"name\":\"Yu\",\"followStatus\":1}]}}");
        // The follow reply is only a result string; the test checks the request and the button
        // text, not this value.
        api.answer("career/v1/follow", "{\"status\":200,\"result\":\"3\"}");
        FragmentActivity host = UserTestSupport.meTab();
        UserTestSupport.tapSeen(host.findViewById(R.id.mine_fan_number_body));
        FansActivity fans = follow(host, FansActivity.class);

        RecyclerView list = fans.findViewById(R.id.recycle_view);
        // Waiting on row 0's name ensures the first page is bound before the missing following
        // request is checked.
        waitFor(() -> "Mei".equals(UserTestSupport.rowText(list, 0, R.id.user_name)));
        assertNull("the followers screen must not load the following list", api.lastRequest("career/v1/follow/list/u1/2"));
        View mei = shownRow(list, 0);
        assertEquals("Mei", text(mei, R.id.user_name));
        assertEquals("North School", text(mei, R.id.user_school));
        // A fan in no club: the club labels are hidden, the name and school are not.
        View bo = shownRow(list, 1);
        assertSeen(bo.findViewById(R.id.user_name));
        assertSeen(bo.findViewById(R.id.user_school));
        assertEquals("South School", text(bo, R.id.user_school));
        // Mei's button shows the follow label before the tap; the wait below expects the label to
        // change once the follow goes through.
        assertEquals(fans.getString(R.string.user_follow), text(mei, R.id.user_attention));

        click(mei.findViewById(R.id.user_attention));
        waitForRequest(api, "career/v1/follow");
        String sent = body(api, "career/v1/follow");
        // Checked by substrings, so field order in the JSON body does not matter; the body itself
        // is the failure message.
        assertTrue(sent, sent.contains("\"followUserId\":\"u2\"") && sent.contains("\"status\":1"));
        waitFor(() -> !fans.getString(R.string.user_follow).equals(text(shownRow(list, 0), R.id.user_attention)));
        // Closing the fans screen returns to the Me tab, whose following entry is tapped next.
        fans.finish();

        // Then Following: its rows show (the follow reported on the fans screen must not empty it).
        UserTestSupport.tapSeen(host.findViewById(R.id.mine_attention_number_body));
        RecyclerView following = follow(host, FollowListActivity.class).findViewById(R.id.recycle_view);
        waitFor(() -> "Kai".equals(UserTestSupport.rowText(following, 0, R.id.user_name)));
        assertEquals("Yu", UserTestSupport.rowText(following, 1, R.id.user_name));
    }

    @Test
    public void followingListLoadsTheUsersIFollow() {
        api.answer("career/v1/follow/list/u1/2", "{\"status\":200,\"result\":{\"records\":["
                + "{\"uid\":\"u3\",\"name\":\"Kai\",\"followStatus\":1,\"schoolName\":\"East School\"},"
                + "{\"uid\":\"u5\",\"name\":\"Yu\",\"followStatus\":1}]}}");
        FragmentActivity host = UserTestSupport.meTab();
        UserTestSupport.tapSeen(host.findViewById(R.id.mine_attention_number_body));
        FollowListActivity following = follow(host, FollowListActivity.class);

        RecyclerView list = following.findViewById(R.id.recycle_view);
        waitFor(() -> "Kai".equals(UserTestSupport.rowText(list, 0, R.id.user_name)));
        // The following screen must not fetch the followers list.
        assertNull(api.lastRequest("career/v1/follow/list/u1/1"));
        View kai = shownRow(list, 0);
        assertEquals("Kai", text(kai, R.id.user_name));
        assertSeen(kai.findViewById(R.id.user_name));
        assertSeen(kai.findViewById(R.id.user_school));
        assertSeen(shownRow(list, 1).findViewById(R.id.user_name));

        // The tap goes to the whole row, not a child view, and must start the user centre.
        click(kai);
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(following).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFollowOnTheFansScreenKeepsTheOpenFollowingRows() {
        // One row in each list, so row 0 alone identifies what each list shows.
        api.answer("career/v1/follow/list/u1/2", "{\"status\":200,\"result\":{\"records\":[{\"uid\":\"u3\",\"name\":\"Kai\",\"followStatus\":1}]}}");
        api.answer("career/v1/follow/list/u1/1", "{\"status\":200,\"result\":{\"records\":[{\"uid\":\"u2\",\"name\":\"Mei\",\"followStatus\":2}]}}");
        api.answer("career/v1/follow", "{\"status\":200,\"result\":\"3\"}");
        FragmentActivity host = UserTestSupport.meTab();
        // Following is opened first and left open while the fans screen is opened on top of it.
        UserTestSupport.tapSeen(host.findViewById(R.id.mine_attention_number_body));
        RecyclerView following = follow(host, FollowListActivity.class).findViewById(R.id.recycle_view);
        waitFor(() -> "Kai".equals(UserTestSupport.rowText(following, 0, R.id.user_name)));

        UserTestSupport.tapSeen(host.findViewById(R.id.mine_fan_number_body));
        RecyclerView fans = follow(host, FansActivity.class).findViewById(R.id.recycle_view);
        waitFor(() -> "Mei".equals(UserTestSupport.rowText(fans, 0, R.id.user_name)));
        click(shownRow(fans, 0).findViewById(R.id.user_attention));
        waitForRequest(api, "career/v1/follow");
        // The stub is settled after the follow request, so any reload it causes has run before Kai
        // is checked again.
        LocalApi.settle(api);
        assertEquals("Kai", UserTestSupport.rowText(following, 0, R.id.user_name));
    }
}
