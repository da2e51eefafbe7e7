/*
 * Covers the home tab's article feed using a two-article answer: the paging of the first request,
 * the rows the feed binds, a like that reaches the server and raises the shown count, and a
 * collect tap that opens phone login while no one is logged in. openFeed starts the main screen
 * and waits for three rows, the header plus the two articles, so article rows start at position 1.
 */
package cn.elrotia.vocation.home;

import static cn.elrotia.vocation.StartTestSupport.boundRow;
import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.StartTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import cn.elrotia.vocation.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.account.PhoneInputActivity;
import standin.api.ApiServer;

/** The home tab's article feed; liking an article; collecting needs a login. */
@RunWith(AppTestRunner.class)
public class HomeFeedTest {

    /**
     * a-1 has star 4 and is the row that gets liked; a-2 is the row that gets collected, and total
     * 2 matches the two records.
     */
    private static final String FEED = "{\"status\":200,\"result\":{\"records\":["
            + "{\"id\":\"a-1\",\"title\":\"Jobs in green energy\",\"excerpt\":\"Where the hiring is\",\"star\":4,\"collectCount\":0},"
            + "{\"id\":\"a-2\",\"title\":\"Writing a first CV\",\"excerpt\":\"Keep it to one page\",\"star\":0,\"collectCount\":2}"
            + "],\"total\":2}}";

    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        api = StartTestSupport.freshPastSplash();
        context = RuntimeEnvironment.getApplication();
        api.answer("career/v1/app/articles", FEED);
    }

    private RecyclerView openFeed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class))
                .setup().get();
        RecyclerView feed = main.findViewById(R.id.info_more_recycler);
        assertNotNull(feed);
        // At least 3 items: row 0 is the header, and rows 1 and 2 are a-1 and a-2.
        waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() >= 3);
        return feed;
    }

    @Test
    public void theFeedShowsTheArticlesAndALikeReachesTheServer() {
        api.answer("career/v2/common/like", "{\"status\":200,\"result\":\"ok\"}");
        RecyclerView feed = openFeed();
        // The first page is asked for from cursor 1, eight articles at a time.
        assertEquals("1", api.lastRequest("career/v1/app/articles").getRequestUrl().queryParameter("cursor"));
        assertEquals("8", api.lastRequest("career/v1/app/articles").getRequestUrl().queryParameter("limit"));

        View first = boundRow(feed, 1);
        assertEquals("Jobs in green energy", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("Writing a first CV",
                ((TextView) boundRow(feed, 2).findViewById(R.id.title)).getText().toString());

        // The like label shows the article's star count, 4 for a-1.
        TextView like = boundRow(feed, 1).findViewById(R.id.world_topic_item_like);
        assertEquals("4", like.getText().toString());
        click(like);
        // The like request goes out asynchronously, so it is awaited before its body is read; the
        // body must name a-1 with resourceType 7.
        waitForRequest(api, "career/v2/common/like");
        String body = api.lastRequest("career/v2/common/like").getBody().readUtf8();
        assertTrue(body, body.contains("\"resourceId\":\"a-1\"") && body.contains("\"resourceType\":7"));
        // The count can change after the click returns, so the check waits for 5, that is 4 plus
        // the one like.
        waitFor(() -> "5".contentEquals(like.getText()));
    }

    @Test
    public void collectingWhileLoggedOutOpensLogin() {
        RecyclerView feed = openFeed();
        TextView collect = boundRow(feed, 2).findViewById(R.id.world_topic_item_mark);
        click(collect);
        // freshPastSplash leaves no one logged in, and the login screen is read straight after the
        // click, so it must start during the tap itself.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no login screen", login);
        assertEquals(PhoneInputActivity.class.getName(), login.getComponent().getClassName());
        // This is the collect path as it would be built with a null user id; no request to it
        // shows that the tap did not try to collect.
        assertEquals(null, api.lastRequest("career/v1/user/null/collect/article/a-2"));
    }
}
