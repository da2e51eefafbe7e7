/*
 * Tests the user profile screen against a local API, with the signed-in user u1 named Lin. Tapping
 * the user info on the Me tab opens Lin's own profile. openMeisProfile opens the profile of u2,
 * Mei, by tapping an avatar whose click is bound to her. The tests check counts and the edit or
 * follow button, and switching between the posts, Q&A and club tabs. They check that a delete
 * event for a post the list does not hold leaves it alone, the follow request and the fans count
 * after it, and following from a recommended post. One test builds the club tab without a user id
 * and checks that it asks for u1's clubs. Each test registers its own answers before opening the
 * screen.
 */
package cn.elrotia.vocation.user;

import static cn.elrotia.vocation.user.UserTestSupport.assertSeen;
import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.user.fragment.UserClubFragment;
import cn.elrotia.vocation.user.image.UserViewHelper;
import standin.api.ApiServer;

/** A user's profile page, from the Me tab (my own: posts, Q&A and club tabs) and from an avatar (someone else's), with follow. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The local API server for this test; answers are registered on it and request bodies read
     * from it.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Signs in as u1, the id that the own-profile and club paths below end with.
        UserTestSupport.signedIn("u1", "Lin");
    }

    @Test
    public void myOwnProfileOffersToEditInsteadOfFollow() {
        // Counts 3 and 9 are checked as the fans and follow numbers once the profile binds.
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\",\"fansCount\":3,\"followCount\":9}}");
        // The posts list for u1 holds two records, so rows 0 and 1 show Mei and Kai in that order.
        api.answer("career/app/trend/my/list/u1", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"p1\",\"content\":\"First light\",\"createNickName\":\"Mei\",\"createUid\":\"u1\",\"approveCount\":4},"
                + "{\"id\":\"p2\",\"content\":\"Second\",\"createNickName\":\"Kai\",\"createUid\":\"u1\",\"approveCount\":1}]}}");
        FragmentActivity host = UserTestSupport.meTab();
        // tapSeen taps the user info view on the Me tab, which starts the profile screen picked up
        // by follow.
        UserTestSupport.tapSeen(host.findViewById(R.id.user_info));
        UserCenterActivity profile = follow(host, UserCenterActivity.class);

        waitFor(() -> "Lin".equals(text(profile, R.id.user_name)));
        assertEquals("3", text(profile, R.id.item_fans_number));
        assertEquals("9", text(profile, R.id.item_follow_number));
        // On the signed-in user's own profile the top button reads as the edit string, not follow.
        assertEquals(profile.getString(R.string.user_edit_info), text(profile, R.id.user_attention_top));

        // The posts tab lists my posts; the Q&A and club tabs open when tapped.
        RecyclerView posts = profile.findViewById(R.id.recycle_view);
        // Rows load after the profile info, so the first row is polled for Mei before row 1 is
        // read directly.
        waitFor(() -> "Mei".equals(UserTestSupport.rowText(posts, 0, R.id.study_circle_item_name)));
        assertEquals("Kai", UserTestSupport.rowText(posts, 1, R.id.study_circle_item_name));
        assertSeen(shownRow(posts, 0).findViewById(R.id.study_circle_item_name));
        TabLayout tabs = profile.findViewById(R.id.association_tab);
        ViewPager pages = profile.findViewById(R.id.viewpager);
        // Tapping the tab at index 1 should move the pager to page 1; the same holds for index 2
        // below.
        click(tabs.getTabAt(1).view);
        assertEquals(1, pages.getCurrentItem());
        // The Q&A page's tab_layout must be on screen once its tab is chosen.
        assertSeen(profile.findViewById(R.id.tab_layout));
        click(tabs.getTabAt(2).view);
        assertEquals(2, pages.getCurrentItem());

        // Clears screens started earlier in the test so the next started activity is the one from
        // the edit tap.
        shadowOf(profile).clearNextStartedActivities();
        UserTestSupport.tapSeen(profile.findViewById(R.id.user_attention_top));
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void aPostDeletedElsewhereLeavesMyPostsOnMyProfile() {
        // Only one post, p1, is listed, so the test can tell if the event below removes or changes
        // it.
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u1\",\"name\":\"Lin\"}}");
        api.answer("career/app/trend/my/list/u1", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"p1\",\"content\":\"First light\",\"createNickName\":\"Mei\",\"createUid\":\"u1\"}]}}");
        FragmentActivity host = UserTestSupport.meTab();
        UserTestSupport.tapSeen(host.findViewById(R.id.user_info));
        UserCenterActivity profile = follow(host, UserCenterActivity.class);
        waitFor(() -> "Lin".equals(text(profile, R.id.user_name)));
        RecyclerView posts = profile.findViewById(R.id.recycle_view);
        waitFor(() -> "Mei".equals(UserTestSupport.rowText(posts, 0, R.id.study_circle_item_name)));

        // A post detail screen posts this after deleting post p9, which this list does not hold.
        EventBus.getInstance().post(new StarItem(2, "p9", null));
        // Idling the main looper delivers the posted event before the list is checked again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mei", UserTestSupport.rowText(posts, 0, R.id.study_circle_item_name));
    }

    @Test
    public void anotherUsersProfileCanBeFollowed() {
        // followStatus 2 shows the follow button, and fansCount 7 is the number the follow below
        // must raise.
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u2\",\"name\":\"Mei\","
                + "\"followStatus\":2,\"fansCount\":7,\"followCount\":1,\"schoolName\":\"North School\"}}");
        api.answer("career/v1/follow", "{\"status\":200,\"result\":\"1\"}");
        UserCenterActivity profile = openMeisProfile();

        waitFor(() -> "Mei".equals(text(profile, R.id.user_name)));
        // The info request must name u2, the user whose avatar was tapped.
        assertTrue(api.lastRequest("career/v1/student/info").getPath().contains("uid=u2"));
        assertEquals("North School", text(profile, R.id.item_school));
        // On another user's profile the top button reads as the follow string.
        assertEquals(profile.getString(R.string.user_follow), text(profile, R.id.user_attention_top));

        click(profile, R.id.user_attention_top);
        waitForRequest(api, "career/v1/follow");
        String sent = body(api, "career/v1/follow");
        // The follow request must name u2 as followUserId, u1 as userId, and carry status 1.
        assertTrue(sent, sent.contains("\"followUserId\":\"u2\"") && sent.contains("\"userId\":\"u1\"")
                && sent.contains("\"status\":1"));
        // The fans number goes from 7 to 8 after the follow answer; it is polled because the
        // answer arrives asynchronously.
        waitFor(() -> "8".equals(text(profile, R.id.item_fans_number)));
        // After following, the user_attention view reads as the user_follow_1 string.
        assertEquals(profile.getString(R.string.user_follow_1), text(profile, R.id.user_attention));
    }

    @Test
    public void followingTheWriterOfARecommendedPostShowsOnItsButton() {
        api.answer("career/v1/student/info", "{\"status\":200,\"result\":{\"uid\":\"u2\",\"name\":\"Mei\"}}");
        // An empty post list for u2 is what makes the screen list recommended posts instead.
        api.answer("career/app/trend/my/list/u2", "{\"status\":200,\"result\":{\"records\":[]}}");
        // The recommended list holds one post, by Kai (u3), whose followStatus of 2 shows the
        // follow button on its row.
        api.answer("career/app/trend/list", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"p3\","
                + "\"content\":\"Hi\",\"createNickName\":\"Kai\",\"createUid\":\"u3\",\"followStatus\":2}]}}");
        api.answer("career/v1/follow", "{\"status\":200,\"result\":\"1\"}");
        UserCenterActivity profile = openMeisProfile();
        waitFor(() -> "Mei".equals(text(profile, R.id.user_name)));
        RecyclerView posts = profile.findViewById(R.id.recycle_view);
        // Mei has no posts, so recommended posts are listed below a header, each with a follow button.
        waitFor(() -> "Kai".equals(UserTestSupport.rowText(posts, 1, R.id.study_circle_item_name)));
        // Row 0 holds the header, so Kai's post and its follow button are in row 1.
        click(shownRow(posts, 1).findViewById(R.id.user_attention));
        // The row's button text changes only after the follow answer, so it is polled.
        waitFor(() -> profile.getString(R.string.user_follow_1).equals(UserTestSupport.rowText(posts, 1, R.id.user_attention)));
    }

    /** The club tab made without a user id lists the signed-in user's clubs. */
    @Test
    public void myClubTabWithoutAUserIdListsMyClubs() {
        // Both club paths end in u1, the signed-in id the tab must fall back to when made without
        // one.
        api.answer("v2/my/club/u1", "{\"status\":200,\"result\":{\"records\":[]}}");
        api.answer("v2/club/my/style/u1", "{\"status\":200,\"result\":{\"records\":[]}}");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserClubFragment clubs = UserClubFragment.newInstance();
        // commitNow attaches the fragment at once, so its view exists before the visible hint is
        // set.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clubs).commitNow();
        // Marking the fragment visible is what this test expects to start its loads; it then waits
        // for the style request.
        clubs.setUserVisibleHint(true);
        waitForRequest(api, "v2/club/my/style/u1");
        RecyclerView list = clubs.requireView().findViewById(R.id.info_more_recycler);
        // Both answers are empty, so the first row is the empty-state row carrying the
        // user_empty_club_info text.
        waitFor(() -> host.getString(R.string.user_empty_club_info).equals(UserTestSupport.rowText(list, 0, R.id.empty_title)));
    }

    /** Mei's (u2) avatar, tapped with the Me tab shown, opens her profile. */
    private static UserCenterActivity openMeisProfile() {
        FragmentActivity host = UserTestSupport.meTab();
        ImageView avatar = new ImageView(host);
        // Binds the avatar's click to open u2's profile from the Me tab host, so tapping it starts
        // the profile screen that follow picks up.
        UserViewHelper.getInstance().bindAvatarClick(host, "u2", avatar);
        click(avatar);
        return follow(host, UserCenterActivity.class);
    }
}
