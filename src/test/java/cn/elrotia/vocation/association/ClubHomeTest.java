/*
 * Robolectric tests for the club home screen and the screens reached from it: the post feed and
 * likes, the all-clubs list with join and search, my clubs, the login gate, and removal of a
 * deleted post from the feed. setUp signs in u-1 and answers the feed with one post s-1 by Wang,
 * the hot list with the open club, and the club list with the open club c-1 followed by the joined
 * club c-2. Tests open the home screen, follow started activities in order and assert on rows,
 * started intents and recorded requests.
 */
package cn.elrotia.vocation.association;

import static cn.elrotia.vocation.association.ClubTestSupport.click;
import static cn.elrotia.vocation.association.ClubTestSupport.follow;
import static cn.elrotia.vocation.association.ClubTestSupport.hasText;
import static cn.elrotia.vocation.association.ClubTestSupport.ok;
import static cn.elrotia.vocation.association.ClubTestSupport.page;
import static cn.elrotia.vocation.association.ClubTestSupport.request;
import static cn.elrotia.vocation.association.ClubTestSupport.row;
import static cn.elrotia.vocation.association.ClubTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.model.Category;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Club home feed and like; all clubs, join and search; my clubs. */
@RunWith(RobolectricTestRunner.class)
public class ClubHomeTest {

