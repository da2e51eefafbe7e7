/*
 * Reaches the ask screen through a special topic's page and checks its two exits: sending the
 * question to the server, or leaving and keeping the text locally as a draft. The shared open
 * helper answers the role request and waits for it. It then presses the topic's ask button until
 * an activity start is recorded and follows it. Any other endpoint a test needs is answered before
 * the helper is called.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserCache;
import standin.api.ApiServer;

/** Asking a special-topic question, and keeping an unsent one as a draft. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicAskTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        QaTestSupport.signedIn("u-3");
    }

    /**
     * Only the role endpoint is answered here, so a test that sends must answer the add endpoint
     * itself before calling this.
     */
    private MasterMatrixCreateDoubtActivity open() {
        // The topic page's "ask" button, for a user the topic lets ask.
        api.answer("career/v1/special/topic/teacher/t-1", "{\"status\":200,\"result\":{\"isTeacher\":false,\"isComment\":true}}");
        QuestionAnsweringDetailActivity topic = QaTestSupport.specialTopic(api, "t-1",
                "{\"id\":\"q-0\",\"topicId\":\"t-1\",\"contentShort\":\"When are results out?\"}");
        QaTestSupport.waitForRequest(api, "v1/special/topic/teacher/t-1");
        // The click sits inside the poll, so it is repeated until it actually starts an activity;
        // one early press alone is not relied on.
        waitFor(() -> {
            click(topic.findViewById(R.id.add_img));
            return shadowOf(topic).peekNextStartedActivity() != null;
        });
        return QaTestSupport.follow(topic, MasterMatrixCreateDoubtActivity.class);
    }

    @Test
    public void askingPostsTitleDescriptionAndTopic() {
        // The add endpoint is answered before the screen opens, and it returns the new question's
        // id.
        api.answer("career/v1/special/question/add", "{\"status\":200,\"result\":\"sq-1\"}");
        MasterMatrixCreateDoubtActivity ask = open();
        ((EditText) ask.findViewById(R.id.title_et)).setText("How long is the exam?");
        ((EditText) ask.findViewById(R.id.describe_et)).setText("I start in March.");
        QaTestSupport.assertSeen(ask.findViewById(R.id.describe_et));
        QaTestSupport.assertSeen(ask.findViewById(R.id.contents));
        click(ask.findViewById(R.id.contents));
        // The sent body must contain both typed fields and the id of the topic the screen was
        // opened from.
        QaTestSupport.waitForRequest(api, "v1/special/question/add");
        String body = api.lastRequest("v1/special/question/add").getBody().readUtf8();
        assertTrue(body, body.contains("How long is the exam?") && body.contains("I start in March.") && body.contains("t-1"));
        // After a successful add, the ask screen finishes itself.
        waitFor(ask::isFinishing);
    }

    @Test
    public void leavingWithTextKeepsItAsADraftWhenAsked() {
        MasterMatrixCreateDoubtActivity ask = open();
        ((EditText) ask.findViewById(R.id.title_et)).setText("Draft title");
        ((EditText) ask.findViewById(R.id.describe_et)).setText("Draft text");
        // Going back with text in the fields shows a confirmation dialog instead of leaving at
        // once, and idling the looper lets that dialog fragment attach.
        click(ask.findViewById(R.id.toolbar_back));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        // The dialog belongs to a DialogFragment, so it is found through the fragment manager; if
        // several are listed, the last one wins.
        for (Fragment f : ask.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                dialog = ((DialogFragment) f).getDialog();
            }
        }
        assertTrue(dialog instanceof AlertDialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming stores the title and description in UserCache and finishes the screen, and no
        // add request is ever sent.
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Draft title", UserCache.getContentShort());
        assertEquals("Draft text", UserCache.getContentDetail());
        assertTrue(ask.isFinishing());
        assertNull(api.lastRequest("v1/special/question/add"));
    }
}
