/*
 * Covers the topic page reached by tapping the first post's topic label in the square. The page's
 * list has two header rows, the topic's name and intro, followed by the topic's posts. The intro
 * and the posts come from two separate calls and may arrive in either order. Two events posted on
 * the app's event bus are then checked against this list. A like for a post of another topic
 * changes nothing here, and a deletion removes only the deleted post.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.user.UserTestSupport;
import standin.api.ApiServer;

/** A topic page (intro and its posts), opened from a post's topic label in the square. */
@RunWith(RobolectricTestRunner.class)
public class SeaStarsTopicTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // Only the square's feed is answered here; each test sets its own topic detail and topic
        // post list.
        api.answer("career/app/trend/list", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST + "]}}");
    }

    /** Answers still on their way when a test ends are handled here, not in the next test's start. */
    @After
    public void tearDown() {
        LocalApi.settle(api);
    }

    @Test
    public void theTopicPageShowsItsIntroAndPosts() {
        // Both topic endpoints are keyed by the post's topicId, t1.
        api.answer("career/v1/topic/detail/t1", "{\"status\":200,\"result\":{\"id\":\"t1\",\"topicName\":\"Mornings\","
                + "\"introduction\":\"Share how your day begins\"}}");
        api.answer("career/app/trend/list/t1", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST + "]}}");
        SeaStartsTopicDetailActivity topic = openTopicOfFirstPost();

        RecyclerView list = topic.findViewById(R.id.info_more_recycler);
        // At least three items means the two header rows plus the one post.
        waitFor(() -> api.lastRequest("career/app/trend/list/t1") != null && list.getAdapter().getItemCount() >= 3);
        // Row 0 is the header with the topic's name and intro; the view inside it is checked for
        // null first, because the row may still be a placeholder.
        waitFor(() -> shownRow(list, 0) != null && shownRow(list, 0).findViewById(R.id.label_content_tv) != null
                && "Mornings".equals(text(shownRow(list, 0), R.id.label_content_tv)));
        assertTrue(text(shownRow(list, 0), R.id.study_circle_item_content).contains("Share how your day begins"));
        // The posts' page may come after the topic's intro: wait for the post row, then check it.
        waitFor(() -> "Mei".equals(UserTestSupport.rowText(list, 2, R.id.study_circle_item_name)));
        assertEquals("Mei", text(shownRow(list, 2), R.id.study_circle_item_name));
    }

    @Test
    public void aLikeOfAnotherTopicsPostLeavesThisTopicsPosts() {
        api.answer("career/v1/topic/detail/t1", "{\"status\":200,\"result\":{\"id\":\"t1\",\"topicName\":\"Mornings\"}}");
        api.answer("career/app/trend/list/t1", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST + "]}}");
        SeaStartsTopicDetailActivity topic = openTopicOfFirstPost();
        RecyclerView list = topic.findViewById(R.id.info_more_recycler);
        waitFor(() -> "Mei".equals(UserTestSupport.rowText(list, 2, R.id.study_circle_item_name)));

        // The post detail screen sends this when the user likes a post, here one of another topic.
        StarItem liked = new StarItem("p7", null);
        liked.setTotal(9);
        liked.setPosition(5);
        EventBus.getInstance().post(liked);
        // Idling the main looper delivers the event before the count is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // The post at row 2 keeps its approveCount of 4, so the event touched no other post.
        assertEquals("4", UserTestSupport.rowText(list, 2, R.id.study_circle_item_like));
    }

    @Test
    public void aPostDeletedElsewhereLeavesTheTopicsOtherPosts() {
        api.answer("career/v1/topic/detail/t1", "{\"status\":200,\"result\":{\"id\":\"t1\",\"topicName\":\"Mornings\"}}");
        api.answer("career/app/trend/list/t1", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST
                + ",{\"id\":\"p2\",\"content\":\"Noon\",\"createNickName\":\"Kai\",\"createUid\":\"u3\"}]}}");
        SeaStartsTopicDetailActivity topic = openTopicOfFirstPost();
        RecyclerView list = topic.findViewById(R.id.info_more_recycler);
        waitFor(() -> "Kai".equals(UserTestSupport.rowText(list, 3, R.id.study_circle_item_name)));

        // The post detail screen sends this after its post, p1, was deleted: p2 stays below the two header rows.
        EventBus.getInstance().post(new StarItem(2, "p1", null));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        // With p1 gone, p2 moves up from row 3 to row 2, just under the two header rows.
        waitFor(() -> "Kai".equals(UserTestSupport.rowText(list, 2, R.id.study_circle_item_name)));
    }

    /** The square's first post's topic label opens the topic page. */
    private static SeaStartsTopicDetailActivity openTopicOfFirstPost() {
        SeaStartsActivity square = SeaStarsFeedTest.openSquareFromHome();
        RecyclerView feed = SeaStarsFeedTest.currentList(square);
        // Until the page arrives the list holds a "loading" row: wait for the post itself.
        waitFor(() -> feed.getAdapter() != null
                && "Mei".equals(UserTestSupport.rowText(feed, 0, R.id.study_circle_item_name)));
        // The topic label sits inside the post row; tapping it, and not the row itself, opens the
        // topic page.
        click(shownRow(feed, 0).findViewById(R.id.lable_name_tv));
        return follow(square, SeaStartsTopicDetailActivity.class);
    }
}
