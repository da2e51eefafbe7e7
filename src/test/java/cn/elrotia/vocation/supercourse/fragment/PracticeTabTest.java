/*
 * Exercises the Practice tab of MainActivity against a local API stub. With a project, it checks
 * the header texts and layout, every recommendation module type in the list, the current step
 * opening the subject screen, the outline link, the recommendation request and the invite popup.
 * Without a course, it checks the recommended courses and the buy link. A locked video step must
 * show the purchase dialog before the payment screen. One test closes the app right after a
 * finished step reloads the tab, and checks that the guide scheduled then does not crash when it
 * comes due.
 */
package cn.elrotia.vocation.supercourse.fragment;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.dialogView;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.scrolledRow;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.course.CourseTabsActivity;
import cn.elrotia.vocation.pay.PayNewActivity;
import cn.elrotia.vocation.pay.api.PayService;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.PracticeSubjectActivity;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import cn.elrotia.vocation.supercourse.SuperCourseListActivity;
import cn.elrotia.vocation.supercourse.adapter.SuperCoursePracticeNoCourseAdapter;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;
import standin.api.ApiServer;

/** The Practice tab of the main screen shows the student's project, its current step, and leads on. */
@RunWith(AppTestRunner.class)
public class PracticeTabTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
    }

    /**
     * Casts to TextView, so a missing id fails with NullPointerException and another view type
     * fails with ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Searches the main screen's attached fragments for the Practice fragment and returns its
     * list; the test fails if none is attached.
     */
    private static RecyclerView practiceList(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SuperCoursePracticeFragment) {
                return tab.requireView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no Practice tab");
    }

    /** The row at this position once the student has scrolled the Practice tab to it. */
    private static View shownModule(RecyclerView list, int position) {
        // scrollToPosition lays the row out only on a later pass, so the holder is awaited before
        // its view is read.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theTabShowsTheProjectAndItsStepLeadsOn() {
        // Inserts a section id and name before taskId in the progress reply, so the header shows
        // the section line the layout check below needs.
        answerPracticeTab(api, progress(5, false).replace("\"taskId\"", "\"sectionId\":\"sec-3\",\"sectionName\":\"Section three\",\"taskId\""));
        // This reply holds the modules whose rows the loop below checks.
        api.answer("course/v2/practice/recommend", PracticeTestSupport.ok(PracticeTestSupport.modules()));
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.practice_project_name) != null
                && "Sales sprint".equals(text(main, R.id.practice_project_name)));

        // Below the two headers, a module of every type with its two items: the one word or picture each row shows.
        RecyclerView list = practiceList(main);
        // Waits for at least 12 rows, so every position the loop scrolls to exists in the adapter.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 12);
        // Indexed by type minus 1: type 2 reads shown[1], R.id.title, and type 9 reads shown[8],
        // R.id.title_tv. The leading 0 fills index 0, which the loop never reads.
        int[] shown = {0, R.id.title, R.id.title, R.id.item_industry_img, R.id.item_enterprise_name,
                R.id.recommend_title, R.id.title_tv, R.id.item_name, R.id.title_tv};
        // The row at position 2 is expected to be laid out but GONE.
        assertEquals(View.GONE, shownModule(list, 2).getVisibility());
        for (int type = 2; type <= 9; type++) {
            // Module type t sits at list position t + 1: type 2 at position 3, type 9 at position
            // 10.
            View module = shownModule(list, type + 1);
            assertSeen(module.findViewById(R.id.item_practice_name));
            RecyclerView items = module.findViewById(R.id.recycle_view);
            for (int i = 0; i < 2; i++) {
                // The inner list's first two items must be laid out once the module is on screen.
                // A null holder fails with the type and index.
                RecyclerView.ViewHolder item = items.findViewHolderForAdapterPosition(i);
                assertNotNull("module " + type + " has no item " + i, item);
                assertSeen(item.itemView.findViewById(shown[type - 1]));
            }
        }
        // Scrolls back to the top so the header views are laid out before they are measured and
        // tapped.
        shownModule(list, 0);
        // The task line sits below the section line, and the invite and about buttons are told apart.
        View section = main.findViewById(R.id.tv_section_detail);
        assertSeen(section);
        assertTrue("the task line overlaps the section line", main.findViewById(R.id.practice_task_name).getTop() >= section.getBottom());
        // The two icons are told apart by the resource each drawable was created from, read
        // through Robolectric's drawable shadow.
        assertNotEquals(shadowOf(((ImageView) main.findViewById(R.id.practice_invite)).getDrawable()).getCreatedFromResId(),
                shadowOf(((ImageView) main.findViewById(R.id.app_function_icon)).getDrawable()).getCreatedFromResId());
        // The percentage text is the reply's procedurePercentage 40 with a percent sign added.
        assertEquals("40%", text(main, R.id.practice_task_progress));
        assertEquals("3", text(main, R.id.practice_team_member));
        assertEquals("Pick a subject", text(main, R.id.practice_step_normal_name));
        // The recommendations are asked for the current step.
        assertEquals("s-9", api.lastRequest("course/v2/practice/recommend").getRequestUrl().queryParameter("id"));

        // The step of this project asks for a subject.
        click(main.findViewById(R.id.practice_task_commit_body));
        // Taking the intent off the queue makes the next tap's intent the one read next.
        Intent subject = shadowOf(main).getNextStartedActivity();
        assertEquals(PracticeSubjectActivity.class.getName(), subject.getComponent().getClassName());

        // "All sections" opens the outline of the project shown.
        click(main.findViewById(R.id.tv_all_section));
        Intent outline = shadowOf(main).getNextStartedActivity();
        assertEquals(SuperCourseListActivity.class.getName(), outline.getComponent().getClassName());
        // The outline gets the whole TaskProgressInfo as a serializable extra, not just its id.
        TaskProgressInfo project = (TaskProgressInfo) outline.getSerializableExtra("INTENT_PROJECT_HEADER_BEAN");
        assertEquals("p-1", project.projectId);

        // The invite button opens the invite popup once the app may save the invite picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main.findViewById(R.id.practice_invite));
        // The application's shadow records the latest PopupWindow shown, so the popup is read from
        // there, not from the activity.
        PopupWindow invite = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no invite popup", invite);
        assertSeen(invite.getContentView().findViewById(R.id.invite_target));
        assertSeen(invite.getContentView().findViewById(R.id.share_weixin));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void withoutACourseTheTabRecommendsCourses() {
        answerPracticeTab(api, progress(5, false));
        // The second course has no price field; its price view must still be shown, as the loop
        // checks both rows.
        api.answer("course/app/practice/project/isShowPage", PracticeTestSupport.ok("{\"isShowPage\":true,\"recommendCourse\":["
                + "{\"id\":\"c-1\",\"name\":\"Selling basics\",\"classHours\":12,\"learnNumber\":300,\"price\":\"99\"},"
                + "{\"id\":\"c-2\",\"name\":\"Finance basics\",\"classHours\":8,\"learnNumber\":40}]}"));
        MainActivity main = openPracticeTab();
        RecyclerView list = practiceList(main);
        // The switch to SuperCoursePracticeNoCourseAdapter is awaited. Rows 2 and 3 hold the two
        // courses and row 0 the buy link, so at least 4 rows must exist.
        waitFor(() -> list.getAdapter() instanceof SuperCoursePracticeNoCourseAdapter && list.getAdapter().getItemCount() >= 4);
        for (int position = 2; position < 4; position++) {
            View course = scrolledRow(list, position);
            assertSeen(course.findViewById(R.id.course_cover));
            assertSeen(course.findViewById(R.id.course_title));
            assertSeen(course.findViewById(R.id.course_price));
        }
        View buy = scrolledRow(list, 0).findViewById(R.id.tv_buy_course);
        assertSeen(buy);
        click(buy);
        assertEquals(CourseTabsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finished step reloads the tab and schedules its guide; the app closed before the guide was due. */
    @Test
    public void aGuideDueAfterTheAppClosedDoesNotCrash() throws Exception {
        // This student has not seen the guide (a fresh install's bus keeps earlier tests' Practice tabs from marking it).
        CommonPrefs.getInstance().putBoolean("SHOW_PRACTICE_GUIDE", false);
        answerPracticeTab(api, progress(5, false));
        // Built by hand instead of through openPracticeTab, so the test holds the controller and
        // can drive the activity through pause, stop and destroy.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ((TabLayout) app.get().findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        waitFor(() -> app.get().findViewById(R.id.practice_project_name) != null
                && "Sales sprint".equals(text(app.get(), R.id.practice_project_name)));
        LocalApi.settle(api);
        RecyclerView list = practiceList(app.get());
        // The current adapter instance is the marker: a reload shows as a different adapter on the
        // list.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // A finished step event for the app's bus; its constructor values are not examined.
        PracticeStepBean step = new PracticeStepBean(1, "", -2);
        step.setFinished(true);
        // The tab drops a step event that comes while a load is still running: it is sent until the tab reloads.
        waitFor(() -> {
            // Each poll posts again while the old adapter remains, so a dropped post is retried.
            // Once the adapter is replaced, no further events are sent.
            if (list.getAdapter() == shown) {
                EventBus.getInstance().post(step);
            }
            return list.getAdapter() != shown;
        });
        // The app closes right after the reload, before the scheduled guide comes due.
        app.pause().stop().destroy();
        // The pause lets the scheduled guide come due after the activity is destroyed.
        // crashWhileIdle then reports any crash raised meanwhile, and the test expects null.
        Thread.sleep(400);
        assertNull("the guide crashed the closed app", cn.elrotia.vocation.TestSupport.crashWhileIdle());
    }

    @Test
    public void aLockedVideoStepLeadsToBuyingItsCourse() {
        // progress(4, true) is the reply under which the tab shows the video step this test taps.
        answerPracticeTab(api, progress(4, true));
        MainActivity main = openPracticeTab();
        // Visibility is awaited as well as existence, since the view can be present while hidden.
        waitFor(() -> main.findViewById(R.id.practice_step_video) != null
                && main.findViewById(R.id.practice_step_video).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.practice_step_video));
        // Nothing plays: the purchase dialog comes first.
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
        click(dialogView(main, "mdf").findViewById(R.id.custom_dialog_submit));
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertNotNull("no purchase screen", pay);
        assertEquals(PayNewActivity.class.getName(), pay.getComponent().getClassName());
        // c-5 and productType 2 here, against c-8 and 1 for the locked step on the steps screen.
        assertEquals("c-5", pay.getStringExtra("extra_course_id"));
        assertEquals(2, ((PayService.PayItem) pay.getParcelableExtra("extra_order_item")).productType);
    }
}
