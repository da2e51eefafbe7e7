/*
 * Checks the sea-stars square opened from the home page's tile, with the server's answers set per
 * test. The latest tab shows the feed's post and an unread count. Switching to the hottest tab
 * asks for the feed again with another type, and tapping a post opens its detail screen. A
 * signed-out user who taps the post button is sent somewhere other than the editor. The shared
 * post record and the two static helpers are reused by the like, publish and topic tests in this
 * package.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.home.HomeFragment;
import cn.elrotia.vocation.user.UserTestSupport;
import standin.api.ApiServer;

/** The sea-stars square (latest and hottest posts), opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class SeaStarsFeedTest {

    /**
     * One post record shared by the other sea-stars tests: its approveCount of 4 is the like count
     * they wait for, and its topicId and topicName drive the topic label and the topic page's
     * endpoints.
     */
    static final String POST = "{\"id\":\"p1\",\"content\":\"First light on the lake\",\"createNickName\":\"Mei\","
            + "\"createUid\":\"u2\",\"approveCount\":4,\"commentCount\":2,\"topicId\":\"t1\",\"topicName\":\"Mornings\","
            + "\"followStatus\":2,\"createTime\":1700000000000}";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Started fresh before every test, so answers and recorded requests never carry over from
        // an earlier test.
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
    }

    /**
     * Static and package-private so the like, publish and topic tests reach the square by the same
     * path as a user.
     */
    static SeaStartsActivity openSquareFromHome() {
        return UserTestSupport.fromHome(R.id.home_study_circle, SeaStartsActivity.class);
    }

    /**
     * Takes the pager child at the index of the current item and fails at once if that page has
     * not been laid out, rather than returning a null list.
     */
    static RecyclerView currentList(SeaStartsActivity square) {
        ViewPager pager = square.findViewById(R.id.sea_starts_pager);
        View page = pager.getChildAt(pager.getCurrentItem());
        assertNotNull(page);
        return page.findViewById(R.id.classroom_child_rv);
    }

    @Test
    public void theSquareShowsLatestPostsAndMyUnreadCount() {
        api.answer("career/app/trend/list", "{\"status\":200,\"result\":{\"records\":[" + POST + "]}}");
        // The unread dot should show the sum of the two counts: 2 likes + 3 comments = 5.
        api.answer("career/v1/trend/message/noread", "{\"status\":200,\"result\":{\"approveCount\":2,\"commentCount\":3}}");
        SeaStartsActivity square = openSquareFromHome();

        waitFor(() -> "5".equals(text(square, R.id.sea_starts_msg_dot)));
        waitFor(() -> api.lastRequest("career/app/trend/list") != null);
        // The first tab, which shows the latest posts, asks for type 1.
        assertEquals("1", api.lastRequest("career/app/trend/list").getRequestUrl().queryParameter("type"));
        RecyclerView list = currentList(square);
        // The adapter is null until the page sets it up, so the wait checks for it before reading
        // the first row.
        waitFor(() -> list.getAdapter() != null
                && "Mei".equals(UserTestSupport.rowText(list, 0, R.id.study_circle_item_name)));
        View post = shownRow(list, 0);
        assertEquals("Mei", text(post, R.id.study_circle_item_name));
        assertEquals("Mornings", text(post, R.id.lable_name_tv));
        assertEquals("4", text(post, R.id.study_circle_item_like));

        // The hottest tab asks for type 2.
        ((ViewPager) square.findViewById(R.id.sea_starts_pager)).setCurrentItem(1);
        waitFor(() -> "2".equals(api.lastRequest("career/app/trend/list").getRequestUrl().queryParameter("type")));

        // The row was captured on the latest tab before the switch, and is still used to open the
        // detail screen.
        click(post);
        Intent detail = shadowOf(square).getNextStartedActivity();
        assertEquals(SeaStarsDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void writingAPostNeedsALogin() {
        UserTestSupport.signedOut();
        SeaStartsActivity square = openSquareFromHome();
        click(square, R.id.sea_starts_create);
        Intent next = shadowOf(square).getNextStartedActivity();
        assertNotNull(next);
        // Something must start, but it must not be the editor.
        assertEquals(false, SeaStartsCreateActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
