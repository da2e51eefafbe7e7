/*
 * Drives the sea-star post detail screen through Robolectric against a local API server that
 * answers each path with canned JSON and records what was sent. Each test signs in as u1 and opens
 * the square from home. It waits for the first row to show the writer Mei, taps that row and
 * follows into the detail screen, which loads post p1. The tests check that a like sends its
 * request and the likes count is read again. They also check that a failed load shows the server's
 * message as a toast, that the more menu leads through a confirmation dialog to a report request,
 * and that an emptied reason disables sending. Answers are registered before the action that
 * triggers their request, so a test that swaps an answer does so before that action.
 */
package cn.elrotia.vocation.seastars;

import static cn.elrotia.vocation.user.UserTestSupport.assertSeen;
import static cn.elrotia.vocation.user.UserTestSupport.body;
import static cn.elrotia.vocation.user.UserTestSupport.click;
import static cn.elrotia.vocation.user.UserTestSupport.follow;
import static cn.elrotia.vocation.user.UserTestSupport.shownRow;
import static cn.elrotia.vocation.user.UserTestSupport.text;
import static cn.elrotia.vocation.user.UserTestSupport.waitFor;
import static cn.elrotia.vocation.user.UserTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserTestSupport;
import cn.elrotia.vocation.widget.dialog.MoreActionDialog;
import standin.api.ApiServer;

