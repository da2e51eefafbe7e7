/*
 * Drives a comment's reply thread against a local server that gives set JSON answers for the
 * question, the teacher check, the answer page, the reply page and the reply post. The test goes
 * from the special-topic page to the question's detail page, opens the first answer's thread and
 * posts a reply through the bottom input dialog. The checks are the server's recorded requests.
 * The reply page must be asked for with the answer's id. The posted body must carry the typed text
 * and the answer, question and answer-author ids.
 */
package cn.elrotia.vocation.comment.ui;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.shownRow;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.QaTestSupport;
import cn.elrotia.vocation.masterMatrix.QuestionAnsweringDetailActivity;
import cn.elrotia.vocation.masterMatrix.DoubtForumDetailsActivity;
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import standin.api.ApiServer;

/** A comment's reply thread, and answering the comment from it. */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    /**
     * A new server is started for each test in setUp, and every route the screens call is answered
     * on it before any screen opens.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // The signed-in id u-11 differs from both the answer's author u-9 and the reply's sender
        // u-2, so each id found in a request can be traced to one source.
        QaTestSupport.signedIn("u-11");
    }

    @Test
    public void anAnswersThreadShowsItsRepliesAndAReplyIsPostedToTheAnswer() {
        // The same question JSON is served by the server and handed to specialTopic, so q-11 and
        // t-11 agree on both sides.
        String question = "{\"id\":\"q-11\",\"topicId\":\"t-11\",\"uid\":\"u-5\",\"contentShort\":\"Which book first?\"}";
        api.answer("career/v1/special/question/q-11", "{\"status\":200,\"result\":" + question + "}");
        api.answer("career/v1/special/topic/teacher/t-11", "{\"status\":200,\"result\":{\"isTeacher\":false,\"isComment\":true}}");
        // Answer a-1 by u-9 is the comment the posted reply must later name. Its reply count is 3,
        // while the reply page below holds a single record.
        api.answer("career/v1/comment/common/page", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"a-1\",\"content\":\"Start with the red one.\",\"userId\":\"u-9\",\"userName\":\"Wang\","
                + "\"commentReplayTotal\":3}]}}");
        api.answer("career/v1/comment/common/replay/page", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"r-1\",\"parentCommentId\":\"a-1\",\"content\":\"Agreed\",\"senderUid\":\"u-2\",\"senderName\":\"Mei\"}]}}");
        // The reply post answers with a new id, r-2, which the test never reads; only the request
        // body is checked.
        api.answer("career/v1/comment/common/replay", "{\"status\":200,\"result\":\"r-2\"}");
        // The Q&A answer list (special-topic question page) opens an answer's whole thread.
        QuestionAnsweringDetailActivity topic = QaTestSupport.specialTopic(api, "t-11", question);
        click(QaTestSupport.rowShowing(topic.findViewById(R.id.content_rl), "Which book first?"));
        DoubtForumDetailsActivity page = QaTestSupport.follow(topic, DoubtForumDetailsActivity.class);
        RecyclerView answers = page.findViewById(R.id.study_circle_detail_comment_rv);
        // The list binds after the click, so the wait needs both the row and its reply_more view
        // before tapping. shownRow is called again on each poll.
        waitFor(() -> shownRow(answers, 0) != null && shownRow(answers, 0).findViewById(R.id.reply_more) != null);
        click(shownRow(answers, 0).findViewById(R.id.reply_more));
        CommentReplyActivity thread = QaTestSupport.follow(page, CommentReplyActivity.class);

        // Waiting for the request first keeps lastRequest from coming back null before the thread
        // has asked for its first page.
        QaTestSupport.waitForRequest(api, "v1/comment/common/replay/page");
        // The path holds the query string, so parentCommentId=a-1 ties the thread to the answer
        // that was clicked.
        assertTrue(api.lastRequest("v1/comment/common/replay/page").getPath().contains("parentCommentId=a-1"));
        RecyclerView replies = thread.findViewById(R.id.comment_reply_recycle);
        waitFor(() -> shownRow(replies, 0) != null && shownRow(replies, 0).findViewById(R.id.study_circle_item_name) != null);
        assertEquals("Mei", ((TextView) shownRow(replies, 0).findViewById(R.id.study_circle_item_name)).getText().toString());
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(replies, 0).findViewById(R.id.study_circle_item_content));
        QaTestSupport.assertSeen(thread.findViewById(R.id.study_circle_detail_et));

        // getLatestDialog returns the dialog Robolectric saw open last, so no other dialog may
        // open between this tap and the lookup.
        click(thread.findViewById(R.id.reply_detail_bottom));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_comment_bottom_et)).setText("Me too");
        click(input.findViewById(R.id.top_send_comment));
        QaTestSupport.waitForRequest(api, "v1/comment/common/replay");
        String body = api.lastRequest("v1/comment/common/replay").getBody().readUtf8();
        // The body is the failure message, so a failed run prints what was posted.
        assertTrue(body, body.contains("Me too") && body.contains("a-1") && body.contains("q-11") && body.contains("u-9"));
    }
}
