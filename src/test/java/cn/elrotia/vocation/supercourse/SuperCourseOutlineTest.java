/*
 * Tests the project outline screen opened by the Practice tab's all-sections link, using the
 * OUTLINE reply: one chapter with two tasks, the first holding a section. The tests check the
 * request's project id and that the first chapter row also names the project and carries its
 * progress bar. They check that a fractional percentage loses its fraction and that the rows draw
 * the expected background pixels. Tapping a task without sections starts the steps screen with its
 * ids; tapping one with sections opens or closes them in place.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** The outline of the student's project, its chapters, tasks and sections, reached from the Practice tab. */
@RunWith(AppTestRunner.class)
public class SuperCourseOutlineTest {

    /**
     * Cold calls holds the section Script and expands in place in the third test; Follow ups has
     * no sectionList and starts the steps screen when tapped.
     */
    static final String OUTLINE = "{\"activityList\":[{\"id\":\"a-1\",\"name\":\"Week 1\",\"activitystatus\":1,\"taskList\":["
            + "{\"id\":\"t-1\",\"name\":\"Cold calls\",\"taskStatus\":2,\"sectionList\":[{\"id\":\"sec-1\",\"name\":\"Script\",\"sectionStatus\":2}]},"
            + "{\"id\":\"t-2\",\"name\":\"Follow ups\",\"taskStatus\":1}]}]}";

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        PracticeTestSupport.signedIn(api);
    }

    @Test
    public void theOutlineListsTheTasksAndATaskOpensItsSteps() {
        // The tab must load first, since the outline is reached only through its all-sections
        // link.
        answerPracticeTab(api, progress(5, false));
        api.answer("career/app/practice/chapterClassDetail", ok(OUTLINE));
        SuperCourseListActivity outline = openOutline();

        RecyclerView list = outline.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, "Follow ups") != null);
        assertEquals("p-1", api.lastRequest("career/app/practice/chapterClassDetail").getRequestUrl().queryParameter("projectId"));
        assertNotNull(row(list, "Week 1"));
        // The first chapter carries the project's progress.
        assertNotNull(row(list, "Sales sprint"));

        // The steps screen gets the task id under the extra that also names a section id. The
        // class type is read with default 0, so a missing extra fails the check.
        click(row(list, "Follow ups"));
        Intent steps = shadowOf(outline).getNextStartedActivity();
        assertNotNull("the task opened nothing", steps);
        assertEquals(SuperCourseDetailsActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("t-2", steps.getStringExtra("extra_class_or_section_id"));
        assertEquals("p-1", steps.getStringExtra("extra_project_id"));
        assertEquals(1, steps.getIntExtra("extra_class_type", 0));
    }

    @Test
    public void aFractionalProgressShowsOnTheFirstChapter() {
        // The percentage 40 becomes 37.5. The bar then reads 37, not 38, so the fraction is
        // dropped rather than rounded.
        answerPracticeTab(api, progress(5, false).replace("\"procedurePercentage\":\"40\"", "\"procedurePercentage\":\"37.5\""));
        api.answer("career/app/practice/chapterClassDetail", ok(OUTLINE));
        SuperCourseListActivity outline = openOutline();

        RecyclerView list = outline.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, "Sales sprint") != null);
        ProgressBar progress = row(list, "Sales sprint").findViewById(R.id.pb_progress);
        assertEquals(37, progress.getProgress());
    }

    /**
     * Native graphics mode makes the backgrounds hold real pixels for backgroundCentre to read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTaskWithSectionsOpensAndClosesInPlace() {
        answerPracticeTab(api, progress(5, false));
        api.answer("career/app/practice/chapterClassDetail", ok(OUTLINE));
        SuperCourseListActivity outline = openOutline();
        RecyclerView list = outline.findViewById(R.id.recycler_view);
        waitFor(() -> row(list, "Cold calls") != null);
        // The task row lies on the light grey its background is named for.
        assertEquals(0xFFFAFAFB, backgroundCentre(row(list, "Cold calls").findViewById(R.id.task_parent)));
        // The chapter's dark title lies on a light picture, and a section row on the light grey its background is named for.
        assertTrue("the chapter title lies on a dark picture",
                Color.luminance(backgroundCentre(row(list, "Week 1").findViewById(R.id.course_cover))) > 0.8f);
        assertEquals(0xFFF4F4F4, backgroundCentre(row(list, "Script").findViewById(R.id.small_task_parent)));
        // The starting state is recorded rather than assumed. The wait passes once the tap flips
        // whether Script is shown, whichever state the task started in.
        boolean openAtFirst = row(list, "Script") != null;
        click(row(list, "Cold calls"));
        waitFor(() -> (row(list, "Script") != null) != openAtFirst);
        // Opening a task is no step of its own: nothing is started.
        assertEquals(null, shadowOf(outline).peekNextStartedActivity());
    }

    /** The middle pixel of the picture a view has as its background. */
    /** The practice tab's "all sections" link opens the outline. */
    private static SuperCourseListActivity openOutline() {
        MainActivity main = openPracticeTab();
        // Waits until the link exists before tapping it.
        waitFor(() -> main.findViewById(R.id.tv_all_section) != null);
        click(main.findViewById(R.id.tv_all_section));
        return follow(main, SuperCourseListActivity.class);
    }

    /**
     * Casts the background to BitmapDrawable, so a view with any other kind of background throws
     * ClassCastException. The pixel is an ARGB int, compared directly with the expected colours.
     */
    private static int backgroundCentre(android.view.View view) {
        Bitmap picture = ((BitmapDrawable) view.getBackground()).getBitmap();
        // Integer division picks the middle: for a 5 by 3 bitmap the pixel read is at (2, 1).
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }
}
