/*
 * Drives the course category screen from the home page against canned API replies. The course-type
 * reply becomes the tabs, and the first type's id goes into the course-list request. Tapping a row
 * starts the course page with that course's id. Another test checks the home page's tab strip at a
 * fixed screen size, and the last checks that a non-JSON 502 reply to the type request brings up
 * the error page. setUp signs a user in and gives the course-button status call status 0 before
 * any screen is built.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import okhttp3.mockwebserver.RecordedRequest;
import standin.api.ApiServer;

/** Browse courses by category: the tabs come from the course types, each tab lists its courses, a course opens its page. */
@RunWith(AppTestRunner.class)
public class CourseTabsTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c1");
        // Every test here gets status 0 from the course-button status call, and it is set before
        // any screen exists.
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":0}}");
    }

    @Test
    public void aCategoryListsItsCoursesAndACourseOpensItsPage() {
        api.answer("course/v1/course/type",
                "{\"status\":200,\"result\":[{\"id\":\"7\",\"name\":\"Design\",\"count\":2},{\"id\":\"8\",\"name\":\"Finance\",\"count\":3}]}");
        // One record only. The test waits for its courseName and then checks that its id, 31,
        // travels to the course page.
        api.answer("course/v1/getCourse", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"31\",\"courseName\":\"UX Basics\",\"price\":\"99\",\"originalPrice\":\"199\",\"classHours\":12,"
                + "\"chapterName\":[\"Intro\",\"Research\"],\"number\":\"320\",\"typeName\":\"Design\"}]}}");

        CourseTabsActivity tabs = CourseTestSupport.fromHome(R.id.home_super_training, CourseTabsActivity.class);

        TextView title = waitForText(tabs, "UX Basics");
        // The first type in the reply is Design, with id 7, and it is the tab shown first. So the
        // last course-list request must carry type=7, and the path is printed if it does not.
        RecordedRequest list = api.lastRequest("course/v1/getCourse");
        assertTrue(list.getPath(), list.getPath().contains("type=7"));
        // A good reply must leave the error body hidden, which is the opposite of what the last
        // test expects.
        assertEquals(View.GONE, tabs.findViewById(R.id.app_error_body).getVisibility());

        // Climbs from the title to the view whose parent is the RecyclerView, which is the bound
        // row item. If no RecyclerView ancestor exists, the loop stops at the root.
        View row = title;
        while (row.getParent() != null && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);
        // The tabs screen must have started the course page itself, with the tapped row's id as
        // intent_course_id.
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("intent_course_id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void theHomePageCourseStripNamesItsCategories() {
        api.answer("course/v1/course/type",
                "{\"status\":200,\"result\":[{\"id\":\"7\",\"name\":\"Design\",\"count\":2},{\"id\":\"8\",\"name\":\"Finance\",\"count\":3}]}");
        // The course list is empty, because only the strip's tab names matter here.
        api.answer("course/v1/getCourse", "{\"status\":200,\"result\":{\"total\":0,\"records\":[]}}");

        cn.elrotia.vocation.MainActivity main = CourseTestSupport.mainScreen(0);
        TabLayout strip = CourseTestSupport.homeHeader(main).findViewById(R.id.home_course_tab_layout);
        // Waits until both types have become tabs and the second tab has a custom view, since the
        // strip only fills in after the type reply arrives.
        waitFor(() -> strip.getTabCount() == 2 && strip.getTabAt(1).getCustomView() != null);
        CourseTestSupport.homeHeader(main);
        // The name sits in the tab bar (below the picture it fell outside the bar).
        assertSeen(strip.getTabAt(1).getCustomView().findViewById(R.id.tab_text));
    }

    @Test
    public void aCategoryRequestThatFailsWithoutAnErrorBodyShowsTheErrorPage() {
        // A 502 whose body is HTML rather than the JSON envelope, so no status or result can be
        // read from it.
        api.answer("course/v1/course/type", 502, "<html>Bad Gateway</html>");

        CourseTabsActivity tabs = CourseTestSupport.fromHome(R.id.home_super_training, CourseTabsActivity.class);

        // The only check is that the error body becomes visible. waitFor fails the test if that
        // never happens.
        waitFor(() -> tabs.findViewById(R.id.app_error_body).getVisibility() == View.VISIBLE);
    }
}
