/*
 * Walks from the Practice tab's "my plan" entry to the plan list and into one plan's detail. It
 * checks the request that choosing the plan sends and whether the detail screen closes. setUp
 * signs in and scripts the tab, a one-plan list and that plan's detail. Each test adds its own
 * answer for the save call before openPlan walks the screens, and tearDown settles the server
 * afterwards.
 */
package cn.elrotia.vocation.practice;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import cn.elrotia.vocation.util.TextViewLine5;
import standin.api.ApiServer;

/** Choosing a practice plan, from "my plan" on the Practice tab. */
@RunWith(AppTestRunner.class)
public class PracticePlanTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        answerPracticeTab(api, progress(5, false));
        // The list has one plan, p-2; openPlan waits for its name, and the save request must carry
        // its id.
        api.answer("course/v1/practice/project/list", ok("{\"records\":[{\"id\":\"p-2\",\"name\":\"Retail basics\"}]}"));
        api.answer("course/v1/practice/project/detail/p-2", ok("{\"id\":\"p-2\",\"name\":\"Retail basics\","
                + "\"description\":\"Four weeks in a shop\"}"));
    }

    /** Answers still on their way when a test ends are handled here, not in the next test's start. */
    @After
    public void tearDown() {
        LocalApi.settle(api);
    }

    private PracticePlanDetailActivity openPlan() {
        MainActivity main = openPracticeTab();
        // The entry appears only after the tab's answer is handled, so it is awaited before the
        // click.
        waitFor(() -> main.findViewById(R.id.practice_plan_all) != null);
        click(main.findViewById(R.id.practice_plan_all));
        PracticePlanActivity plans = follow(main, PracticePlanActivity.class);
        RecyclerView list = plans.findViewById(R.id.recycle_view);
        waitFor(() -> row(list, "Retail basics") != null);
        android.view.ViewGroup more = plans.findViewById(R.id.csl_more_course);
        assertSeen(more.getChildAt(0));
        // The bar's top must be at or below the swipe-refresh layout's bottom, so it sits under
        // the plans instead of over them.
        assertTrue("the more-courses bar covers the plans", more.getTop() >= plans.findViewById(R.id.swipe_refresh).getBottom());
        click(row(list, "Retail basics"));
        PracticePlanDetailActivity plan = follow(plans, PracticePlanDetailActivity.class);
        // Returns only once the title shows the name from the detail answer, so callers get a
        // loaded screen.
        waitFor(() -> "Retail basics".equals(((TextView) plan.findViewById(R.id.plan_detail_title)).getText().toString()));
        return plan;
    }

    @Test
    public void aPlanIsChosenFromItsDetail() {
        api.answer("course/v1/user/project/save", ok("true"));
        PracticePlanDetailActivity plan = openPlan();
        assertSeen(plan.findViewById(R.id.plan_detail_title));
        assertSeen(plan.findViewById(R.id.plan_select));
        click(plan.findViewById(R.id.plan_select));
        // A successful save finishes the detail; only then is the save request read for its
        // projectId.
        waitFor(plan::isFinishing);
        assertEquals("p-2", api.lastRequest("course/v1/user/project/save").getRequestUrl().queryParameter("projectId"));
    }

    @Test
    public void aRefusedChoiceKeepsThePlanOpen() {
        // The save is answered with HTTP 500 and an error body.
        api.answer("course/v1/user/project/save", 500, "{\"status\":500,\"message\":\"full\"}");
        PracticePlanDetailActivity plan = openPlan();
        click(plan.findViewById(R.id.plan_select));
        waitFor(() -> api.lastRequest("course/v1/user/project/save") != null);
        // Idles the main looper so the error reply is handled before the test checks that the
        // screen stayed open.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue("the plan closed after a refusal", !plan.isFinishing());
    }

    @Test
    public void aLongTextSetCollapsedShowsAtMostFiveLines() {
        TextViewLine5 info = openPlan().findViewById(R.id.plan_detail_info);
        // Eight lines set in collapsed form; the view must cap its max lines at 5.
        info.setContentText("1\n2\n3\n4\n5\n6\n7\n8", false, false, null);
        assertEquals(5, info.getMaxLines());
    }
}