    /**
     * A club with join false and verify false; its join button starts the apply screen.
     */
    private static final String CLUB_OPEN = "{\"id\":\"c-1\",\"name\":\"Chess club\",\"schoolName\":\"North University\","
            + "\"memberCount\":\"12\",\"join\":false,\"verify\":false}";
    /**
     * A joined club with identityType 1; its row opens the detail screen, and it also serves as
     * the managed club in my clubs.
     */
    private static final String CLUB_JOINED = "{\"id\":\"c-2\",\"name\":\"Film club\",\"schoolName\":\"North University\","
            + "\"memberCount\":\"30\",\"join\":true,\"identityType\":1}";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        // One post s-1 of club c-1 with approveCount 3 and flag false, which the like test turns
        // into 4.
        api.answer("career/v2/club/app/style/list", page(
                "{\"id\":\"s-1\",\"content\":\"Our first match on Friday\",\"realName\":\"Wang\",\"name\":\"Chess club\","
                        + "\"clubId\":\"c-1\",\"createUid\":\"u-9\",\"approveCount\":3,\"commentCount\":1,\"flag\":false,\"followStatus\":1}"));
        api.answer("career/v2/club/hot/list", ok("[" + CLUB_OPEN + "]"));
        api.answer("career/v2/club/list", page(CLUB_OPEN, CLUB_JOINED));
    }

    /**
     * Opens the home screen through the shared support helper; every test here starts from it.
     */
    private AssociationHomeActivity openHome() {
        return ClubTestSupport.clubHome();
    }

    @Test
    public void homeShowsThePostFeedAndALikeReachesTheServer() {
        AssociationHomeActivity home = openHome();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(feed, 0, "Wang"));
        RecordedRequest feedRequest = api.lastRequest("v2/club/app/style/list");
        // The first feed page is requested with cursor 1.
        assertEquals("1", feedRequest.getRequestUrl().queryParameter("cursor"));

        // The like endpoint answers with a string id; the body sent must name post s-1.
        api.answer("career/v2/common/like", ok("\"like-1\""));
        click(row(feed, 0).findViewById(R.id.study_circle_item_like));
        String body = ClubTestSupport.body(request(api, "v2/common/like"));
        assertTrue(body, body.contains("s-1"));
        // After the like the row shows 4: the answer's approveCount 3 plus one.
        assertTrue(hasText(row(feed, 0), "4"));
    }

    @Test
    public void allClubsOpenTheApplyScreenForAClubNotJoinedAndTheDetailForAJoinedOne() {
        AssociationHomeActivity home = openHome();
        click(home.findViewById(R.id.more));
        AssociationListActivity list = follow(home, AssociationListActivity.class);
        RecyclerView clubs = list.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(clubs, 1, "Film club"));
        // The all-clubs list asks for pages of 10.
        assertEquals("10", api.lastRequest("v2/club/list").getRequestUrl().queryParameter("limit"));

        // Row 0 is c-1 (not joined), so its join button starts the apply screen with c-1 in
        // association_id; row 1 is c-2 (joined), so the same button opens the detail screen
        // instead.
        click(row(clubs, 0).findViewById(R.id.join_association));
        Intent apply = shadowOf(list).getNextStartedActivity();
        assertEquals(ApplyAssociationActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("c-1", apply.getStringExtra("association_id"));

        click(row(clubs, 1).findViewById(R.id.join_association));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(AssociationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c-2", detail.getStringExtra("association_id"));
    }

    @Test
    public void searchSendsTheKeywordAndAnEmptyKeywordSendsNothing() {
        AssociationHomeActivity home = openHome();
        click(home.findViewById(R.id.more));
        AssociationListActivity list = follow(home, AssociationListActivity.class);
        click(list.findViewById(R.id.right_img));
        AssociationSearchActivity search = follow(list, AssociationSearchActivity.class);
        EditText keyword = search.findViewById(R.id.association_search_et);

        // The request count is captured so the test can show that an empty search sends nothing
        // and only shows the search_key toast.
        int before = api.requests().size();
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.search_key), ShadowToast.getTextOfLatestToast());
        assertEquals(before, api.requests().size());

        keyword.setText("chess");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A non-empty keyword is sent as the name query on the club list request, and the results
        // come from the same club-list answer.
        waitFor(() -> "chess".equals(api.lastRequest("v2/club/list").getRequestUrl().queryParameter("name")));
        RecyclerView results = search.findViewById(R.id.association_search_list);
        waitFor(() -> ClubTestSupport.rowShows(results, 0, "Chess club"));
        click(row(results, 0));
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(AssociationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c-1", detail.getStringExtra("association_id"));
    }

    @Test
    public void myClubsListJoinedAndManagedClubs() {
        // Both my-clubs endpoints return the joined club; both must be requested when the screen
        // opens, and the pager holds two pages.
        api.answer("career/v2/my/club", page(CLUB_JOINED));
        api.answer("career/v2/my/create/club", page(CLUB_JOINED));
        AssociationHomeActivity home = openHome();
        click(home.findViewById(R.id.association_my));
        AssociationMineActivity mine = follow(home, AssociationMineActivity.class);
        request(api, "v2/my/club");
        request(api, "v2/my/create/club");
        ViewPager pager = mine.findViewById(R.id.association_mine_pager);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // The managed list is looked up in the second fragment the manager holds, after switching
        // the pager to page 1.
        RecyclerView managed = mine.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(managed, 0, "Film club"));
        // The Manage button's words read on the white row behind them.
        TextView manageButton = row(managed, 0).findViewById(R.id.join_association);
        // Requires a contrast ratio of at least 3 between the button's text color and the row
        // background, which must be a ColorDrawable for the cast to hold.
        assertTrue("Manage does not read on its row", ColorUtils.calculateContrast(manageButton.getCurrentTextColor(),
                ((ColorDrawable) row(managed, 0).getBackground()).getColor()) >= 3);
        click(manageButton);
        Intent manage = shadowOf(mine).getNextStartedActivity();
        assertEquals(AssociationManagerActivity.class.getName(), manage.getComponent().getClassName());
    }

    @Test
    public void signedOutMyClubsAsksForLoginFirst() {
        AssociationHomeActivity home = openHome();
        // The user is signed out only after the home screen is open, so loading the home screen
        // itself runs signed in.
        ClubTestSupport.signedOut();
        click(home.findViewById(R.id.association_my));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cn.elrotia.vocation.account.PhoneInputActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is the only activity started; my clubs is not opened behind it.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aPostDeletedElsewhereLeavesTheOtherPostsInTheFeed() {
        AssociationHomeActivity home = openHome();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(feed, 0, "Wang"));
        // A post detail screen posts this after deleting post s-7, which the feed has not loaded.
        EventBus.getInstance().post(new Category(2, "s-7", null));
        // Idles the main looper so the event for the unloaded post is delivered before checking
        // that s-1 is still shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ClubTestSupport.rowShows(feed, 0, "Wang"));

        // The same event for s-1, the loaded post, removes its row.
        EventBus.getInstance().post(new Category(2, "s-1", null));
        waitFor(() -> !ClubTestSupport.rowShows(feed, 0, "Wang"));
    }
}
