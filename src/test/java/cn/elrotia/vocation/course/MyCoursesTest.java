/*
 * Checks the signed-in user's bought courses, reached from the me tab. Each test gives the
 * course-button status call its own value and expects a different screen from the same course
 * entry. With status 0 the test expects MyCourseListActivity, and with status 1 it expects the
 * tabbed MyCourseNewActivity; each screen is fed its own canned lists. From either list, a course
 * row must lead to MyCoursePartChapterActivity. The first test also checks the chapter rows built
 * from the v2 chapters reply. tearDown resets a static flag so that no test inherits it.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.follow;
import static cn.elrotia.vocation.TestSupport.shownRow;
import static cn.elrotia.vocation.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import standin.api.ApiServer;

/** My courses: the bought courses of the signed-in user are listed and one opens its chapters. */
@RunWith(AppTestRunner.class)
public class MyCoursesTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // The uid u-c5 is the path segment used in the student course paths answered below.
        CourseTestSupport.signedIn("u-c5");
    }

    @After
    public void tearDown() {
        // The hidden-course mode one test's server turned on must not reach the next test.
        MyApplication.isHideCourse = false;
    }

    @Test
    public void myCoursesOpenFromTheMeTabAndACourseOpensItsChapterList() {
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
        // Two bought courses, so there is a second row to wait for. The path carries the signed-in
        // uid.
        api.answer("course/v1/u-c5/student/course", "{\"status\":200,\"result\":[{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"classHours\":12,\"chapterName\":[\"Research\"],\"isBuy\":true,\"typeName\":\"Design\"},"
                + "{\"id\":\"32\",\"courseName\":\"Data Basics\",\"classHours\":8,\"isBuy\":true}]}");
        // Chapters of course 31, the course in the first row. Prototypes is the second record and
        // is checked last.
        api.answer("course/v2/31/my/courses", "{\"status\":200,\"result\":[{\"id\":\"311\",\"name\":\"Research\",\"classCount\":\"4\"},"
                + "{\"id\":\"312\",\"name\":\"Prototypes\",\"classCount\":\"3\"}]}");

        MyCourseListActivity mine = CourseTestSupport.fromMeTab(R.id.course, MyCourseListActivity.class);
        assertSeen(mine.findViewById(R.id.my_classroom_title_layout).findViewById(R.id.back_img));
        RecyclerView courses = mine.findViewById(R.id.course_my_recycle);
        // Waiting for row 1 means both courses have been bound, not just the first.
        waitFor(() -> shownRow(courses, 1) != null);
        assertSeen(shownRow(courses, 0).findViewById(R.id.course_title));
        assertSeen(shownRow(courses, 0).findViewById(R.id.course_learn_number));

        // Row 0 is UX Basics, id 31, whose chapters are answered above.
        tap(shownRow(courses, 0));
        MyCoursePartChapterActivity chapters = follow(mine, MyCoursePartChapterActivity.class);
        assertSeen(chapters.findViewById(R.id.title_tv));
        RecyclerView list = chapters.findViewById(R.id.course_my_recycle);
        // Waiting for row 1 again ensures both chapters are bound before the second one is read.
        waitFor(() -> shownRow(list, 1) != null);
        TextView second = shownRow(list, 1).findViewById(R.id.course_title);
        assertSeen(second);
        // The reply's order is kept, so the second chapter row is the second record.
        assertEquals("Prototypes", second.getText().toString());
    }

    @Test
    public void aBoughtCourseOpensItsChapters() {
        // The booked-course list is empty, because only the bought course matters here.
        api.answer("course/v1/u-c5/student/bookCourse", "{\"status\":200,\"result\":[]}");
        api.answer("course/v1/u-c5/student/course", "{\"status\":200,\"result\":[{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"classHours\":12,\"chapterName\":[\"Research\"],\"isBuy\":true,\"typeName\":\"Design\"}]}");

        // Status 1 is set after the lists are answered and before the entry is tapped; with it,
        // the same entry is expected to open MyCourseNewActivity.
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":1}}");
        MyCourseNewActivity mine = CourseTestSupport.fromMeTab(R.id.course, MyCourseNewActivity.class);
        TabLayout tabs = mine.findViewById(R.id.dreamland_tab_layout);
        // Selects the second tab, where the bought course is expected to appear.
        tabs.getTabAt(1).select();

        View title = waitForText(mine, "UX Basics");
        View row = title;
        // Climbs from the title to its first clickable ancestor, and stops at the root if none is
        // clickable. Unlike the climb in CourseTabsTest, it does not need a RecyclerView parent.
        while (!row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        tap(row);
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(MyCoursePartChapterActivity.class.getName(), next.getComponent().getClassName());
        // The chapter screen is built from the recorded intent, so an exception while it is set up
        // with those extras fails the test.
        Robolectric.buildActivity(MyCoursePartChapterActivity.class, next).setup();
    }
}
