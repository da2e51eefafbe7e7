/*
 * Covers three entries of the Practice tab against a local API stub: the team results list, its
 * empty state, and the learning path page. The results test checks the row content, and that the
 * first page is asked for with cursor 1 and limit 10 under project p-1. The path test checks the
 * image address handed over in the intent, that the header title does not overlap the back button,
 * and that back finishes the screen.
 */
package cn.elrotia.vocation.supercourse;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import okhttp3.HttpUrl;
import standin.api.ApiServer;

/** The team's results and the learning path, from the Practice tab. */
@RunWith(AppTestRunner.class)
public class SuperCourseResultsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        // Every test goes through the Practice tab, so its reply is registered once for all of
        // them.
        answerPracticeTab(api, progress(5, false));
    }

    @Test
    public void theTeamResultsArePagedFromTheProject() {
        // One record with an empty image list. The row is found by its content and again by the
        // author name.
        api.answer("course/v1/result/list", ok("{\"records\":[{\"id\":\"r-1\",\"uid\":\"u-8\",\"name\":\"Wang\","
                + "\"content\":\"Booked two meetings\",\"images\":[],\"taskName\":\"Cold calls\",\"createTime\":1700000000000}]}"));
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.ll_team_gain) != null);
        click(main.findViewById(R.id.ll_team_gain));
        SuperCourseAchievementListActivity results = follow(main, SuperCourseAchievementListActivity.class);
        RecyclerView list = results.findViewById(R.id.recycle_view);
        waitFor(() -> row(list, "Booked two meetings") != null);
        assertNotNull(row(list, "Wang"));
        HttpUrl url = api.lastRequest("course/v1/result/list").getRequestUrl();
        assertEquals("p-1", url.queryParameter("projectId"));
        // Paging starts at cursor 1, not 0, with ten rows per page.
        assertEquals("1", url.queryParameter("cursor"));
        assertEquals("10", url.queryParameter("limit"));
    }

    @Test
    public void anEmptyResultsListSaysNothingIsUploadedYet() {
        api.answer("course/v1/result/list", ok("{\"records\":[]}"));
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.ll_team_gain) != null);
        click(main.findViewById(R.id.ll_team_gain));
        RecyclerView list = follow(main, SuperCourseAchievementListActivity.class).findViewById(R.id.recycle_view);
        // With no records, the list is expected to hold a row carrying the empty-state text.
        waitFor(() -> row(list, "No results uploaded yet") != null);
    }

    @Test
    public void theLearningPathShowsTheProjectsImage() {
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.ll_learn_path) != null);
        click(main.findViewById(R.id.ll_learn_path));
        SuperCourseLearningPathActivity path = follow(main, SuperCourseLearningPathActivity.class);
        // The address reaches the path screen as an intent extra under the activity's own key
        // constant.
        assertEquals("http://127.0.0.1/path.png",
                path.getIntent().getStringExtra(SuperCourseLearningPathActivity.COURSE_LEARNING_PROJECT_URL));
        assertNotNull(path.findViewById(R.id.web_view));
        android.view.ViewGroup header = path.findViewById(R.id.parent_layout);
        // Children 0 and 1 of the header are taken as back button and title. The title's left edge
        // must not lie left of the back button's right edge.
        cn.elrotia.vocation.TestSupport.assertSeen(header.getChildAt(1));
        org.junit.Assert.assertTrue("the title lies on the back button", header.getChildAt(1).getLeft() >= header.getChildAt(0).getRight());
        click(path.findViewById(R.id.back_img));
        // The double negation asserts that isFinishing is true after the back tap.
        assertFalse("back did not close the screen", !path.isFinishing());
    }
}
