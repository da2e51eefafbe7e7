/*
 * Tests the steps screen of a practice task against a local API. It is opened by tapping the task
 * card on the Practice tab of the main screen. setUp signs in and answers the Practice tab, the
 * task's base info (task t-1 in project p-1) and two steps. The first step is an upload with
 * action type 1; the second is a lesson with action type 4, inviteLock set and bound course c-8.
 * The tests check the details request's query and the header layout. They check that the open step
 * starts the create screen and that the locked step shows a dialog whose submit starts the pay
 * screen with that course. One test drives the steps adapter on its own to check that a row bound
 * again keeps its own title while icons load.
 */
package cn.elrotia.vocation.supercourse;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.dialogView;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.PracticeCreateActivity;
import cn.elrotia.vocation.supercourse.adapter.SuperCourseDetailsAdapter2;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;
import standin.api.ApiServer;

/** The steps of the current task, opened from the Practice tab; a step runs, a locked one asks to buy. */
@RunWith(AppTestRunner.class)
public class SuperCourseDetailsTest {

    /**
     * The local API server for this test; answers are set in setUp and requests are read back in
     * the tests.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        // The Practice tab is answered with the progress built by progress(1, false), which the
        // test expects to show the task card tapped in openSteps.
        answerPracticeTab(api, progress(1, false));
        // The id t-1 and projectId p-1 here are the values the later details request must carry as
        // its id and projectId query parameters.
        api.answer("career/v1/practice/chapterClass/getBaseInfoById", ok("{\"projectId\":\"p-1\",\"projectName\":\"Sales sprint\","
                + "\"chapterName\":\"Week 1\",\"className\":\"Cold calls\",\"id\":\"t-1\",\"type\":1,\"total\":\"10\",\"acquireIntegral\":\"2\"}"));
        // The second step's inviteLock and bindCourseId c-8 are what lead to the buy dialog and
        // the course id in the pay intent.
        api.answer("career/v1/practice/chapterClass/details", ok("{\"procedures\":["
                + "{\"id\":\"pr-1\",\"name\":\"Upload your call notes\",\"target\":\"What did you learn?\",\"actionType\":1,\"status\":1},"
                + "{\"id\":\"pr-2\",\"name\":\"Watch the lesson\",\"actionType\":4,\"inviteLock\":true,\"bindCourseId\":\"c-8\",\"status\":1}]}"));
    }

    private SuperCourseDetailsActivity openSteps() {
        MainActivity main = openPracticeTab();
        // The task card is created only after the Practice tab's answer is bound, so the test
        // waits for it to exist before clicking.
        waitFor(() -> main.findViewById(R.id.csl_practice_task) != null);
        click(main.findViewById(R.id.csl_practice_task));
        SuperCourseDetailsActivity steps = follow(main, SuperCourseDetailsActivity.class);
        RecyclerView list = steps.findViewById(R.id.rv_node);
        // Waiting for the last step's row means both step rows are bound before any test uses the
        // list.
        waitFor(() -> row(list, "Watch the lesson") != null);
        return steps;
    }

    @Test
    public void theStepsOfTheTaskShowAndAStepOpensItsScreen() {
        SuperCourseDetailsActivity steps = openSteps();
        // The task id flows from the base info answer into the details request; e.g. id t-1
        // becomes id=t-1 in the query.
        assertEquals("t-1", api.lastRequest("career/v1/practice/chapterClass/details").getRequestUrl().queryParameter("id"));
        assertEquals("p-1", api.lastRequest("career/v1/practice/chapterClass/details").getRequestUrl().queryParameter("projectId"));
        assertEquals("Week 1", ((TextView) steps.findViewById(R.id.tv_chapter)).getText().toString());
        assertEquals("Cold calls", ((TextView) steps.findViewById(R.id.tv_sub_node)).getText().toString());
        View back = steps.findViewById(R.id.img_back);
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect gives only the visible part of the view, so a height equal to the
        // full height means none of the button is clipped.
        back.getGlobalVisibleRect(shown);
        assertEquals("the back button is cut", back.getHeight(), shown.height());
        // A left edge above 0 means the chapter title is not drawn flush against the screen edge.
        org.junit.Assert.assertTrue("the title touches the edge", steps.findViewById(R.id.tv_chapter).getLeft() > 0);

        RecyclerView list = steps.findViewById(R.id.rv_node);
        // The click target in each row is its ConstraintLayout child, not the row itself.
        View upload = row(list, "Upload your call notes").findViewById(R.id.ConstraintLayout);
        click(upload);
        // getNextStartedActivity takes the intent off the queue, so it is checked only once.
        Intent create = shadowOf(steps).getNextStartedActivity();
        assertNotNull("the step opened nothing", create);
        assertEquals(PracticeCreateActivity.class.getName(), create.getComponent().getClassName());
    }

    @Test
    public void aStepOfAnUnboughtCourseLeadsToBuyingIt() {
        SuperCourseDetailsActivity steps = openSteps();
        RecyclerView list = steps.findViewById(R.id.rv_node);
        click(row(list, "Watch the lesson").findViewById(R.id.ConstraintLayout));
        // Tapping the locked step starts no screen; it only shows a dialog.
        assertEquals(null, shadowOf(steps).peekNextStartedActivity());
        // The dialog is found by its tag mdf, and its submit button starts the purchase.
        click(dialogView(steps, "mdf").findViewById(R.id.custom_dialog_submit));
        Intent pay = shadowOf(steps).getNextStartedActivity();
        assertNotNull("no purchase screen", pay);
        assertEquals(PayNewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("c-8", pay.getStringExtra("extra_course_id"));
        // The order item passed to the pay screen must have productType 1.
        assertEquals(1, ((PayService.PayItem) pay.getParcelableExtra("extra_order_item")).productType);
    }

    @Test
    public void aRowBoundAgainKeepsItsStepWhenTheEarlierIconArrivesLate() throws Exception {
        // The embedded bytes are written to a temporary file so both steps can name a local icon
        // path.
        File icon = File.createTempFile("step", ".png");
        Files.write(icon.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        // A plain FragmentActivity hosts the adapter, so rows are bound without the steps screen
        // or any API answer.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        SuperCourseDetailsAdapter2 steps = new SuperCourseDetailsAdapter2(host, "p-1", "c-5");
        steps.setData(Arrays.asList(step("Upload your call notes", icon.getPath()), step("Pick a subject", icon.getPath())));
        list.setAdapter(steps);
        // Measuring and laying out by hand makes the list create and bind its rows now.
        layOut(list);
        // The rows are bound again, the first to a step without an icon, before any icon has arrived.
        steps.setData(Arrays.asList(step("Watch the lesson", null), step("Pick a subject", icon.getPath())));
        // Rebinding both rows here, before any icon load from the first binding finishes, sets up
        // the late-icon case.
        steps.notifyDataSetChanged();
        layOut(list);
        TextView second = list.getChildAt(1).findViewById(R.id.tv_title);
        // The second row's title gains an ImageSpan at its start once an icon has loaded, so
        // reaching this point means icon loads have finished.
        waitFor(() -> second.getText() instanceof Spanned
                && ((Spanned) second.getText()).getSpans(0, 1, ImageSpan.class).length > 0);
        // After icons have arrived, the first row's title must still read as its new step's plain
        // text, with nothing from the step it held before.
        assertEquals("0 Watch the lesson", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Builds a bare step with action type 1, the same type as the upload step in setUp.
     */
    private static ProcedureGroup.ProcedureItem step(String name, String icon) {
        ProcedureGroup.ProcedureItem step = new ProcedureGroup.ProcedureItem();
        step.name = name;
        step.icon = icon;
        step.actionType = 1;
        return step;
    }

    /**
     * Fixes the size at exactly 1080 by 1920 pixels, so every row has room to be laid out.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
