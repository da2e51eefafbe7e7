/*
 * Robolectric test for comments on a club post. From the home feed it opens the post detail,
 * deletes the signed-in user's own comment through the more dialog and its confirm dialog, and
 * checks both the DELETE request and the shortened list. setUp answers the feed, the post detail,
 * an empty approval list and a comment page whose first comment cm-1 belongs to u-1. commentList
 * and dialogView find views held by fragments, because the comment list and the dialogs live in
 * fragments rather than in the activity's own layout.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.fragment.CommentFragment;
import cn.elrotia.vocation.widget.dialog.CommentMoreDialog;
import cn.elrotia.vocation.widget.dialog.ModifyCommentDialog;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** CustomCommentVM through a club post: deleting one's own comment takes it off the list. */
@RunWith(RobolectricTestRunner.class)
public class ClubPostCommentTest {

    /**
     * The post shown both in the feed and on its detail screen, with status true added to the feed
     * fields.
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
        api.answer("career/v2/club/style/s-1/details", ok(POST));
        // page() with no items answers the post's approval list with no entries.
        api.answer("career/v2/app/club/approve/s-1/all", page());
        // cm-1 is by u-1, the signed-in user, so it offers delete; cm-2 is by u-5 and remains
        // after the delete.
        api.answer("career/v1/comment/common/page", page(
                "{\"id\":\"cm-1\",\"content\":\"Count me in\",\"userName\":\"Lin\",\"userId\":\"u-1\",\"createTime\":1700000000000}",
                "{\"id\":\"cm-2\",\"content\":\"See you there\",\"userName\":\"Zhao\",\"userId\":\"u-5\",\"createTime\":1700000000000}"));
    }

    /**
     * Returns once the detail screen shows the first comment's text, so the comment fragment and
     * its list exist.
     */
    private ClubStyleDetailActivity openPost() {
        AssociationHomeActivity home = ClubTestSupport.clubHome();
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        waitFor(() -> ClubTestSupport.rowShows(feed, 0, "Wang"));
        click(row(feed, 0));
        ClubStyleDetailActivity post = follow(home, ClubStyleDetailActivity.class);
        waitFor(() -> hasText(post.getWindow().getDecorView(), "Count me in"));
        return post;
    }

    @Test
    public void deletingMyCommentRemovesItFromTheList() {
        api.answer("career/v1/comment/common", ok("true"));
        ClubStyleDetailActivity post = openPost();
        RecyclerView comments = commentList(post);
        waitFor(() -> ClubTestSupport.rowShows(comments, 0, "Count me in"));
        // The item count before deleting lets the test require exactly one fewer row afterwards.
        int before = comments.getAdapter().getItemCount();

        click(row(comments, 0).findViewById(R.id.more_iv));
        // My own comment offers "delete" (a comment's author is its "userId").
        View deleteOption = dialogView(post, CommentMoreDialog.class).findViewById(R.id.dialog_comment_delete);
        ClubTestSupport.assertSeen(deleteOption);
        click(deleteOption);
        click(dialogView(post, ModifyCommentDialog.class).findViewById(R.id.modify_comment_ok));

        // The delete must be a DELETE carrying commentId cm-1 and moduleType 10 as query
        // parameters.
        RecordedRequest delete = request(api, "career/v1/comment/common");
        assertEquals("DELETE", delete.getMethod());
        assertEquals("cm-1", delete.getRequestUrl().queryParameter("commentId"));
        assertEquals("10", delete.getRequestUrl().queryParameter("moduleType"));
        // The list must shrink by one row, and cm-2 moves up to row 0.
        waitFor(() -> comments.getAdapter().getItemCount() == before - 1);
        assertTrue(ClubTestSupport.rowShows(comments, 0, "See you there"));
    }

    /**
     * Returns the recycler_view of the first CommentFragment that has a view, and fails the test
     * if none is attached.
     */
    private static RecyclerView commentList(FragmentActivity post) {
        for (Fragment f : post.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommentFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no comment list");
    }

    /**
     * Idles the main looper first so a dialog shown by the last click has been committed. It then
     * returns the window decor view of the first fragment of the given type, or that fragment's
     * own view when it has no dialog window, and fails the test if none is shown.
     */
    private static View dialogView(FragmentActivity activity, Class<? extends DialogFragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                DialogFragment dialog = (DialogFragment) f;
                return dialog.getDialog() != null && dialog.getDialog().getWindow() != null
                        ? dialog.getDialog().getWindow().getDecorView() : dialog.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
