/*
 * Tests the club detail screen and the screens reached from it in Robolectric, against a local API
 * server. The flows covered are quitting, the QR card, join request review, departments and the
 * club info editor. setUp signs in user "u-1" and scripts a club list holding one joined club
 * "c-2". Each test then scripts that club's detail through answerClub or a full answer, and opens
 * it through ClubTestSupport. follow turns the intent a screen started into a running activity of
 * the given class. In these tests, identityType 1 makes the manager entries appear, and with 3 the
 * quit button and QR card are used. Sent requests are matched by a path fragment.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.elrotia.vocation.association.ClubTestSupport.assertSeen;
import static cn.elrotia.vocation.association.ClubTestSupport.seenAfterScroll;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.fragment.AssociationDetailMemberFragment;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** View a club and quit it; its QR card; review join requests; manage departments and edit the club info. */
@RunWith(RobolectricTestRunner.class)
public class ClubDetailTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // The server starts before sign-in so every screen talks to it from its first request.
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        // A single club, so row 0 of any club list and firstClub both reach "c-2".
        api.answer("career/v2/club/list", page("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true}"));
    }

    /**
     * The JSON is built by concatenation, so identityType goes in as a bare number and decides
     * which controls the detail screen shows.
     */
    private void answerClub(int identityType) {
        api.answer("career/v2/club/details/c-2", ok("{\"id\":\"c-2\",\"name\":\"Film club\",\"schoolName\":\"North University\","
                + "\"memberCount\":\"30\",\"join\":true,\"identityType\":" + identityType + ",\"isNews\":true,"
                + "\"memberIsForeign\":true,\"styleIsForeign\":true}"));
    }

    @Test
    public void aMemberSeesTheClubAndCanQuitIt() {
        answerClub(3);
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        // The member count arrives as the string "30", and the header text only has to contain it.
        assertTrue(((TextView) club.findViewById(R.id.item_member_number)).getText().toString().contains("30"));
        // Back and quit are seen over the open (not collapsed) header.
        assertSeen(club.findViewById(R.id.club_back_img));
        View quit = club.findViewById(R.id.club_right_img);
        assertSeen(quit);

        // Leaving is a DELETE on a path holding both the club id and the user id; the answer is
        // registered before the tap sends it.
        api.answer("career/v2/club/c-2/deleted/u-1", ok("true"));
        click(quit);
        // Quitting asks first through the dialog tagged "mdf", and only the confirmation sends the
        // request.
        ClubTestSupport.confirmDialog(club, "mdf");
        RecordedRequest leave = request(api, "v2/club/c-2/deleted/u-1");
        assertEquals("DELETE", leave.getMethod());
        waitFor(club::isFinishing);
        // After leaving, the detail screen finishes and starts the club home screen.
        Intent home = shadowOf(club).getNextStartedActivity();
        assertEquals(AssociationHomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aClubThatCannotBeShownShowsTheServerMessage() {
        // A 400 with show true; the detail screen is expected to show its empty layout with the
        // server's msg as the hint.
        api.answer("career/v2/club/details/c-2", 400,
                "{\"status\":400,\"error\":\"x300002\",\"msg\":\"This club has been closed\",\"show\":true}");
        // Opens through the full club list and taps row 0, so the detail screen is built from the
        // list's own intent even though its detail request fails.
        AssociationListActivity list = ClubTestSupport.allClubs();
        RecyclerView clubs = list.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(clubs, 0, "Film club"));
        click(row(clubs, 0));
        AssociationDetailActivity club = follow(list, AssociationDetailActivity.class);
        View empty = club.findViewById(R.id.club_detail_empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("This club has been closed", ((TextView) club.findViewById(R.id.hint)).getText().toString());
    }

    @Test
    public void thePresidentApprovesOneRequestAndRejectsAnother() {
        // Two pending requests (verifyResult 0) for the president to decide.
        answerClub(1);
        api.answer("career/v2/club/application/list", page(
                "{\"id\":\"ap-1\",\"applyName\":\"Zhao\",\"applyUid\":\"u-5\",\"reason\":\"I love films\",\"verifyResult\":0}",
                "{\"id\":\"ap-2\",\"applyName\":\"Qian\",\"applyUid\":\"u-6\",\"reason\":\"Friends are here\",\"verifyResult\":0}"));
        // Opening the approval screen marks requests as read; this answer serves that call, whose
        // clubId is checked below.
        api.answer("career/v2/club/application/read", ok("true"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        View requests = club.findViewById(R.id.association_manager_2);
        waitFor(() -> requests.getVisibility() == View.VISIBLE);
        // With isNews true in the detail answer, the red dot is expected on the requests entry.
        assertEquals(View.VISIBLE, club.findViewById(R.id.manager_red_circle).getVisibility());

        click(requests);
        ClubApprovalManagerActivity approvals = follow(club, ClubApprovalManagerActivity.class);
        assertEquals("c-2", request(api, "v2/club/application/read").getRequestUrl().queryParameter("clubId"));
        RecyclerView list = approvals.findViewById(R.id.recycle_view);
        // Waiting for row 1 ensures both requests are bound before their buttons are tapped.
        waitFor(() -> ClubTestSupport.rowShows(list, 1, "Qian"));
        assertEquals("c-2", api.lastRequest("v2/club/application/list").getRequestUrl().queryParameter("clubId"));

        // Both answers are in place before either tap; each button must send only its own request,
        // so the opposite path is checked to be absent after each.
        api.answer("career/v2/club/ap-1/application/approved", ok("true"));
        api.answer("career/v2/club/ap-2/reject/application", ok("true"));
        click(row(list, 0).findViewById(R.id.manager_left_btn));
        request(api, "v2/club/ap-1/application/approved");
        assertNull(api.lastRequest("v2/club/ap-1/reject/application"));
        click(row(list, 1).findViewById(R.id.manager_right_btn));
        request(api, "v2/club/ap-2/reject/application");
        assertNull(api.lastRequest("v2/club/ap-2/application/approved"));
    }

    @Test
    public void aMemberApprovedIntoAnEmptyClubShowsInTheMemberList() {
        // answerClub(1) plus an empty member page, so the member tab shows its empty hint before
        // any approval.
        answerClub(1);
        api.answer("career/v2/club/member/c-2", page());
        api.answer("career/v2/club/application/list", page(
                "{\"id\":\"ap-1\",\"applyName\":\"Zhao\",\"applyUid\":\"u-5\",\"reason\":\"I love films\",\"verifyResult\":0}"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        View members = ClubTestSupport.shownFragment(club, AssociationDetailMemberFragment.class).getView();
        View hint = members.findViewById(R.id.custom_hint_layout);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        View requests = club.findViewById(R.id.association_manager_2);
        waitFor(() -> requests.getVisibility() == View.VISIBLE);
        click(requests);
        ClubApprovalManagerActivity approvals = follow(club, ClubApprovalManagerActivity.class);
        RecyclerView list = approvals.findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(list, 0, "Zhao"));

        // Re-scripted before approving, so a member list reload after the approval returns the new
        // member.
        api.answer("career/v2/club/member/c-2", page("{\"uid\":\"u-5\",\"name\":\"Zhao\"}"));
        api.answer("career/v2/club/ap-1/application/approved", ok("true"));
        click(row(list, 0).findViewById(R.id.manager_left_btn));
        RecyclerView memberList = members.findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(memberList, 0, "Zhao"));
        // The same fragment view found before approving must now hide the hint and show the list,
        // so the list is refreshed in place without reopening the club.
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(View.VISIBLE, members.findViewById(R.id.swipe_refresh).getVisibility());
    }

    /** A member tapped, then the club left before the member's details came: the late answer must not crash the app. */
    @Test
    public void aMemberDetailAnsweredAfterTheClubClosedIsDropped() throws Exception {
        // A plain member, with one member row whose details are answered, so tapping the row sends
        // a details request.
        answerClub(3);
        api.answer("career/v2/club/member/c-2", page("{\"uid\":\"u-5\",\"name\":\"Zhao\"}"));
        api.answer("career/v2/club/c-2/member/u-5/details", ok("{\"uid\":\"u-5\",\"name\":\"Zhao\"}"));
        AssociationListActivity list = ClubTestSupport.allClubs();
        RecyclerView clubs = list.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(clubs, 0, "Film club"));
        click(row(clubs, 0));
        // Built by hand through an ActivityController so the test can pause, stop and destroy the
        // club screen itself while the details answer is still on its way.
        ActivityController<AssociationDetailActivity> club = Robolectric.buildActivity(AssociationDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        waitFor(() -> ClubTestSupport.shownFragment(club.get(), AssociationDetailMemberFragment.class) != null);
        RecyclerView members = ClubTestSupport.shownFragment(club.get(), AssociationDetailMemberFragment.class)
                .getView().findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(members, 0, "Zhao"));
        row(members, 0).performClick();
        // The answer waits on the main looper while the person leaves the club.
        for (int i = 0; i < 250 && api.lastRequest("v2/club/c-2/member/u-5/details") == null; i++) {
            // Polls at most 250 times 20 ms, five seconds in all, for the details request to reach
            // the server.
            Thread.sleep(20);
        }
        // A further 300 ms lets the answer come back and wait in the main looper before the screen
        // is destroyed.
        Thread.sleep(300);
        club.pause().stop().destroy();
        // crashWhileIdle returns null when running the queued work after destruction threw
        // nothing.
        assertNull("the late member detail crashed the app", ClubTestSupport.crashWhileIdle());
    }

    @Test
    public void aDecidedRequestIsNotSentAgain() {
        answerClub(1);
        // verifyResult 1 is a request already decided, so its row must show association_manager_6
        // on the left button, and tapping that button must send nothing.
        api.answer("career/v2/club/application/list", page(
                "{\"id\":\"ap-3\",\"applyName\":\"Sun\",\"reason\":\"Films\",\"verifyResult\":1}"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        View requests = club.findViewById(R.id.association_manager_2);
        waitFor(() -> requests.getVisibility() == View.VISIBLE);
        click(requests);
        ClubApprovalManagerActivity approvals = follow(club, ClubApprovalManagerActivity.class);
        RecyclerView list = approvals.findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(list, 0, "Sun"));
        assertEquals(approvals.getString(R.string.association_manager_6),
                ((TextView) row(list, 0).findViewById(R.id.manager_left_btn)).getText().toString());
        click(row(list, 0).findViewById(R.id.manager_left_btn));
        assertNull(api.lastRequest("v2/club/ap-3/application/approved"));
    }

    @Test
    public void aMemberSeesTheClubCardAndThatNoQrCodeIsSetYet() {
        answerClub(3);
        // The code answer carries a name but no QR image, so the card must show the code_update_2
        // note.
        api.answer("career/v2/club/c-2/code", ok("{\"id\":\"c-2\",\"name\":\"Film club\"}"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        click(club.findViewById(R.id.association_qr));
        AssociationCodeActivity card = follow(club, AssociationCodeActivity.class);
        TextView name = card.findViewById(R.id.name_tv);
        waitFor(() -> "Film club".contentEquals(name.getText()));
        request(api, "v2/club/c-2/code");
        assertEquals(card.getString(R.string.code_update_2), ((TextView) card.findViewById(R.id.hint_empty_tv)).getText().toString());
        View box = card.findViewById(R.id.association_code_add_body);
        assertSeen(box);
        // For a member, association_identity_add_2 stays hidden.
        assertEquals(View.GONE, card.findViewById(R.id.association_identity_add_2).getVisibility());
        View note = card.findViewById(R.id.hint_empty_tv);
        assertSeen(note);
        // The note's top at or below the box's bottom means it sits under the empty box, not over
        // it.
        assertTrue("the note lies over the empty QR box", note.getTop() >= box.getBottom());
    }

    @Test
    public void thePresidentAddsADepartment() {
        answerClub(1);
        // One existing department, so the manager screen has a row to wait for before adding
        // another.
        api.answer("career/v2/club/c-2/department", ok("[{\"id\":\"d-1\",\"name\":\"Events\",\"clubId\":\"c-2\"}]"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        View manage = club.findViewById(R.id.association_manager);
        waitFor(() -> manage.getVisibility() == View.VISIBLE);
        click(manage);
        AssociationManagerActivity manager = follow(club, AssociationManagerActivity.class);
        RecyclerView departments = manager.findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(departments, 0, "Events"));

        // The save answer is registered before the dialog sends it; typeInDialog types the name
        // and confirms, and the body must carry both the new name and the club id.
        api.answer("career/v2/club/save/department", ok("true"));
        click(manager.findViewById(R.id.bottom_tv));
        ClubTestSupport.typeInDialog(manager, "Sports");
        String body = ClubTestSupport.body(request(api, "v2/club/save/department"));
        assertTrue(body, body.contains("\"name\":\"Sports\"") && body.contains("\"clubId\":\"c-2\""));
    }

    @Test
    public void thePresidentEditsTheClubInfoAndSavesIt() {
        // A full detail answer with logo and introduction ids, so the editor opens with every
        // field filled and its save state depends only on the edits.
        api.answer("career/v2/club/details/c-2", ok("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true,\"identityType\":1,"
                + "\"memberIsForeign\":true,\"styleIsForeign\":true,\"logo\":\"l-1\",\"logoUrl\":\"https://img.test/logo.png\","
                + "\"introduction\":\"i-1\",\"introductionUrl\":\"https://img.test/intro.png\"}"));
        api.answer("career/v2/club/c-2/department", ok("[]"));
        api.answer("career/v2/update/club", ok("true"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        // The home tab lays out the club's introduction page (a web view the host draws without content).
        RecyclerView introduction = club.findViewById(R.id.association_detail_home_recycle);
        // One child means the introduction row was laid out before the manager entry is used.
        waitFor(() -> introduction.getChildCount() == 1);
        View manage = club.findViewById(R.id.association_manager);
        waitFor(() -> manage.getVisibility() == View.VISIBLE);
        click(manage);
        AssociationManagerActivity manager = follow(club, AssociationManagerActivity.class);
        View editInfo = manager.findViewById(R.id.right_tv);
        assertSeen(editInfo);
        click(editInfo);

        UpdateAssociationInfoActivity edit = follow(manager, UpdateAssociationInfoActivity.class);
        EditText name = edit.findViewById(R.id.association_name_et);
        waitFor(() -> "Film club".contentEquals(name.getText()));
        assertSeen(edit.findViewById(R.id.association_header_iv));
        assertSeen(name);
        name.setText("Film group");
        // association_show_cancel turns styleIsForeign from true to false while memberIsForeign
        // stays true, as the body check below expects.
        View onlyMySchool = edit.findViewById(R.id.association_show_cancel);
        seenAfterScroll(onlyMySchool);
        click(onlyMySchool);
        TextView save = edit.findViewById(R.id.right_tv);
        assertSeen(save);
        // The renamed and toggled fields differ from the loaded ones, so save must be enabled.
        assertTrue(save.isEnabled());
        click(save);
        String body = ClubTestSupport.body(request(api, "v2/update/club"));
        assertTrue(body, body.contains("\"name\":\"Film group\"") && body.contains("\"styleIsForeign\":false")
                && body.contains("\"memberIsForeign\":true") && body.contains("\"id\":\"c-2\""));
        waitFor(edit::isFinishing);
    }

    @Test
    public void renamingTheClubAloneLetsThePresidentSave() {
        // Same detail answer as the previous test, so the editor starts in a known state where
        // nothing differs from the loaded club.
        api.answer("career/v2/club/details/c-2", ok("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true,\"identityType\":1,"
                + "\"memberIsForeign\":true,\"styleIsForeign\":true,\"logo\":\"l-1\",\"logoUrl\":\"https://img.test/logo.png\","
                + "\"introduction\":\"i-1\",\"introductionUrl\":\"https://img.test/intro.png\"}"));
        api.answer("career/v2/club/c-2/department", ok("[]"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        View manage = club.findViewById(R.id.association_manager);
        waitFor(() -> manage.getVisibility() == View.VISIBLE);
        click(manage);
        AssociationManagerActivity manager = follow(club, AssociationManagerActivity.class);
        click(manager.findViewById(R.id.right_tv));
        UpdateAssociationInfoActivity edit = follow(manager, UpdateAssociationInfoActivity.class);
        EditText name = edit.findViewById(R.id.association_name_et);
        waitFor(() -> "Film club".contentEquals(name.getText()));
        TextView save = edit.findViewById(R.id.right_tv);
        // Right after loading, nothing differs, so save starts disabled; changing only the name
        // must enable it.
        assertFalse(save.isEnabled());
        name.setText("Film group");
        assertTrue(save.isEnabled());
    }
}
