package cn.elrotia.vocation.supercourse.fragment;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.dialogView;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.PracticeSubjectActivity;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import cn.elrotia.vocation.supercourse.SuperCourseListActivity;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;
import standin.api.ApiServer;

/** P1: the Practice tab of the main screen shows the student's project, its current step, and leads on. */
@RunWith(AppTestRunner.class)
public class PracticeTabTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void theTabShowsTheProjectAndItsStepLeadsOn() {
        answerPracticeTab(api, progress(5, false));
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.practice_project_name) != null
                && "Sales sprint".equals(text(main, R.id.practice_project_name)));
        assertEquals("40%", text(main, R.id.practice_task_progress));
        assertEquals("3", text(main, R.id.practice_team_member));
        assertEquals("Pick a subject", text(main, R.id.practice_step_normal_name));
        // The recommendations are asked for the current step.
        assertEquals("s-9", api.lastRequest("course/v2/practice/recommend").getRequestUrl().queryParameter("id"));

        // The step of this project asks for a subject.
        click(main.findViewById(R.id.practice_task_commit_body));
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals(PracticeSubjectActivity.class.getName(), subject.getComponent().getClassName());

        // "All sections" opens the outline of the project shown.
        click(main.findViewById(R.id.tv_all_section));
        Intent outline = shadowOf(main).getNextStartedActivity();
        assertEquals(SuperCourseListActivity.class.getName(), outline.getComponent().getClassName());
        TaskProgressInfo project = (TaskProgressInfo) outline.getSerializableExtra("INTENT_PROJECT_HEADER_BEAN");
        assertEquals("p-1", project.projectId);
    }

    @Test
    public void aLockedVideoStepLeadsToBuyingItsCourse() {
        answerPracticeTab(api, progress(4, true));
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.practice_step_video) != null
                && main.findViewById(R.id.practice_step_video).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.practice_step_video));
        // Nothing plays: the purchase dialog comes first.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        click(dialogView(main, "mdf").findViewById(R.id.custom_dialog_submit));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertNotNull("no purchase screen", pay);
        assertEquals(PayNewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("c-5", pay.getStringExtra("extra_course_id"));
        assertEquals(2, ((PayService.PayItem) pay.getParcelableExtra("extra_order_item")).productType);
    }
}
