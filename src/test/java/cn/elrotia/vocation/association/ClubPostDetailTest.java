/*
 * Checks the club post detail screen, reached by tapping the first post in the club home feed.
 * setUp signs in a student and answers the feed, the comment page and the likes list with canned
 * JSON. Each test registers the details answer before openPost, changing only POST's status or
 * author, so one fixture serves all three cases. The tests then wait on views and on the requests
 * the local API server recorded.
 */
package cn.elrotia.vocation.association;

import static cn.elrotia.vocation.association.ClubTestSupport.assertSeen;
import static cn.elrotia.vocation.association.ClubTestSupport.click;
import static cn.elrotia.vocation.association.ClubTestSupport.follow;
import static cn.elrotia.vocation.association.ClubTestSupport.hasText;
import static cn.elrotia.vocation.association.ClubTestSupport.ok;
import static cn.elrotia.vocation.association.ClubTestSupport.page;
import static cn.elrotia.vocation.association.ClubTestSupport.request;
import static cn.elrotia.vocation.association.ClubTestSupport.row;
import static cn.elrotia.vocation.association.ClubTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.dialog.MoreActionDialog;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** A club post: its text, its comments, a like; its author's more menu; a deleted post. Opened from the club home feed. */
@RunWith(RobolectricTestRunner.class)
public class ClubPostDetailTest {

    /**
     * Author u-9 differs from the signed-in u-1 and status true is the live case; tests derive
     * their variants by string replacement, so these exact substrings must stay in the fixture.
     */
    private static final String POST = "{\"id\":\"s-1\",\"content\":\"Our first match on Friday\",\"realName\":\"Wang\","
            + "\"name\":\"Chess club\",\"clubId\":\"c-1\",\"createUid\":\"u-9\",\"approveCount\":3,\"commentCount\":1,"
            + "\"flag\":false,\"followStatus\":1,\"status\":true}";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        api.answer("career/v2/club/app/style/list", page(POST));
        api.answer("career/v1/comment/common/page", page(
                "{\"id\":\"cm-1\",\"content\":\"Count me in\",\"userName\":\"Zhao\",\"createUid\":\"u-5\",\"createTime\":1700000000000}"));
        api.answer("career/v2/app/club/approve/s-1/all", page());
    }

    private ClubStyleDetailActivity openPost() {
        AssociationHomeActivity home = ClubTestSupport.clubHome();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        // The tap waits until row 0 shows the author name from POST, so it never lands on an empty
        // list.
        waitFor(() -> ClubTestSupport.rowShows(feed, 0, "Wang"));
        click(row(feed, 0));
        return follow(home, ClubStyleDetailActivity.class);
    }

    @Test
    public void thePostShowsItsTextAndCommentsAndALikeReachesTheServer() {
        api.answer("career/v2/club/style/s-1/details", ok(POST));
        ClubStyleDetailActivity post = openPost();
        TextView content = post.findViewById(R.id.study_circle_item_content);
        waitFor(() -> "Our first match on Friday".contentEquals(content.getText()));
        RecordedRequest comments = request(api, "v1/comment/common/page");
        // The comment page request must carry moduleType 10 and the post id as resourceId, both
        // read from the recorded request URL.
        assertEquals("10", comments.getRequestUrl().queryParameter("moduleType"));
        assertEquals("s-1", comments.getRequestUrl().queryParameter("resourceId"));
        waitFor(() -> hasText(post.getWindow().getDecorView(), "Count me in"));

        // The like answer is registered only after the detail has loaded; the recorded body only
        // has to mention the post id s-1.
        api.answer("career/v2/common/like", ok("\"like-1\""));
        click(post.findViewById(R.id.like_fl));
        String body = ClubTestSupport.body(request(api, "v2/common/like"));
        assertTrue(body, body.contains("s-1"));
    }

    @Test
    public void aDeletedPostShowsTheEmptyState() {
        // Only status flips to false; the screen is expected to show the not_cl view and hide the
        // detail bottom bar.
        api.answer("career/v2/club/style/s-1/details", ok(POST.replace("\"status\":true", "\"status\":false")));
        ClubStyleDetailActivity post = openPost();
        View gone = post.findViewById(R.id.not_cl);
        waitFor(() -> gone.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, post.findViewById(R.id.study_circle_detail_bottom).getVisibility());
    }

    @Test
    public void theAuthorFindsTheMoreButtonAndItsDelete() {
        // Replacing u-9 with u-1 makes the signed-in student the post's author, the case in which
        // the more button is expected to appear.
        api.answer("career/v2/club/style/s-1/details", ok(POST.replace("u-9", "u-1")));
        ClubStyleDetailActivity post = openPost();
        waitFor(() -> post.findViewById(R.id.study_circle_detail_more).isShown());
        MoreActionDialog menu = ClubTestSupport.openMoreMenu(post);
        TextView delete = menu.getView().findViewById(R.id.more_action_delete);
        assertSeen(delete);
        // The delete entry is compared with the app's own string resource, so the check holds in
        // any locale.
        assertEquals(post.getString(R.string.normal_delete), delete.getText().toString());
    }
}
