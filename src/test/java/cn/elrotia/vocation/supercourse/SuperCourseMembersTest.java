/*
 * Checks the team member list reached from the Practice tab's member entry, with a local API stub
 * answering the tab and the team calls. In the first test u-7 holds status 1 and the remove button
 * appears. Tapping it, marking a row, tapping it again and confirming the mdf dialog must post the
 * chosen uid with the project id. In the second test u-7 holds status 0 and another uid holds 1,
 * and the remove button stays hidden.
 */
package cn.elrotia.vocation.supercourse;

import static cn.elrotia.vocation.StartTestSupport.assertSeen;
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
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** The team of the project: its members, and a leader removing one. */
@RunWith(AppTestRunner.class)
public class SuperCourseMembersTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        // The Practice tab must load, since the team screen is reached only through its member
        // entry.
        answerPracticeTab(api, progress(5, false));
    }

    /**
     * Waits until the member entry exists before tapping it, then follows the activity the tap
     * started.
     */
    private SuperCourseMemberListActivity openTeam() {
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.ll_team_member) != null);
        click(main.findViewById(R.id.ll_team_member));
        return follow(main, SuperCourseMemberListActivity.class);
    }

    @Test
    public void theLeaderRemovesAMember() {
        // u-7 has status 1 and u-8 status 0. The second test gives u-7 status 0, and only this
        // reply is followed by a visible remove button.
        api.answer("course/v1/team/users/list", ok("[{\"uid\":\"u-7\",\"status\":1,\"name\":\"Lin\"},"
                + "{\"uid\":\"u-8\",\"status\":0,\"name\":\"Wang\"}]"));
        api.answer("course/v1/team/users/remove", ok("true"));
        SuperCourseMemberListActivity team = openTeam();
        RecyclerView list = team.findViewById(R.id.recycle_view);
        waitFor(() -> row(list, "Wang") != null);
        assertEquals("p-1", api.lastRequest("course/v1/team/users/list").getRequestUrl().queryParameter("projectId"));
        // The test waits on the button's visibility rather than asserting it at once, since it may
        // only turn visible after the list reply.
        View manage = team.findViewById(R.id.practice_remove_member);
        waitFor(() -> manage.getVisibility() == View.VISIBLE);

        // Order driven here: tap manage, mark Wang's select_img, tap manage again, and only then
        // is the mdf dialog looked up.
        click(manage);
        click(row(list, "Wang").findViewById(R.id.select_img));
        click(manage);
        View confirm = dialogView(team, "mdf");
        assertSeen(confirm.findViewById(R.id.custom_dialog_title));
        assertSeen(confirm.findViewById(R.id.custom_dialog_submit));
        click(confirm.findViewById(R.id.custom_dialog_submit));
        // Waits until the stub has recorded the remove request before reading its body.
        waitFor(() -> api.lastRequest("course/v1/team/users/remove") != null);
        String body = api.lastRequest("course/v1/team/users/remove").getBody().readUtf8();
        // Checked by substrings, so field order and extra fields do not matter; the body itself is
        // the failure message.
        assertTrue(body, body.contains("\"delUids\":[\"u-8\"]") && body.contains("\"projectId\":\"p-1\""));
    }

    @Test
    public void aMemberWhoIsNotTheLeaderCannotManage() {
        api.answer("course/v1/team/users/list", ok("[{\"uid\":\"u-9\",\"status\":1,\"name\":\"Zhao\"},"
                + "{\"uid\":\"u-7\",\"status\":0,\"name\":\"Lin\"}]"));
        SuperCourseMemberListActivity team = openTeam();
        RecyclerView list = team.findViewById(R.id.recycle_view);
        waitFor(() -> row(list, "Zhao") != null);
        // GONE, not INVISIBLE, is expected when u-7 does not hold status 1.
        assertEquals(View.GONE, team.findViewById(R.id.practice_remove_member).getVisibility());
    }
}
