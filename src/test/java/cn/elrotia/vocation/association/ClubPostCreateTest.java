/*
 * Checks posting to a joined club's feed. setUp signs in a student and answers the club list, the
 * club details and an empty post list for club c-2. openNewPost reaches the post editor by opening
 * that club from all clubs, turning the pager and tapping the create button once it is visible.
 * Each test fills the editor, taps the publish view and reads what the local API server recorded,
 * so its canned release answer is registered before openNewPost runs.
 */
package cn.elrotia.vocation.association;

import static cn.elrotia.vocation.association.ClubTestSupport.click;
import static cn.elrotia.vocation.association.ClubTestSupport.follow;
import static cn.elrotia.vocation.association.ClubTestSupport.hasText;
import static cn.elrotia.vocation.association.ClubTestSupport.ok;
import static cn.elrotia.vocation.association.ClubTestSupport.page;
import static cn.elrotia.vocation.association.ClubTestSupport.request;
import static cn.elrotia.vocation.association.ClubTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static cn.elrotia.vocation.association.ClubTestSupport.assertSeen;
import static cn.elrotia.vocation.association.ClubTestSupport.picture;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.luck.picture.lib.config.PictureConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** Post to a club feed (text, images picked through the grid), from the posts tab of a club the student has joined. */
@RunWith(RobolectricTestRunner.class)
public class ClubPostCreateTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        ClubTestSupport.signedIn("u-1");
        // Both the list row and the details carry join true for c-2, matching a club the student
        // has joined.
        api.answer("career/v2/club/list", page("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true}"));
        api.answer("career/v2/club/details/c-2", ok("{\"id\":\"c-2\",\"name\":\"Film club\",\"join\":true,"
                + "\"identityType\":3,\"memberIsForeign\":true,\"styleIsForeign\":true}"));
        // An empty page of posts, so the posts tab has no rows.
        api.answer("career/v2/club/app/style/c-2/list", page());
    }

    private ClubStyleCreateActivity openNewPost() {
        AssociationDetailActivity club = ClubTestSupport.firstClub("Film club");
        ((ViewPager) club.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The pager was moved to index 1 just above; the plus is polled until visible before it is
        // clicked.
        View plus = club.findViewById(R.id.study_circle_create);
        waitFor(() -> plus.getVisibility() == View.VISIBLE);
        click(plus);
        return follow(club, ClubStyleCreateActivity.class);
    }

    @Test
    public void aTextPostIsPublishedToTheClub() {
        // Registered before publishing, because the test expects the editor to finish once the
        // release returns the new id s-9.
        api.answer("career/v2/club/release/style", ok("{\"id\":\"s-9\"}"));
        ClubStyleCreateActivity editor = openNewPost();
        ((EditText) editor.findViewById(R.id.study_circle_create_et)).setText("  Movie night on Saturday  ");
        // R.id.contents is the publish control here; the text typed above has spaces at both ends
        // and the body check expects them trimmed, so "  Movie night on Saturday  " is sent as
        // "Movie night on Saturday".
        click(editor.findViewById(R.id.contents));
        String body = ClubTestSupport.body(request(api, "v2/club/release/style"));
        assertTrue(body, body.contains("\"clubId\":\"c-2\"") && body.contains("\"content\":\"Movie night on Saturday\"")
                && body.contains("\"imageNum\":0"));
        waitFor(editor::isFinishing);
        // A text-only post sends imageNum 0 and makes no image upload request at all.
        assertNull(api.lastRequest("v2/club/style/image/add"));
    }

    @Test
    public void twoImagesAreAddedThroughTheGridAndSentWithThePost() {
        api.answer("career/v2/club/release/style", ok("{\"id\":\"s-9\"}"));
        // The images go through image/add after the release, so this answer is needed for the
        // count check at the end.
        api.answer("career/v2/club/style/image/add", ok("{}"));
        ClubStyleCreateActivity editor = openNewPost();
        RecyclerView grid = editor.findViewById(R.id.img_list);
        // With no picture yet, the grid's only cell, at position 0, is the add cell.
        View add = shown(grid, 0);
        assertSeen(add);
        ClubTestSupport.galleryTapGuardPassed();
        click(add);
        ClubTestSupport.galleryAnswers(editor, PictureConfig.CHOOSE_REQUEST, picture("first", 0), picture("second", 0));
        // Two pictures plus the add cell make three items; the checks below find each one laid out
        // and a clear button on the cell at position 1.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            assertSeen(shown(grid, i));
        }
        assertSeen(shown(grid, 1).findViewById(R.id.image_clear));
        View publish = editor.findViewById(R.id.contents);
        assertSeen(publish);
        click(publish);
        String body = ClubTestSupport.body(request(api, "v2/club/release/style"));
        // imageNum is the number of pictures picked, 2 here, and the wait that follows expects
        // exactly one image/add request per picture.
        assertTrue(body, body.contains("\"imageNum\":2"));
        waitFor(() -> api.requests().stream().filter(r -> r.getPath().contains("v2/club/style/image/add")).count() == 2);
    }

    /** The grid's row at this position as the screen lays it out, or a failure when the grid shows none. */
    private static View shown(RecyclerView grid, int position) {
        // Runs pending main-looper work first, so the adapter's change is laid out before the
        // holder is looked up; a cell not laid out gives null and fails.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = grid.findViewHolderForAdapterPosition(position);
        assertNotNull("the image grid shows no cell " + position, row);
        return row.itemView;
    }

    @Test
    public void anEmptyPostIsNotSent() {
        ClubStyleCreateActivity editor = openNewPost();
        ((EditText) editor.findViewById(R.id.study_circle_create_et)).setText("   ");
        // Whitespace-only text counts as empty: after the tap no release request is recorded and
        // the editor stays open.
        click(editor.findViewById(R.id.contents));
        assertNull(api.lastRequest("v2/club/release/style"));
        assertFalse(editor.isFinishing());
    }
}
