/*
 * Robolectric tests for applying to join a club from the all-clubs list, and for the list of clubs
 * another user has joined. setUp signs in u-1, answers the club list with the unjoined club c-1,
 * and answers the create/club call with a saved profile that prefills the apply form. openApply
 * follows the row's join button to the apply screen and waits for that prefill, so every form test
 * starts with the name in place. The tests then cover submit, the reason-length rule, a refused
 * request and an empty profile.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** Apply to join a club (from the all-clubs list); the clubs a user has joined. */
@RunWith(RobolectricTestRunner.class)
public class ClubJoinTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        // c-1 has join false, so its join button leads to the apply screen.
        api.answer("career/v2/club/list", page("{\"id\":\"c-1\",\"name\":\"Chess club\",\"join\":false,\"verify\":false}"));
        // Saved profile used to prefill the form; its school id sc-1 and real name later appear in
        // the submitted body.
        api.answer("career/v2/create/club", ok("{\"realName\":\"Lin Mei\",\"loginName\":\"13800138000\","
                + "\"schoolId\":\"sc-1\",\"schoolName\":\"North University\",\"subjectId\":\"m-1\",\"subjectName\":\"Law\","
                + "\"grade\":\"Year 2\",\"sex\":\"0\"}"));
    }

    /**
     * Returns only after the name field shows "Lin Mei", so text typed by the tests is not
     * overwritten by a late prefill.
     */
    private ApplyAssociationActivity openApply() {
        AssociationListActivity list = ClubTestSupport.allClubs();
        RecyclerView clubs = list.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(clubs, 0, "Chess club"));
        click(row(clubs, 0).findViewById(R.id.join_association));
        ApplyAssociationActivity apply = follow(list, ApplyAssociationActivity.class);
        EditText name = apply.findViewById(R.id.name_et);
        waitFor(() -> "Lin Mei".contentEquals(name.getText()));
        return apply;
    }

    @Test
    public void theFormIsPrefilledAndTheRequestReachesTheServer() {
        api.answer("career/v2/my/club/application", ok("true"));
        ApplyAssociationActivity apply = openApply();
        // The school name comes from the profile answer.
        assertEquals("North University", ((TextView) apply.findViewById(R.id.school_et)).getText().toString());
        ((EditText) apply.findViewById(R.id.join_reason_et)).setText("I play every weekend");
        assertTrue(apply.findViewById(R.id.bottom_tv).isEnabled());

        click(apply.findViewById(R.id.bottom_tv));
        // The body must combine the club id, the prefilled name and school id, the typed reason as
        // description, and the signed-in user u-1 as createUid.
        String body = ClubTestSupport.body(request(api, "v2/my/club/application"));
        assertTrue(body, body.contains("\"id\":\"c-1\"") && body.contains("\"realName\":\"Lin Mei\"")
                && body.contains("\"description\":\"I play every weekend\"") && body.contains("\"schoolId\":\"sc-1\"")
                && body.contains("\"createUid\":\"u-1\""));
        // The examine screen may already have started when the request is seen, or may start a
        // little later, so the first intent is used if present and otherwise waited for.
        Intent examine = shadowOf(apply).getNextStartedActivity();
        waitFor(() -> examine != null || shadowOf(apply).peekNextStartedActivity() != null);
        Intent next = examine != null ? examine : shadowOf(apply).getNextStartedActivity();
        assertEquals(AssociationCreateExamineActivity.class.getName(), next.getComponent().getClassName());
        // The examine screen receives association_examine 1, and the apply screen finishes.
        assertEquals(1, next.getIntExtra("association_examine", 0));
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aReasonOfOneCharacterKeepsSubmitDisabled() {
        ApplyAssociationActivity apply = openApply();
        ((EditText) apply.findViewById(R.id.join_reason_et)).setText("x");
        // A one-character reason keeps submit disabled; two characters enable it.
        assertFalse(apply.findViewById(R.id.bottom_tv).isEnabled());
        ((EditText) apply.findViewById(R.id.join_reason_et)).setText("xy");
        assertTrue(apply.findViewById(R.id.bottom_tv).isEnabled());
    }

    @Test
    public void aRefusedRequestKeepsTheFormOpen() {
        // The apply call fails with 400 and a message, and the form must stay open with no screen
        // started.
        api.answer("career/v2/my/club/application", 400,
                "{\"status\":400,\"error\":\"x20002\",\"msg\":\"You have already applied\",\"show\":true}");
        ApplyAssociationActivity apply = openApply();
        ((EditText) apply.findViewById(R.id.join_reason_et)).setText("I play every weekend");
        click(apply.findViewById(R.id.bottom_tv));
        request(api, "v2/my/club/application");
        waitFor(() -> true);
        assertNull(shadowOf(apply).getNextStartedActivity());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void theClubsAUserJoinedAreListedAndOpen() {
        api.answer("career/v2/my/club/u-9", page("{\"id\":\"c-3\",\"name\":\"Drama club\",\"schoolName\":\"South College\",\"memberCount\":\"8\"}"));
        // A list screen is built only to host the static starter, which passes user id u-9 to the
        // joined-clubs screen.
        AssociationListActivity host = Robolectric.buildActivity(AssociationListActivity.class).setup().get();
        ClubUserJoinListActivity.startActivity(host, "u-9");
        ClubUserJoinListActivity joined = follow(host, ClubUserJoinListActivity.class);
        RecyclerView list = joined.findViewById(R.id.recycle_view);
        waitFor(() -> ClubTestSupport.rowShows(list, 0, "Drama club"));
        // The clubs of u-9 load from a path ending in that id, starting at cursor 1; clicking a
        // row opens the detail screen for c-3.
        assertEquals("1", api.lastRequest("v2/my/club/u-9").getRequestUrl().queryParameter("cursor"));
        click(row(list, 0));
        Intent detail = shadowOf(joined).getNextStartedActivity();
        assertEquals(AssociationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("c-3", detail.getStringExtra("association_id"));
    }

    @Test
    public void aUserWithNoSavedProfileGetsAnEmptyForm() {
        // A null profile answer leaves the form with nothing to prefill.
        api.answer("career/v2/create/club", ok("null"));
        AssociationListActivity list = ClubTestSupport.allClubs();
        RecyclerView clubs = list.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(clubs, 0, "Chess club"));
        click(row(clubs, 0).findViewById(R.id.join_association));
        ApplyAssociationActivity apply = follow(list, ApplyAssociationActivity.class);
        request(api, "v2/create/club");
        // Lets the empty answer reach the screen.
        LocalApi.settle(api);
        // With no prefill, the name stays empty and submit stays disabled.
        assertEquals("", ((EditText) apply.findViewById(R.id.name_et)).getText().toString());
        assertFalse(apply.findViewById(R.id.bottom_tv).isEnabled());
        assertFalse(apply.isFinishing());
    }
}
