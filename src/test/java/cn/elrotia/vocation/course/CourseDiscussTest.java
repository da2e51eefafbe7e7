/*
 * Opens a course page from home, switches to the comment tab and finds the comment row, then taps
 * its like control. It checks that the like request names the comment and that the shown count
 * goes from 3 to 4. setUp answers the coupon list, the catalogue and the course detail, so the
 * page loads with nothing else to fetch.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** A course's comments are listed on its comment tab, and liking one reaches the server. */
@RunWith(AppTestRunner.class)
public class CourseDiscussTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c3");
        // The coupon list and the catalogue are answered empty, so no coupon or chapter rows
        // appear on the page.
        api.answer("career/v2/31/list", "{\"status\":200,\"result\":[]}");
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[]}");
        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"price\":\"99\",\"isBuy\":false,\"content\":\"<p>intro</p>\"}}");
    }

    @Test
    // A phone's height: the course page's header scrolls away, so its tab pages still get the room to show rows.
    @Config(qualifiers = "w360dp-h640dp")
    public void aCommentIsListedAndLiked() {
        api.answer("career/v2/common/comment/list", "{\"status\":200,\"result\":{\"total\":1,\"records\":["
                + "{\"id\":\"cm1\",\"userId\":\"u9\",\"userName\":\"Ann\",\"content\":\"Great course\",\"likeNum\":3,\"like\":false}]}}");
        api.answer("career/v2/common/like", "{\"status\":200,\"result\":\"lk1\"}");

        CourseInfoActivity page = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        waitForText(page, "UX Basics");
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // Index 2 is the tab this test expects to hold the comments.
        tabs.getTabAt(2).select();

        View comment = waitForText(page, "Great course");
        // The comment list must be asked for with resourceId=31, the course's id.
        assertTrue(api.lastRequest("career/v2/common/comment/list").getPath().contains("resourceId=31"));
        View row = comment;
        // Climbs from the text and searches each ancestor's subtree for the like view, so it picks
        // the like control nearest the comment. If none is found, the climb ends at the topmost
        // View and the tap lands there.
        while (row.getId() != R.id.study_circle_item_like_bg && row.getParent() instanceof View) {
            View parent = (View) row.getParent();
            View like = parent.findViewById(R.id.study_circle_item_like_bg);
            if (like != null) {
                row = like;
                break;
            }
            row = parent;
        }
        tap(row);

        waitFor(() -> api.lastRequest("career/v2/common/like") != null);
        String body = api.lastRequest("career/v2/common/like").getBody().readUtf8();
        assertTrue(body, body.contains("cm1"));
        // likeNum was 3 in the list answer, so a shown "4" means the page counted the like. Any
        // view showing "4" satisfies this wait.
        waitForText(page, "4");
    }
}
