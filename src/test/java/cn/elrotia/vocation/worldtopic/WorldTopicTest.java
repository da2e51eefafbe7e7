/*
 * Robolectric tests of the world-topic feed and an article page, with a local ApiServer serving
 * canned JSON after user u-1 is signed in. The feed test opens the feed from the home screen and
 * checks that the articles request carries the topic's id. It then collects and shares an article,
 * and finally clears the static share sheet by reflection so it does not carry into later tests. A
 * second test closes the feed while the collect answer is still pending and expects no crash while
 * idling. The third opens an article from the home feed and waits for its text and its comments.
 */
package cn.elrotia.vocation.worldtopic;

import static cn.elrotia.vocation.masterMatrix.IndustryQaTest.containsText;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.masterMatrix.QaTestSupport;
import standin.api.ApiServer;

/** The world-topic feed and an article's page. */
@RunWith(RobolectricTestRunner.class)
public class WorldTopicTest {

    /**
     * One article used by both the feed and the detail answers; its id a-1 also forms the collect
     * path.
     */
    private static final String ARTICLE = "{\"id\":\"a-1\",\"title\":\"Chips in 2026\",\"excerpt\":\"Foundries expand\","
            + "\"materialId\":\"m-1\"}";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        QaTestSupport.signedIn("u-1");
    }

    @Test
    public void feedShowsTheTopicsArticlesAndCollectsOne() {
        api.answer("career/v1/home/topic", "{\"status\":200,\"result\":[{\"id\":\"t-1\",\"name\":\"Tech\"}]}");
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[" + ARTICLE + "]}}");
        // The collect path holds the signed-in uid and the article id, so it must match
        // signedIn("u-1") and ARTICLE.
        api.answer("career/v1/user/u-1/collect/article/a-1", "{\"status\":200,\"result\":true}");
        WorldTopicActivity feed = QaTestSupport.fromHome(R.id.home_world_headlines, WorldTopicActivity.class);
        QaTestSupport.waitForText(feed, "Chips in 2026");
        // Topics load first, and the articles request then carries topicId t-1, the only topic
        // served.
        assertEquals("t-1", api.lastRequest("v1/app/articles").getRequestUrl().queryParameter("topicId"));

        View collect = feed.findViewById(R.id.world_topic_item_mark);
        assertNotNull(collect);
        click(collect);
        QaTestSupport.waitForRequest(api, "v1/user/u-1/collect/article/a-1");

        // Share opens the share sheet with the article's link (the storage permission it asked first is
        // never granted from Android 13 on, so the tap showed only a "no permission" toast).
        api.answer("base/v1/data-issue/data-issues", "{\"status\":200,\"result\":[{\"res_id\":\"DataIssue-Career-HeadLines\","
                + "\"extra\":{\"url\":\"http://127.0.0.1/world.html\"}}]}");
        click(feed.findViewById(R.id.world_topic_item_share));
        // The share sheet is found by its type among the feed's fragments; waitFor polls until it
        // has been added.
        QaTestSupport.waitFor(() -> {
            for (androidx.fragment.app.Fragment f : feed.getSupportFragmentManager().getFragments()) {
                if (f instanceof cn.elrotia.vocation.pager.SharePopDialog) {
                    return true;
                }
            }
            return false;
        });
        // The sheet is kept in a static between shares (a later share would toggle it shut): let it go.
        try {
            // If the private static shareDialog field is missing or renamed, the test fails
            // through AssertionError instead of leaving the sheet behind.
            java.lang.reflect.Field sheet = cn.elrotia.vocation.util.ShareUtil.class.getDeclaredField("shareDialog");
            sheet.setAccessible(true);
            sheet.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The feed closed before the collect answer came: the late answer must not crash the app. */
    @Test
    public void aCollectAnsweredAfterTheFeedClosedIsDropped() throws Exception {
        api.answer("career/v1/home/topic", "{\"status\":200,\"result\":[{\"id\":\"t-1\",\"name\":\"Tech\"}]}");
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[" + ARTICLE + "]}}");
        api.answer("career/v1/user/u-1/collect/article/a-1", "{\"status\":200,\"result\":true}");
        // The feed is built directly rather than from home, so the test holds the controller and
        // can drive pause, stop and destroy itself.
        ActivityController<WorldTopicActivity> feed = Robolectric.buildActivity(WorldTopicActivity.class,
                new Intent(MyApplication.getApp(), WorldTopicActivity.class)).setup();
        QaTestSupport.waitForText(feed.get(), "Chips in 2026");
        feed.get().findViewById(R.id.world_topic_item_mark).performClick();
        // The answer waits on the main looper while the person leaves the feed.
        for (int i = 0; i < 250 && api.lastRequest("v1/user/u-1/collect/article/a-1") == null; i++) {
            Thread.sleep(20);
        }
        // A further 300 ms gives the answer time to come back before the activity is destroyed.
        Thread.sleep(300);
        feed.pause().stop().destroy();
        // Passes only if crashWhileIdle returns null once the screen is gone and the queued answer
        // has run.
        assertNull("the late collect answer crashed the app", cn.elrotia.vocation.TestSupport.crashWhileIdle());
    }

    @Test
    public void articlePageShowsTheArticleAndItsComments() {
        // All three answers are in place before the page opens; the articles list feeds the home
        // feed the page is opened from.
        api.answer("career/v1/article/a-1", "{\"status\":200,\"result\":" + ARTICLE + "}");
        api.answer("career/v1/comment/common/page", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"c-1\",\"content\":\"Great summary\",\"userName\":\"Wang\",\"createUid\":\"u-2\",\"createTime\":1700000000000}],\"total\":1}}");
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[" + ARTICLE + "]}}");
        WorldTopicDetailActivity page = QaTestSupport.fromHomeFeed(1, WorldTopicDetailActivity.class);
        // Waits in load order: first the article request and its title, then the comment page and
        // a comment's text. Only then are the excerpt, the see-all view and the comment field
        // checked as seen.
        QaTestSupport.waitForRequest(api, "v1/article/a-1");
        QaTestSupport.waitForText(page, "Chips in 2026");
        QaTestSupport.waitForRequest(api, "v1/comment/common/page");
        QaTestSupport.waitForText(page, "Great summary");
        QaTestSupport.assertSeen(page.findViewById(R.id.excerpt));
        QaTestSupport.assertSeen(page.findViewById(R.id.world_topic_detail_all));
        QaTestSupport.assertSeen(page.findViewById(R.id.world_topic_detail_et));
    }
}
