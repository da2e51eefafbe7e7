/*
 * Opens the industry picker from the Practice tab's task button, checks that its parts are
 * visible, picks the second industry, and checks the request that starts the step. setUp scripts
 * two industries, i-1 and i-2, in that order, plus the execute reply. The visibility checks run on
 * one fixed screen size, set by the class's Config.
 */
package cn.elrotia.vocation.practice;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.shownRow;
import static cn.elrotia.vocation.TestSupport.waitForRequest;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import standin.api.ApiServer;

/** A step that asks for industries opens the industry picker; the chosen industry starts the step. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SelectIndustryTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        answerPracticeTab(api, progress(6, false));
        api.answer("career/app/all/industry", ok("[{\"id\":\"i-1\",\"industryName\":\"Retail\"},"
                + "{\"id\":\"i-2\",\"industryName\":\"Finance\"}]"));
        api.answer("course/v1/procedure/execute", ok("{\"taskId\":\"t-1\",\"name\":\"Pick industries\",\"integral\":\"3\"}"));
    }

    @Test
    public void aChosenIndustryStartsTheStep() {
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.practice_task_commit_body) != null);
        click(main.findViewById(R.id.practice_task_commit_body));
        SelectIndustryActivity picker = follow(main, SelectIndustryActivity.class);
        RecyclerView all = picker.findViewById(R.id.industry_recycler_view);
        // Both rows must be bound, because the loop below reads positions 0 and 1.
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getItemCount() >= 2);
        assertSeen(picker.findViewById(R.id.select_title));
        // Before anything is picked, the selected-industries list shows a hint row at position 0.
        assertSeen(shownRow(picker.findViewById(R.id.industry_has_select_rv), 0).findViewById(R.id.industry_hint));
        for (int position = 0; position < 2; position++) {
            assertSeen(shownRow(all, position).findViewById(R.id.image));
            assertSeen(shownRow(all, position).findViewById(R.id.flag_body));
        }

        // Position 1 follows the answer order, so this is Finance, i-2. The body must then hold
        // exactly ["i-2"], with no trace of i-1.
        click(shownRow(all, 1).findViewById(R.id.flag_body));
        // The reset and submit buttons are checked only after a pick has been made.
        assertSeen(picker.findViewById(R.id.reset_tv));
        assertSeen(picker.findViewById(R.id.submit_tv));
        click(picker.findViewById(R.id.submit_tv));
        waitForRequest(api, "course/v1/procedure/execute");
        String body = api.lastRequest("course/v1/procedure/execute").getBody().readUtf8();
        assertTrue(body, body.contains("\"procedureId\":\"s-9\"") && body.contains("\"industryIds\":[\"i-2\"]"));
    }
}
