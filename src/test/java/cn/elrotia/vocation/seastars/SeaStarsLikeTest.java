/*
 * Drives a like and then an unlike on the first post row of the square. Each tap is expected to
 * change the shown count straight away, before the server's request is waited for. The test then
 * checks the body sent to each like endpoint. Both like answers and the unread counts are set up
 * front, so the square can re-read them after each call.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserTestSupport;
import standin.api.ApiServer;

/** ApproveViewModel through the sea-stars square: a like and an unlike on a post's row. */
@RunWith(RobolectricTestRunner.class)
public class SeaStarsLikeTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // Every endpoint the square and the like calls touch is answered here; the unread counts
        // are zero, so the dot has nothing to show.
        api.answer("career/app/trend/list", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST + "]}}");
        api.answer("career/v1/trend/message/noread", "{\"status\":200,\"result\":{\"approveCount\":0,\"commentCount\":0}}");
        api.answer("career/v2/common/like", "{\"status\":200,\"result\":\"like-9\"}");
        api.answer("career/v2/common/like/cancel/like", "{\"status\":200,\"result\":true}");
    }

    @Test
    public void aLikeAddsOneAndAnUnlikeTakesItBack() {
        SeaStartsActivity square = SeaStarsFeedTest.openSquareFromHome();
        RecyclerView list = SeaStarsFeedTest.currentList(square);
        // The row must show the post's approveCount of 4 before tapping, or the +1 and −1 checks
        // that follow would compare against a count that is not there yet.
        waitFor(() -> list.getAdapter() != null && "4".equals(UserTestSupport.rowText(list, 0, R.id.study_circle_item_like)));
        View like = shownRow(list, 0).findViewById(R.id.study_circle_item_like);

        click(like);
        // Read right after the tap, so the row has already moved from 4 to 5 while the request may
        // still be in flight.
        assertEquals("5", text(shownRow(list, 0), R.id.study_circle_item_like));
        waitForRequest(api, "career/v2/common/like");
        String sent = body(api, "career/v2/common/like");
        // The numeric moduleType and resourceType are checked exactly as the square sends them for
        // a post.
        assertTrue(sent, sent.contains("\"resourceId\":\"p1\"") && sent.contains("\"moduleType\":6")
                && sent.contains("\"resourceType\":1"));

        // The row is looked up again instead of reusing the earlier view, because the list may
        // have rebound it after the count changed.
        click(shownRow(list, 0).findViewById(R.id.study_circle_item_like));
        assertEquals("4", text(shownRow(list, 0), R.id.study_circle_item_like));
        waitForRequest(api, "career/v2/common/like/cancel/like");
        assertTrue(body(api, "career/v2/common/like/cancel/like").contains("\"resourceId\":\"p1\""));
        // Each answer makes the square re-read its unread count: wait for the last one.
        waitFor(() -> api.requests().stream().filter(r -> r.getPath().contains("trend/message/noread")).count() >= 3);
    }
}
