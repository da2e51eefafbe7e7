/*
 * Drives a special-topic question from the topic page into its detail screen, against a local API
 * server, and checks both reading and commenting. The same question JSON seeds the topic page and
 * answers the detail request, so the row tapped and the screen opened describe one question. Every
 * endpoint is answered before any screen opens, because the screens request them as they start.
 * The test then follows the flow in screen order: topic list row, detail text, answers list, and
 * finally the comment dialog and the request it sends.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.shownRow;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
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
import cn.elrotia.vocation.masterMatrix.model.TopicCommentDetail;
import standin.api.ApiServer;

/** A special-topic question with its answers; the asker adds a comment to it. */
@RunWith(RobolectricTestRunner.class)
public class SpecialQuestionDetailTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and signs in the user whose id is also the question's
        // uid, so the signed-in user is the asker.
        api = LocalApi.start();
        QaTestSupport.signedIn("u-8");
    }

    @Test
    public void theQuestionShowsItsAnswersAndTheAskerCanComment() {
        String question = "{\"id\":\"q-8\",\"topicId\":\"t-8\",\"uid\":\"u-8\",\"createUserName\":\"Lin\","
                + "\"contentShort\":\"Which book first?\",\"contentDetail\":\"I have two weeks.\"}";
        api.answer("career/v1/special/question/q-8", "{\"status\":200,\"result\":" + question + "}");
        // The role answer grants comment permission without a teacher role, and the comment step
        // at the end of the test depends on it.
        api.answer("career/v1/special/topic/teacher/t-8", "{\"status\":200,\"result\":{\"isTeacher\":false,\"isComment\":true}}");
        api.answer("career/v1/comment/common/page", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"a-1\",\"content\":\"Start with the red one.\",\"userId\":\"u-9\",\"userName\":\"Wang\"}]}}");
        api.answer("career/v1/comment/common", "{\"status\":200,\"result\":\"a-2\"}");
        QuestionAnsweringDetailActivity topic = QaTestSupport.specialTopic(api, "t-8", question);
        click(QaTestSupport.rowShowing(topic.findViewById(R.id.content_rl), "Which book first?"));
        DoubtForumDetailsActivity page = QaTestSupport.follow(topic, DoubtForumDetailsActivity.class);
        assertEquals("I have two weeks.", ((TextView) page.findViewById(R.id.detail_content)).getText().toString());
        QaTestSupport.waitForRequest(api, "v1/comment/common/page");
        // The answers page is requested for this question, with its id carried as the resourceId
        // query parameter.
        assertTrue(api.lastRequest("v1/comment/common/page").getPath().contains("resourceId=q-8"));
        RecyclerView answers = page.findViewById(R.id.study_circle_detail_comment_rv);
        // Rows bind only after the response arrives, so the poll waits for both the row and its
        // content view before reading text.
        waitFor(() -> shownRow(answers, 0) != null && shownRow(answers, 0).findViewById(R.id.study_circle_item_content) != null);
        assertEquals("Start with the red one.",
                ((TextView) shownRow(answers, 0).findViewById(R.id.study_circle_item_content)).getText().toString());

        // The topic page asked for the roles too; this screen's own request is the second.
        waitFor(() -> api.requests().stream().filter(r -> r.getPath().contains("v1/special/topic/teacher/t-8")).count() >= 2);
        // Draining the server's pending work and then the main looper lets that second role
        // response take effect before the comment box is tapped.
        cn.elrotia.vocation.LocalApi.settle(api);
        shadowOf(Looper.getMainLooper()).idle();
        click(page.findViewById(R.id.study_circle_detail_et));
        // The tap opens an input dialog, and the newest dialog is taken to be the one just shown.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_comment_bottom_et)).setText("Thanks");
        click(input.findViewById(R.id.top_send_comment));
        QaTestSupport.waitForRequest(api, "v1/comment/common");
        // The body is passed as the assertion message, so a failure prints what was actually sent;
        // it must carry both the typed text and the question id.
        String body = api.lastRequest("v1/comment/common").getBody().readUtf8();
        assertTrue(body, body.contains("Thanks") && body.contains("q-8"));
    }
}
