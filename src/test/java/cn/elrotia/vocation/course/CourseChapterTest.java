package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.follow;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** C4: studying a course opens its chapters; a chapter's sections come from its detail. */
@RunWith(AppTestRunner.class)
public class CourseChapterTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c4");
    }

    @Test
    public void theChaptersAndTheSectionsOfTheChosenChapterAreShown() {
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\",\"courseName\":\"UX Basics\",\"description\":\"Talking to users\","
                + "\"isBuy\":false,\"chapterBuy\":true,\"chapterPrice\":\"9\",\"price\":\"99\",\"classCount\":\"2\"}]}");
        api.answer("course/v2/user/course/31/record", "{\"status\":200,\"result\":[]}");
        api.answer("course/v2/course/chapterDetail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseId\":\"31\",\"courseName\":\"Chapter 1: Research\","
                + "\"isBuy\":false,\"chapterBuy\":true,\"chapterPrice\":\"9\",\"classList\":[{\"id\":\"551\",\"name\":\"Interviews\",\"free\":true,"
                + "\"videoLive\":{\"id\":\"v1\",\"type\":1,\"videoCode\":\"CC01\",\"videoName\":\"Interviews\"}}]}}");

        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"price\":\"99\",\"isBuy\":true}}");
        CourseInfoActivity course = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        android.view.View study = course.findViewById(R.id.study_tv);
        waitFor(() -> study.getVisibility() == android.view.View.VISIBLE);
        tap(study);
        CourseChapterNewActivity chapter = follow(course, CourseChapterNewActivity.class);

        waitForText(chapter, "Chapter 1: Research");
        waitFor(() -> api.lastRequest("course/v2/course/chapterDetail/55") != null);
        assertNotNull(waitForText(chapter, "Interviews"));
    }
}
