/*
 * Drives an upload step from the Practice tab's current task, through the steps screen, into the
 * result editor, against scripted answers. setUp scripts the task info, one upload procedure pr-1
 * and the execute reply. openUpload walks that chain of screens, each follow taking the activity
 * started by the click before it. One test checks that the written text and the procedure id reach
 * the execute request and that the editor then closes. The other checks that blank text sends
 * nothing and leaves the editor open.
 */
package cn.elrotia.vocation.practice;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.TestSupport;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import cn.elrotia.vocation.supercourse.SuperCourseDetailsActivity;
import standin.api.ApiServer;

/** Writing the result of an upload step, opened from the steps of the current task. */
@RunWith(AppTestRunner.class)
public class PracticeCreateTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        answerPracticeTab(api, progress(1, false));
        // The steps screen loads its header from this and its rows from the details answer below.
        // pr-1 is the id the execute body must carry later.
        api.answer("career/v1/practice/chapterClass/getBaseInfoById", ok("{\"projectId\":\"p-1\",\"chapterName\":\"Week 1\","
                + "\"className\":\"Cold calls\",\"id\":\"t-1\",\"type\":1}"));
        api.answer("career/v1/practice/chapterClass/details", ok("{\"procedures\":["
                + "{\"id\":\"pr-1\",\"name\":\"Upload your call notes\",\"actionType\":1,\"status\":1}]}"));
        // Scripted here so that a submit in either test gets a reply.
        api.answer("course/v1/procedure/execute", ok("{\"taskId\":\"t-1\",\"name\":\"Next call\",\"integral\":\"3\"}"));
    }

    private PracticeCreateActivity openUpload() {
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.csl_practice_task) != null);
        click(main.findViewById(R.id.csl_practice_task));
        SuperCourseDetailsActivity steps = follow(main, SuperCourseDetailsActivity.class);
        RecyclerView list = steps.findViewById(R.id.rv_node);
        // Rows appear only after the details answer is bound, so the row is waited for before it
        // is clicked.
        waitFor(() -> row(list, "Upload your call notes") != null);
        // The tap goes to the row's R.id.ConstraintLayout child, not to the row returned by row.
        click(row(list, "Upload your call notes").findViewById(R.id.ConstraintLayout));
        return follow(steps, PracticeCreateActivity.class);
    }

    @Test
    public void theWrittenResultCompletesTheStep() {
        PracticeCreateActivity create = openUpload();
        // the picture grid shows its add cell
        TestSupport.assertSeen(TestSupport.shownRow(create.findViewById(R.id.img_list), 0));
        ((EditText) create.findViewById(R.id.study_circle_create_et)).setText("Called five shops");
        click(create.findViewById(R.id.tv_submit));
        waitFor(() -> api.lastRequest("course/v1/procedure/execute") != null);
        String body = api.lastRequest("course/v1/procedure/execute").getBody().readUtf8();
        // The body is the failure message, so a failing run prints what was sent. Checking single
        // fields with contains does not depend on the order of the JSON fields.
        assertTrue(body, body.contains("\"procedureId\":\"pr-1\"") && body.contains("\"content\":\"Called five shops\""));
        // Finishing is the only sign checked that the success reply was handled.
        waitFor(create::isFinishing);
    }

    @Test
    public void anEmptyResultIsNotSent() {
        PracticeCreateActivity create = openUpload();
        ((EditText) create.findViewById(R.id.study_circle_create_et)).setText("   ");
        click(create.findViewById(R.id.tv_submit));
        // Checked straight after the click, with no wait: the blank result is turned away before
        // any request is made.
        assertNull(api.lastRequest("course/v1/procedure/execute"));
        assertEquals(false, create.isFinishing());
    }
}
