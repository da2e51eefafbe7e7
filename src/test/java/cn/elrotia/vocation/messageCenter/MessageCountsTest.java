/*
 * Checks that the message overview keeps its last unread counts when a later count refresh fails.
 * The overview is built from the intent the Me tab starts, through an ActivityController. This
 * lets the test pause and resume it to force a second count request, whose answer is switched to a
 * server error before the badges are compared with the first values.
 */
package cn.elrotia.vocation.messageCenter;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitForRequest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.QaTestSupport;
import standin.api.ApiServer;

/** MessageViewModel through the message overview: a failed count request keeps the counts shown. */
@RunWith(RobolectricTestRunner.class)
public class MessageCountsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        QaTestSupport.signedIn("u-8");
    }

    @Test
    public void aFailedRefreshKeepsTheLastCounts() throws Exception {
        // clubCommentCount 2 fills the comment badge and startSeaApproveCount 5 fills the like
        // badge.
        api.answer("career/app/msgcenter/all/msgcount", "{\"status\":200,\"result\":"
                + "{\"clubCommentCount\":2,\"startSeaApproveCount\":5}}");
        MainActivity me = QaTestSupport.mainScreen(3);
        click(me.findViewById(R.id.message_center));
        Intent intent = shadowOf(me).getNextStartedActivity();
        // Building the activity from the recorded intent, rather than following it, keeps a
        // controller for the pause and resume later on.
        ActivityController<MessageCenterSettingActivity> controller =
                Robolectric.buildActivity(MessageCenterSettingActivity.class, intent).setup();
        MessageCenterSettingActivity overview = controller.get();
        TextView comments = overview.findViewById(R.id.message_comment_count);
        TextView likes = overview.findViewById(R.id.message_like_count);
        waitFor(() -> "2".contentEquals(comments.getText()) && "5".contentEquals(likes.getText()));

        api.reset();
        // The refresh now gets an HTTP 500 with an error body.
        api.answer("career/app/msgcenter/all/msgcount", 500, "{\"status\":500,\"msg\":\"busy\"}");
        // Resuming sends the count request again, and the test waits until it has been recorded.
        controller.pause().resume();
        waitForRequest(api, "app/msgcenter/all/msgcount");
        // The sleep gives the failed response time to be delivered, and idling then runs whatever
        // it posted before the badges are read.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Both badges must still show 2 and 5 from the first answer.
        assertEquals("2", comments.getText().toString());
        assertEquals("5", likes.getText().toString());
    }
}
