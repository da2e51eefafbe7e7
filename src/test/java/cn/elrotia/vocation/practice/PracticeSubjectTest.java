/*
 * Opens the subject picker from the Practice tab's task button, picks a subject, and checks the
 * request that starts the step. setUp scripts one subject group holding two subjects, plus the
 * execute reply. The static item helper finds a list row by its text anywhere under a root view;
 * IndustryExperienceTest uses it as well. One test picks Marketing and expects its id and the step
 * id in the request, then the picker to close. The other submits with nothing picked and expects
 * no request and an open picker.
 */
package cn.elrotia.vocation.practice;

import static cn.elrotia.vocation.StartTestSupport.click;
import static cn.elrotia.vocation.StartTestSupport.follow;
import static cn.elrotia.vocation.StartTestSupport.waitFor;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.answerPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.ok;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.openPracticeTab;
import static cn.elrotia.vocation.supercourse.PracticeTestSupport.progress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.supercourse.PracticeTestSupport;
import standin.api.ApiServer;

/** Starting the current step by picking a subject, from the Practice tab. */
@RunWith(AppTestRunner.class)
public class PracticeSubjectTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
        answerPracticeTab(api, progress(5, false));
        api.answer("career/v1/subject/inquire", ok("[{\"id\":\"g-1\",\"name\":\"Business\","
                + "\"practiceSubjectDtos\":[{\"id\":\"sub-1\",\"name\":\"Marketing\"},{\"id\":\"sub-2\",\"name\":\"Finance\"}]}]"));
        api.answer("course/v1/procedure/execute", ok("{\"taskId\":\"t-1\",\"name\":\"Pick a subject\",\"integral\":\"3\"}"));
    }

    /** The list item (of whichever list holds it) that shows this text. */
    static View item(View root, String text) {
        // A depth-first search, matched on exact text only: "Marketing " or "marketing" would not
        // match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View view = root;
            // Climbs until the parent is a RecyclerView, so the view reached is the row itself,
            // the list's direct child. For example, text inside a row layout inside a RecyclerView
            // returns that row layout.
            while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            // A match outside any list ends its climb at the top of the tree and gives null. The
            // caller's loop then goes on to later siblings, so a title with the same text does not
            // hide a row.
            return view.getParent() instanceof RecyclerView ? view : null;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // The first match in child order wins, and any later duplicates are never reached.
                View found = item(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private PracticeSubjectActivity openSubjects() {
        MainActivity main = openPracticeTab();
        waitFor(() -> main.findViewById(R.id.practice_task_commit_body) != null);
        click(main.findViewById(R.id.practice_task_commit_body));
        PracticeSubjectActivity subjects = follow(main, PracticeSubjectActivity.class);
        // Waits until the subject rows are bound; before that, item finds nothing.
        waitFor(() -> item(subjects.findViewById(R.id.info_recycler), "Marketing") != null);
        return subjects;
    }

    @Test
    public void aChosenSubjectStartsTheStep() {
        PracticeSubjectActivity subjects = openSubjects();
        click(item(subjects.findViewById(R.id.info_recycler), "Marketing"));
        click(subjects.findViewById(R.id.subject_select));
        waitFor(() -> api.lastRequest("course/v1/procedure/execute") != null);
        String body = api.lastRequest("course/v1/procedure/execute").getBody().readUtf8();
        // The expected step id s-9 is not among this class's own answers, while sub-1 is
        // Marketing's id from the inquire answer.
        assertTrue(body, body.contains("\"procedureId\":\"s-9\"") && body.contains("\"subjectId\":\"sub-1\""));
        waitFor(subjects::isFinishing);
    }

    @Test
    public void nothingStartsBeforeASubjectIsChosen() {
        PracticeSubjectActivity subjects = openSubjects();
        // No subject was tapped, so the submit must be turned away before any request is made.
        click(subjects.findViewById(R.id.subject_select));
        assertNull(api.lastRequest("course/v1/procedure/execute"));
        assertEquals(false, subjects.isFinishing());
    }
}
