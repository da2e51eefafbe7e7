/*
 * Walks three flows through a course's chapter screen using set server answers. The first opens
 * the chapters of a bought course and checks that the first chapter's section appears. The second
 * turns on hidden-course mode, taps a section that is not free and books the course from
 * ChapterPayDialog. The third taps a live section whose start and end times are empty and expects
 * the no-replay toast. Each test answers the catalogue, record, chapter-detail and course-detail
 * routes before courseFromHome opens the course page, then follows a study button into
 * CourseChapterNewActivity.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.follow;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static cn.elrotia.vocation.TestSupport.assertSeen;
import static cn.elrotia.vocation.TestSupport.waitForRequest;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.course.widget.ChapterPayDialog;
import standin.api.ApiServer;

/** Studying a course opens its chapters; a chapter's sections come from its detail; a locked section is booked. */
@RunWith(AppTestRunner.class)
public class CourseChapterTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c4");
    }

    /**
     * isHideCourse is a static field on MyApplication, so it outlives a single test in the same
     * process unless it is reset here.
     */
    @After
    public void tearDown() {
        // The hidden-course mode one test's server turned on must not reach the next test.
        MyApplication.isHideCourse = false;
    }

    @Test
    public void theChaptersAndTheSectionsOfTheChosenChapterAreShown() {
        // Chapter 55 is not bought, but chapterBuy is true and chapterPrice is 9. Its course id 31
        // must match the id passed to courseFromHome.
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\",\"courseName\":\"UX Basics\",\"description\":\"Talking to users\","
                + "\"isBuy\":false,\"chapterBuy\":true,\"chapterPrice\":\"9\",\"price\":\"99\",\"classCount\":\"2\"}]}");
        api.answer("course/v2/user/course/31/record", "{\"status\":200,\"result\":[]}");
        // The catalogue answer holds no sections, so "Interviews" can only come from this
        // chapterDetail/55 answer.
        api.answer("course/v2/course/chapterDetail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseId\":\"31\",\"courseName\":\"Chapter 1: Research\","
                + "\"isBuy\":false,\"chapterBuy\":true,\"chapterPrice\":\"9\",\"classList\":[{\"id\":\"551\",\"name\":\"Interviews\",\"free\":true,"
                + "\"videoLive\":{\"id\":\"v1\",\"type\":1,\"videoCode\":\"CC01\",\"videoName\":\"Interviews\"}}]}}");

        // The course is bought here, and the test uses study_tv. The hidden-mode test sets isBuy
        // false and uses study_new_tv instead.
        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"price\":\"99\",\"isBuy\":true}}");
        CourseInfoActivity course = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        android.view.View study = course.findViewById(R.id.study_tv);
        // The study button is not shown at first, so the tap waits until it is VISIBLE.
        waitFor(() -> study.getVisibility() == android.view.View.VISIBLE);
        tap(study);
        CourseChapterNewActivity chapter = follow(course, CourseChapterNewActivity.class);

        waitForText(chapter, "Chapter 1: Research");
        // Waiting on the detail request before the text separates "never asked for" from "asked
        // for but not shown".
        waitFor(() -> api.lastRequest("course/v2/course/chapterDetail/55") != null);
        assertNotNull(waitForText(chapter, "Interviews"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void inHiddenCourseModeALockedSectionIsBookedThroughItsDialog() {
        // This status of 1 is the server answer that turns on the hidden-course mode, which
        // tearDown resets.
        api.answer("career/v1/activity/getCourseButtonHiddenStatus", "{\"status\":200,\"result\":{\"status\":1}}");
        // The booking route's answer is empty; only the request body is checked.
        api.answer("course/v1/course/addBookCourse", "{\"status\":200,\"result\":{}}");
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\","
                + "\"description\":\"Talking to users\",\"isBuy\":false,\"chapterBuy\":false,\"price\":\"99\",\"classCount\":\"2\"}]}");
        api.answer("course/v2/user/course/31/record", "{\"status\":200,\"result\":[]}");
        // Section 551 is free and has videoId vid-551, which the prefs call below marks as
        // complete. Section 552, the one tapped, is not free, has no videoId and carries groupType
        // 2.
        api.answer("course/v2/course/chapterDetail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseId\":\"31\",\"courseName\":\"Chapter 1: Research\","
                + "\"isBuy\":false,\"chapterBuy\":false,\"price\":\"99\",\"classList\":["
                + "{\"id\":\"551\",\"videoId\":\"vid-551\",\"name\":\"Interviews\",\"free\":true,\"videoLive\":{\"id\":\"v1\",\"type\":1,\"videoName\":\"Interviews\"}},"
                + "{\"id\":\"552\",\"name\":\"Surveys\",\"groupType\":2,\"videoLive\":{\"id\":\"v2\",\"type\":1,\"videoName\":\"Surveys\"}}]}}");
        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\",\"price\":\"99\",\"isBuy\":false}}");
        // The first section has been watched, so the later ones may be booked.
        cn.elrotia.vocation.course.util.CourseRecordPrefs.getInstance().markFirstComplete("vid-551");

        CourseInfoActivity course = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        View study = course.findViewById(R.id.study_new_tv);
        waitFor(() -> study.getVisibility() == View.VISIBLE);
        // assertSeen goes beyond the visibility flag and checks that a user could actually see the
        // button.
        assertSeen(study);
        tap(study);
        CourseChapterNewActivity chapter = follow(course, CourseChapterNewActivity.class);
        View row = waitForText(chapter, "Surveys");
        // Climbs from the text to the child of the RecyclerView, so the tap lands on the item
        // root. The text must sit inside a RecyclerView, or the climb leaves the view tree.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);

        // A one-element array lets the lambda, which may only capture effectively final locals,
        // pass the found dialog back out.
        ChapterPayDialog[] dialog = new ChapterPayDialog[1];
        waitFor(() -> {
            // The fragment list is scanned again on each poll; if more than one ChapterPayDialog
            // is present, the last one wins.
            for (Fragment fragment : chapter.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ChapterPayDialog) {
                    dialog[0] = (ChapterPayDialog) fragment;
                }
            }
            return dialog[0] != null;
        });
        // The dialog's views live in its own window, so they are looked up from that window's
        // decor view and not from the activity.
        View sheet = dialog[0].getDialog().getWindow().getDecorView();
        assertSeen(sheet.findViewById(R.id.title));
        assertSeen(sheet.findViewById(R.id.left_tv));
        // right_tv is the one button tapped; title and left_tv are only checked as visible.
        tap(sheet.findViewById(R.id.right_tv));
        waitForRequest(api, "course/v1/course/addBookCourse");
        String body = api.lastRequest("course/v1/course/addBookCourse").getBody().readUtf8();
        // The body must name course id 31.
        assertTrue(body, body.contains("31"));
    }

    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aLiveSectionWithEmptyTimesSaysItHasNoReplay() {
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\",\"courseName\":\"UX Basics\",\"description\":\"Talking to users\","
                + "\"isBuy\":true,\"price\":\"99\",\"classCount\":\"2\"}]}");
        api.answer("course/v2/user/course/31/record", "{\"status\":200,\"result\":[]}");
        // The only section is live (type 3) with empty start and end times. A liveSource is given,
        // so the toast has to come from the times.
        api.answer("course/v2/course/chapterDetail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseId\":\"31\",\"courseName\":\"Chapter 1: Research\","
                + "\"isBuy\":true,\"classList\":[{\"id\":\"552\",\"name\":\"Live Q&A\",\"free\":true,"
                + "\"videoLive\":{\"id\":\"v2\",\"type\":3,\"videoName\":\"Live Q&A\",\"liveStartTime\":\"\",\"liveEndTime\":\"\",\"liveSource\":\"https://live.example/1\"}}]}}");
        api.answer("course/v1/course/detail/31", "{\"status\":200,\"result\":{\"id\":\"31\",\"courseName\":\"UX Basics\","
                + "\"price\":\"99\",\"isBuy\":true}}");
        CourseInfoActivity course = CourseTestSupport.courseFromHome(api, "31", "UX Basics");
        View study = course.findViewById(R.id.study_tv);
        waitFor(() -> study.getVisibility() == View.VISIBLE);
        tap(study);
        CourseChapterNewActivity chapter = follow(course, CourseChapterNewActivity.class);
        // The row's label reads "Not started" even though tapping it reports that the live has
        // ended.
        View row = waitForText(chapter, "Live · Not started");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        tap(row);

        // Empty times count as 0, so the live has ended and has no replay.
        String noReplay = chapter.getString(R.string.live_video_no_playback);
        // getTextOfLatestToast can return null before any toast shows. String.valueOf turns that
        // into "null", so equals never throws while polling.
        waitFor(() -> noReplay.equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
    }
}