/** A sea-star post opened from the square, liked (its likes count shown again); reported from its "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class SeaStarsDetailTest {

    /**
     * The local server, started again in each setUp; tests register answers on it and read back
     * request bodies from it.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        UserTestSupport.signedIn("u1", "Lin");
        // The square feed holds a single record, so row 0 of its list is this post; the detail
        // path ends in p1, the id the detail screen asks for.
        api.answer("career/app/trend/list", "{\"status\":200,\"result\":{\"records\":[" + SeaStarsFeedTest.POST + "]}}");
        api.answer("career/app/trend/detail/p1", "{\"status\":200,\"result\":" + SeaStarsFeedTest.POST + "}");
    }

    /**
     * Shared route to the detail screen of post p1, returned once its writer's name is bound.
     */
    private SeaStarsDetailActivity openPost() {
        SeaStartsActivity square = SeaStarsFeedTest.openSquareFromHome();
        RecyclerView list = SeaStarsFeedTest.currentList(square);
        // Tapping before the adapter is set and row 0 is bound would hit an empty list, so the
        // test waits for Mei in row 0 first.
        waitFor(() -> list.getAdapter() != null
                && "Mei".equals(UserTestSupport.rowText(list, 0, R.id.study_circle_item_name)));
        click(shownRow(list, 0));
        SeaStarsDetailActivity detail = follow(square, SeaStarsDetailActivity.class);
        // Mei appears here only after the detail/p1 answer has arrived and been bound.
        waitFor(() -> "Mei".equals(text(detail, R.id.study_circle_item_name)));
        return detail;
    }

    @Test
    public void aPostIsShownAndCanBeLiked() {
        // Registered before the screen opens so the like tap finds an answer ready.
        api.answer("career/v2/common/like", "{\"status\":200,\"result\":\"like-9\"}");
        SeaStarsDetailActivity detail = openPost();
        assertTrue(text(detail, R.id.study_circle_item_content).contains("First light on the lake"));

        // The likes tab shows the count beside its title; after a like the post is read again and shows its new count.
        TabLayout tabs = detail.findViewById(R.id.tab);
        // The likes count sits in the custom view of the tab at index 1, beside its title.
        TextView likes = tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_num_text);
        assertEquals("4", likes.getText().toString());
        // Swapped in before the tap so the read that follows the like returns 5 where the first
        // read gave 4. If POST does not contain exactly the approveCount of 4 text, replace leaves
        // it unchanged and the wait for 5 below times out.
        api.answer("career/app/trend/detail/p1", "{\"status\":200,\"result\":"
                + SeaStarsFeedTest.POST.replace("\"approveCount\":4", "\"approveCount\":5") + "}");
        click(detail, R.id.like_fl);
        waitForRequest(api, "career/v2/common/like");
        String sent = body(api, "career/v2/common/like");
        // The like must name the post as resourceId p1 with moduleType 6; the body is passed as
        // the message so a failure shows what was sent.
        assertTrue(sent, sent.contains("\"resourceId\":\"p1\"") && sent.contains("\"moduleType\":6"));
        // The count changes only after the like answer and the second detail read, so it is polled
        // rather than checked at once.
        waitFor(() -> "5".equals(likes.getText().toString()));
        assertSeen(likes);
    }

    @Test
    public void aPostThatFailsToLoadSaysSo() {
        // The detail request fails with HTTP 500, and the body carries show true and msg Server
        // busy; that msg is what the test expects to see as a toast.
        api.answer("career/app/trend/detail/p1", 500, "{\"status\":500,\"error\":\"x500\",\"msg\":\"Server busy\",\"show\":true}");
        SeaStartsActivity square = SeaStarsFeedTest.openSquareFromHome();
        RecyclerView list = SeaStarsFeedTest.currentList(square);
        waitFor(() -> list.getAdapter() != null
                && "Mei".equals(UserTestSupport.rowText(list, 0, R.id.study_circle_item_name)));
        click(shownRow(list, 0));
        // The detail screen is not used further; only the toast it raises is checked.
        follow(square, SeaStarsDetailActivity.class);
        waitFor(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPostCanBeReported() {
        api.answer("career/v1/trend/report/add", "{\"status\":200,\"result\":\"ok\"}");
        SeaStarsDetailActivity detail = openPost();

        // The "more" button in the post's bar shows an icon a person can find and tap.
        MoreActionDialog more = UserTestSupport.openMoreMenu(detail);
        // The report entry lives in the dialog's own view, and its label must match the
        // study_circle_more_report string.
        TextView reportEntry = more.getView().findViewById(R.id.more_action_report);
        assertEquals(detail.getString(R.string.study_circle_more_report), reportEntry.getText().toString());
        click(reportEntry);
        SeaStartsReportActivity report = follow(detail, SeaStartsReportActivity.class);

        View commit = report.findViewById(R.id.study_circle_report_commit);
        // Typing a reason is what enables the commit button, checked right after.
        UserTestSupport.type(report, R.id.study_circle_report_et, "Spam link");
        assertTrue(commit.isEnabled());
        click(commit);
        // Commit does not send at once; it opens a confirmation, picked up as the latest shown
        // dialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation", confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive click before the test waits
        // for the request.
        shadowOf(Looper.getMainLooper()).idle();

        waitForRequest(api, "career/v1/trend/report/add");
        String sent = body(api, "career/v1/trend/report/add");
        // The report must carry the typed reason, the post id p1 and type 1.
        assertTrue(sent, sent.contains("\"content\":\"Spam link\"") && sent.contains("\"trendId\":\"p1\"")
                && sent.contains("\"type\":1"));
        // The screen starts its closing countdown and blocks a second report.
        waitFor(() -> !commit.isEnabled());
    }

    @Test
    public void anEmptyReasonCannotBeSent() {
        SeaStarsDetailActivity detail = openPost();
        // Starts the report screen directly with post id p1 and type 1, skipping the more menu.
        SeaStartsReportActivity.start(detail, "p1", 1);
        SeaStartsReportActivity report = follow(detail, SeaStartsReportActivity.class);
        UserTestSupport.type(report, R.id.study_circle_report_et, "x");
        // Typing and then clearing checks that commit turns off again once the text is removed,
        // not only before any text is typed.
        UserTestSupport.type(report, R.id.study_circle_report_et, "");
        assertFalse(report.findViewById(R.id.study_circle_report_commit).isEnabled());
    }
}
