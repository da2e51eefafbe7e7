/*
 * Robolectric tests of an article page's comment flow against a local ApiServer. Each test signs a
 * user in, serves canned JSON for the article and its comment page, opens the article from the
 * home feed, taps the comment field and works in the bottom dialog that appears. They check the
 * JSON posted for a new comment and that the dialog and loading box close afterwards. They also
 * check that a reply through a comment's more-menu raises the shown reply count from 3 to 4, and
 * that the send button is not clickable for blank text. setUp's answers must be registered before
 * openCommentDialog, which waits for both requests before tapping.
 */
package cn.elrotia.vocation.worldtopic;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.shownRow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.StartTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.DiscoverTestSupport;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.StartTestSupport;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.widget.LoadingDialog;
import androidx.appcompat.app.AppCompatActivity;
import standin.api.ApiServer;

/** The bottom comment dialog of an article page posts the typed comment (POST v1/comment/common). */
@RunWith(AppTestRunner.class)
public class ArticleCommentTest {

    private ApiServer api;
    private WorldTopicDetailActivity page;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own ApiServer, and answers are registered per path.
        api = LocalApi.start();
        StartTestSupport.freshInstall();
        DiscoverTestSupport.signedIn("u-1");
        UserCache.setAccountToken("tok-u-1");
        api.answer("career/v1/article/a-1", "{\"status\":200,\"result\":{\"id\":\"a-1\",\"title\":\"Chips in 2026\"}}");
        // An empty first page of comments. aReplyRaisesTheCommentsReplyCountByOne answers the same
        // path again before the page opens, so that its one comment is loaded instead.
        api.answer("career/v1/comment/common/page", "{\"status\":200,\"result\":{\"records\":[],\"total\":0}}");
    }

    private Dialog openCommentDialog() {
        // The home feed must list article a-1; fromHomeFeed then opens WorldTopicDetailActivity
        // from that feed.
        api.answer("career/v1/app/articles", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"a-1\",\"title\":\"Chips in 2026\"}]}}");
        page = DiscoverTestSupport.fromHomeFeed(1, WorldTopicDetailActivity.class);
        // Both loads must have reached the server before the tap, so the dialog opens over a page
        // that has finished loading.
        waitForRequest(api, "v1/article/a-1");
        waitForRequest(api, "v1/comment/common/page");

        click(page, R.id.world_topic_detail_et);
        // getLatestDialog is the last dialog Robolectric saw. Checking that it is showing rules
        // out a stale dialog left from an earlier step.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the comment dialog did not open", dialog != null && dialog.isShowing());
        // Both the input field and the contents area must be visible to a person, not merely
        // present.
        StartTestSupport.assertSeen(dialog.findViewById(R.id.dialog_comment_bottom_et));
        StartTestSupport.assertSeen(dialog.findViewById(R.id.contents));
        return dialog;
    }

    @Test
    public void aTypedCommentIsPostedAndTheDialogCloses() {
        api.answer("career/v1/comment/common", "{\"status\":200,\"result\":\"c-9\"}");
        Dialog dialog = openCommentDialog();
        ((EditText) dialog.findViewById(R.id.dialog_comment_bottom_et)).setText("Well explained");
        click(dialog.findViewById(R.id.top_send_comment));

        waitForRequest(api, "v1/comment/common");
        // The method and the JSON body are checked separately. Content must be the typed text and
        // resourceId the article served in setUp.
        JSONObject sent = JSON.parseObject(api.lastRequest("v1/comment/common").getBody().readUtf8());
        assertEquals("POST", api.lastRequest("v1/comment/common").getMethod());
        assertEquals("Well explained", sent.getString("content"));
        assertEquals("a-1", sent.getString("resourceId"));
        assertEquals(7, sent.getIntValue("moduleType"));
        // The dialog closes asynchronously after the answer arrives, so the test polls first. The
        // loading box must be gone too, not only the dialog.
        waitFor(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());
        assertFalse("the loading box stays over the page after the comment was posted", LoadingDialog.isShowing());
    }

    /** CustomCommentVM.addLocalReply: a posted reply raises the comment's reply count by one, once. */
    @Test
    public void aReplyRaisesTheCommentsReplyCountByOne() {
        // One comment with commentReplayTotal 3 but only one loaded reply. The expected text uses
        // 3, so the shown count follows the total, not the number of loaded replies.
        api.answer("career/v1/comment/common/page", "{\"status\":200,\"result\":{\"records\":[{\"id\":\"c-1\","
                + "\"content\":\"Great summary\",\"userName\":\"Wang\",\"createUid\":\"u-2\",\"commentReplayTotal\":3,"
                + "\"commentReplays\":[{\"id\":\"r-1\",\"content\":\"Agreed\",\"senderName\":\"Mei\"}]}],\"total\":1}}");
        api.answer("career/v1/comment/common/replay", "{\"status\":200,\"result\":\"r-2\"}");
        // The dialog is needed only to load the page; dismissing it leaves the comment list free
        // to use.
        openCommentDialog().dismiss();
        RecyclerView comments = page.findViewById(R.id.world_topic_detail_comment_rv);
        // row() stays null until the first laid-out row is a comment row with reply_more, so this
        // also waits out a row of another kind.
        waitFor(() -> row(comments) != null);
        assertEquals(page.getString(R.string.comment_see_reply_count, "3"), replyCount(comments));

        // more_iv opens a DialogFragment tagged "mdf". The looper is idled so the fragment
        // transaction has run before the lookup.
        click(row(comments).findViewById(R.id.more_iv));
        shadowOf(Looper.getMainLooper()).idle();
        View more = ((androidx.fragment.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("mdf"))
                .getDialog().findViewById(R.id.dialog_comment_reply);
        for (int id : new int[]{R.id.dialog_comment_reply, R.id.dialog_comment_copy, R.id.dialog_comment_cancel}) {
            StartTestSupport.assertSeen(more.getRootView().findViewById(id));
        }
        // Reply opens a fresh bottom comment dialog, which is read again through getLatestDialog.
        click(more);
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.dialog_comment_bottom_et)).setText("Me too");
        click(reply.findViewById(R.id.top_send_comment));

        waitForRequest(api, "v1/comment/common/replay");
        // Waits for the text to leave the 3 form, then requires exactly 4, so an increment that
        // ran twice (5) fails.
        waitFor(() -> !page.getString(R.string.comment_see_reply_count, "3").equals(replyCount(comments)));
        assertEquals(page.getString(R.string.comment_see_reply_count, "4"), replyCount(comments));
    }

    private static View row(RecyclerView list) {
        View row = shownRow(list, 0);
        // Null for a missing row and for a row without reply_more.
        return row == null || row.findViewById(R.id.reply_more) == null ? null : row;
    }

    private static String replyCount(RecyclerView comments) {
        // Assumes row() is non-null; callers wait for it first.
        return ((TextView) row(comments).findViewById(R.id.reply_more)).getText().toString();
    }

    @Test
    public void aBlankCommentCannotBeSent() {
        Dialog dialog = openCommentDialog();
        EditText field = dialog.findViewById(R.id.dialog_comment_bottom_et);
        // Whitespace-only text must leave send unclickable, and real text must turn it back on.
        field.setText("   ");
        assertFalse(dialog.findViewById(R.id.top_send_comment).isClickable());
        field.setText("Well explained");
        assertTrue(dialog.findViewById(R.id.top_send_comment).isClickable());
    }
}
