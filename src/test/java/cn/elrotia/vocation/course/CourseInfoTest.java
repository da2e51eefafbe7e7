package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.pay.PayNewActivity;
import standin.api.ApiServer;

/** C2: a course page shows the course; buying a paid course opens the pay screen, a free one is ordered at once. */
@RunWith(AppTestRunner.class)
public class CourseInfoTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c2");
        api.answer("career/v2/31/list", "{\"status\":200,\"result\":[]}");
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[]}");
    }

    private CourseInfoActivity open(String price) {
        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"price\":\"" + price + "\",\"originalPrice\":\"199\",\"classHours\":\"12\",\"isBuy\":false,"
                + "\"description\":\"Research, flows and prototypes\",\"content\":\"<p>intro</p>\"}}");
        CourseInfoActivity page = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        waitForText(page, "UX Basics");
        return page;
    }

    @Test
    public void buyingAPaidCourseOpensThePayScreen() {
        CourseInfoActivity page = open("99");

        tap(page.findViewById(R.id.purchase_tv));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(PayNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("extra_course_id"));
        assertNull("a paid course is not ordered directly", api.lastRequest("order/v1/order/courses"));
    }

    @Test
    public void aFreeCourseIsOrderedAndAnUnpaidAnswerFallsBackToThePayScreen() {
        api.answer("order/v1/order/courses", "{\"status\":200,\"result\":{\"id\":5,\"status\":1}}");
        CourseInfoActivity page = open("0");

        tap(page.findViewById(R.id.purchase_tv));

        waitFor(() -> api.lastRequest("order/v1/order/courses") != null);
        String body = api.lastRequest("order/v1/order/courses").getBody().readUtf8();
        assertTrue(body, body.contains("31"));
        waitFor(() -> {
            Intent next = shadowOf(page).peekNextStartedActivity();
            return next != null && PayNewActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
