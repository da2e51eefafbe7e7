/*
 * These tests cover department member screens, reached from club details, then management, then
 * the department. setUp signs in as "u-1" and answers club c-2's department list (one department,
 * d-1) and that department's member page (one member, "u-5"). openDepartment adds the club list
 * and detail answers, walks the screens and returns the member screen once its first row is bound.
 * Each test then registers answers for its own action and checks the request's method or body, and
 * that the remove and disband actions wait for a confirmation dialog.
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

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Department members: list, add members, remove a member, disband (from the club management screen). */
@RunWith(RobolectricTestRunner.class)
public class ClubDepartmentTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        // The department id "d-1" is used in the member page path, in the add-member body and in
        // the disband path.
        api.answer("career/v2/club/c-2/department", ok("[{\"id\":\"d-1\",\"name\":\"Events\",\"clubId\":\"c-2\"}]"));
        api.answer("career/v2/club/department/d-1", page(
                "{\"uid\":\"u-5\",\"name\":\"Zhao\",\"position\":\"Lead\",\"jurisdiction\":2}"));
    }

    /** The Events department's members, as the club management screen opens them. */
    private DepartmentPeopleActivity openDepartment() {
        api.answer("career/v2/club/list", page("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true}"));
        api.answer("career/v2/club/details/c-2", ok("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true,\"identityType\":1}"));
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        android.view.View manage = club.findViewById(R.id.association_manager);
        // The manage button is awaited because it turns visible only after the club details
        // response has been handled.
        waitFor(() -> manage.getVisibility() == android.view.View.VISIBLE);
        click(manage);
        AssociationManagerActivity manager = follow(club, AssociationManagerActivity.class);
        RecyclerView departments = manager.findViewById(R.id.recycle_view);
        // Rows are bound after the list response arrives, so the test polls row 0 for the
        // department name before tapping it.
        waitFor(() -> ClubTestSupport.rowShows(departments, 0, "Events"));
        click(row(departments, 0));
        DepartmentPeopleActivity people = follow(manager, DepartmentPeopleActivity.class);
        RecyclerView members = people.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(members, 0, "Zhao"));
        return people;
    }

    @Test
    public void membersArePickedAndAddedToTheDepartment() {
        // Two candidates are offered; the one at row 1 is "u-7", which the body check below
        // expects.
        api.answer("career/v2/c-2/not/join", ok("[{\"uid\":\"u-6\",\"name\":\"Qian\"},{\"uid\":\"u-7\",\"name\":\"Sun\"}]"));
        api.answer("career/v2/join/departmentId/club", ok("true"));
        DepartmentPeopleActivity people = openDepartment();
        // The member row shows the member's position as well as the name.
        assertTrue(hasText(row(people.findViewById(R.id.recyclerView), 0), "Lead"));

        click(people.findViewById(R.id.bottom_tv));
        DepartmentAddMemberActivity picker = follow(people, DepartmentAddMemberActivity.class);
        RecyclerView candidates = picker.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(candidates, 1, "Sun"));
        // The add button stays disabled until at least one candidate is picked.
        assertFalse(picker.findViewById(R.id.bottom_tv).isEnabled());

        click(row(candidates, 1));
        assertTrue(picker.findViewById(R.id.bottom_tv).isEnabled());
        click(picker.findViewById(R.id.bottom_tv));
        String body = ClubTestSupport.body(request(api, "v2/join/departmentId/club"));
        // Only the picked candidate is sent, as a one-element uid array together with the club and
        // department ids.
        assertTrue(body, body.contains("\"clubId\":\"c-2\"") && body.contains("\"departmentId\":\"d-1\"")
                && body.contains("\"uid\":[\"u-7\"]"));
        waitFor(picker::isFinishing);
    }

    @Test
    public void thePresidentRemovesAMemberAfterConfirming() {
        // The remove control is awaited because it is expected to appear only once this member
        // detail has loaded.
        api.answer("career/v2/club/c-2/member/u-5/details", ok("{\"uid\":\"u-5\",\"name\":\"Zhao\",\"phone\":\"13900000000\","
                + "\"departmentName\":\"Events\",\"jurisdiction\":3,\"myIdentity\":1}"));
        api.answer("career/v2/club/c-2/deleted/u-5", ok("true"));
        DepartmentPeopleActivity people = openDepartment();
        click(row(people.findViewById(R.id.recyclerView), 0));
        ClubMemberDetailActivity member = follow(people, ClubMemberDetailActivity.class);
        android.view.View remove = member.findViewById(R.id.right_tv);
        waitFor(() -> remove.getVisibility() == android.view.View.VISIBLE);
        assertEquals("Zhao", ((android.widget.EditText) member.findViewById(R.id.name_et)).getText().toString());

        click(remove);
        // Tapping remove alone sends nothing; the request goes out only after the dialog is
        // confirmed.
        assertNull(api.lastRequest("v2/club/c-2/deleted/u-5"));
        ClubTestSupport.confirmDialog(member, "mdf");
        // Removal is sent as a DELETE to the member's path.
        assertEquals("DELETE", request(api, "v2/club/c-2/deleted/u-5").getMethod());
        waitFor(member::isFinishing);
    }

    @Test
    public void disbandingNeedsTheConfirmation() {
        api.answer("career/v2/disband/d-1", ok("true"));
        DepartmentPeopleActivity people = openDepartment();
        click(people.findViewById(R.id.right_tv));
        // Tapping disband alone sends nothing; the request goes out only after the "mdf" dialog is
        // confirmed.
        assertNull(api.lastRequest("v2/disband/d-1"));
        ClubTestSupport.confirmDialog(people, "mdf");
        RecordedRequest disband = request(api, "v2/disband/d-1");
        // Disbanding is sent as a GET, unlike member removal.
        assertEquals("GET", disband.getMethod());
        waitFor(people::isFinishing);
    }
}
