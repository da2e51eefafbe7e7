/*
 * Drives the message center under Robolectric against a local API server that answers by path and
 * records each request. Each test starts the server, sets the sign-in state and scripts JSON
 * answers. It then opens screens by clicking and following the started activity, so each step
 * needs the previous screen to have opened. It checks what is shown and which query parameters
 * were sent. setUp scripts the unread-count answer the overview reads, and a test that needs other
 * counts answers that path again after setUp. hasText searches a view tree for a shown TextView
 * with exact text.
 */
package cn.elrotia.vocation.messageCenter;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.follow;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.masterMatrix.QaTestSupport;
import com.google.android.material.tabs.TabLayout;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** The message overview with its unread counts, leading to the comment and like lists. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * A fresh server from setUp for each test; answers are registered by path, and recorded
     * requests are looked up by a path fragment.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // Signed in, the overview asks for counts; the signed-out test shows that no count request
        // is made without a session.
        QaTestSupport.signedIn("u-8");
        // The first test expects the comment badge to read 3, the sum of the first two fields (2 +
        // 1), and the like badge to read 4.
        api.answer("career/app/msgcenter/all/msgcount", "{\"status\":200,\"result\":"
                + "{\"industrySpaceCommentCount\":2,\"worldTopCommentCount\":1,\"companyApproveCount\":4}}");
    }

    /**
     * Reaches the overview as a user would, through the Me tab's message-center entry, and returns
     * the activity it started.
     */
    private MessageCenterSettingActivity openOverview() {
        return QaTestSupport.fromMeTab(R.id.message_center, MessageCenterSettingActivity.class);
    }

    @Test
    public void overviewShowsUnreadCountsAndOpensTheCommentList() {
        // A single unread comment on a question, so the list has one row to check for content,
        // topic flag and time.
        api.answer("career/common/comment/msgcenter/mycomment", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"c-1\",\"uid\":\"u-2\",\"userName\":\"Wang\",\"commentContent\":\"Good question\","
                + "\"alreadyRead\":false,\"createTime\":1700000000000,"
                + "\"ssCommentDTO\":{\"id\":\"q-1\",\"content\":\"How do I start in finance?\",\"topicName\":\"Finance\",\"topicId\":\"i-1\"}}]}}");
        MessageCenterSettingActivity overview = openOverview();
        TextView comments = overview.findViewById(R.id.message_comment_count);
        TextView likes = overview.findViewById(R.id.message_like_count);
        // The counts arrive asynchronously, so the test polls until both badges hold the expected
        // values instead of asserting at once.
        waitFor(() -> "3".contentEquals(comments.getText()) && "4".contentEquals(likes.getText()));
        assertEquals(View.VISIBLE, comments.getVisibility());

        click(overview.findViewById(R.id.message_comment_layout));
        MessageCenterCommentActivity commentList = follow(overview, MessageCenterCommentActivity.class);
        // The list loads after its screen opens; waiting for the request first keeps lastRequest
        // from returning null.
        QaTestSupport.waitForRequest(api, "common/comment/msgcenter/mycomment");
        RecordedRequest listRequest = api.lastRequest("common/comment/msgcenter/mycomment");
        // The comment list is requested with moduleType 4, the same value the like list sends in
        // the next test.
        assertEquals("4", listRequest.getRequestUrl().queryParameter("moduleType"));
        QaTestSupport.waitForText(commentList, "Good question");
        // The message shows who wrote what on which post.
        QaTestSupport.assertSeen(commentList.findViewById(R.id.item_content));
        QaTestSupport.assertSeen(commentList.findViewById(R.id.item_flag_tv));
        QaTestSupport.assertSeen(commentList.findViewById(R.id.industry_time_space_tv));
        // The module menu names each module it switches to (the Q&amp;A three by their own names) and closes.
        click(commentList.findViewById(R.id.menu_fl));
        TextView experts = commentList.findViewById(R.id.three_tv);
        QaTestSupport.assertSeen(experts);
        // The third menu entry is compared with its string resource, so a swapped label fails
        // while a translated one still passes.
        assertEquals(commentList.getString(R.string.message_module_expert_answers), experts.getText().toString());
        click(commentList.findViewById(R.id.close_fl));
        // isShown turns false once the menu's container is hidden, which is how closing is
        // verified.
        assertEquals(false, experts.isShown());
        // Its reply button opens the reply screen addressed to the commenter.
        click(commentList.findViewById(R.id.comment_reply_tv));
        MessageCenterCommentReplyActivity reply = follow(commentList, MessageCenterCommentReplyActivity.class);
        QaTestSupport.assertSeen(reply.findViewById(R.id.message_center_edit));
        QaTestSupport.assertSeen(reply.findViewById(R.id.message_center_reply_send));
        // Drops the reply screen from the queue of started activities before the next tap on the
        // comment list.
        shadowOf(commentList).clearNextStartedActivities();

        // The toolbar's right action marks everything read; note that this request uses the
        // parameter modelType, not the lists' moduleType.
        click(commentList.findViewById(R.id.toolbar_right));
        QaTestSupport.waitForRequest(api, "v1/msgcenter/all/read");
        assertEquals("1", api.lastRequest("v1/msgcenter/all/read").getRequestUrl().queryParameter("modelType"));
    }

    @Test
    public void likesEntryOpensTheLikeList() {
        // One like record, so waiting for its user name proves the list was bound.
        api.answer("career/common/comment/msgcenter/myApprove", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"m-1\",\"userName\":\"Zhao\",\"alreadyRead\":false,\"createTime\":1700000000000,"
                + "\"ssCommentDTO\":{\"id\":\"q-2\",\"content\":\"Which certificate first?\",\"topicName\":\"Law\",\"topicId\":\"i-2\"}}]}}");
        MessageCenterSettingActivity overview = openOverview();
        click(overview.findViewById(R.id.message_like_layout));
        MessageCenterLikeActivity likeList = follow(overview, MessageCenterLikeActivity.class);
        QaTestSupport.waitForRequest(api, "common/comment/msgcenter/myApprove");
        // Like and comment lists send the same moduleType value.
        assertEquals("4", api.lastRequest("common/comment/msgcenter/myApprove").getRequestUrl().queryParameter("moduleType"));
        QaTestSupport.waitForText(likeList, "Zhao");
        QaTestSupport.assertSeen(likeList.findViewById(R.id.item_name));
        QaTestSupport.assertSeen(likeList.findViewById(R.id.industry_time_space_tv));
    }

    @Test
    public void theLikeListMarksTheQaTabThatHasUnreadLikes() {
        // The counter is static and so keeps its value between tests in one process; resetting it
        // leaves the tab dot to the count reply alone.
        UnreadCounts.questionLikeCount = 0;
        // Replaces setUp's count answer with only an industry-space like count, which should mark
        // the first Q&A tab.
        api.answer("career/app/msgcenter/all/msgcount", "{\"status\":200,\"result\":{\"industrySpaceApproveCount\":2}}");
        // Opened directly with start(from, 1) instead of through the overview; launch returns the
        // started activity.
        MessageCenterLikeActivity likeList = QaTestSupport.launch(from -> MessageCenterLikeActivity.start(from, 1),
                MessageCenterLikeActivity.class);
        QaTestSupport.waitForRequest(api, "app/msgcenter/all/msgcount");
        // The tab layout may appear only after the counts are handled, so the test waits for it
        // before reading tabs.
        waitFor(() -> likeList.findViewById(R.id.tab_layout) != null);
        TabLayout qaTabs = likeList.findViewById(R.id.tab_layout);
        // The dot is the view with id view inside the first tab's custom view; it becomes visible
        // only after the count reply is processed.
        waitFor(() -> qaTabs.getTabAt(0).getCustomView().findViewById(R.id.view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void signedOutTheCountsStayHiddenAndAnEntryAsksForLogin() {
        QaTestSupport.signedOut();
        // Signed out, the Me page's entry asks for login first; the overview is opened on its own here.
        MessageCenterSettingActivity overview = QaTestSupport.launch(from -> MessageCenterSettingActivity.start(from, -2),
                MessageCenterSettingActivity.class);
        // Signed out, the comment badge is gone and no count request was made at all.
        assertEquals(View.GONE, overview.findViewById(R.id.message_comment_count).getVisibility());
        assertNull(api.lastRequest("app/msgcenter/all/msgcount"));
        click(overview.findViewById(R.id.message_comment_layout));
        // getNextStartedActivity returns the intent the tap started; the login screen must open
        // instead of the comment list.
        Intent next = shadowOf(overview).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneInputActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search: a TextView whose text equals the given text decides by whether it is
     * shown, and any shown match in a group's subtree returns true.
     */
    static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A matching but hidden TextView yields false here, so the search moves on to its
            // siblings instead of stopping.
            return view.isShown();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
