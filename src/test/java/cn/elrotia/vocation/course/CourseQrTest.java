/*
 * Checks the screen shown after a purchase. Before each test a local API server is started and a
 * user signed in. The QR screen is launched through its static start from a plain host activity
 * and then rebuilt from the intent the host recorded. Tapping the study label must start the
 * chapter screen with the course and chapter ids that were passed to start, and must close the QR
 * screen.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;

/** After paying, the course group's QR code is shown and "study" opens the bought chapter. */
@RunWith(AppTestRunner.class)
public class CourseQrTest {

    @Before
    public void setUp() throws Exception {
        LocalApi.start();
        CourseTestSupport.signedIn("u-c7");
        // No chapter screen of this course is open (it would take the course back instead).
        MyApplication.COURSEID = "";
    }

    @Test
    public void studyOpensTheBoughtChapter() {
        Activity host = host();
        // The course id "31" and chapter id "55" are the values the chapter intent must carry
        // below. The remaining arguments are left at false, empty or zero.
        CourseQrActivity.start(host, "https://img.example/qr/31.png", 0, "31", "55", false, "", 0);
        CourseQrActivity qr = started(host, CourseQrActivity.class);
        assertEquals(View.VISIBLE, qr.findViewById(R.id.course_qr_img).getVisibility());

        tap(qr.findViewById(R.id.course_study_tv));

        // getNextStartedActivity takes the intent the QR screen queued when study was tapped, or
        // null if it started nothing.
        Intent next = shadowOf(qr).getNextStartedActivity();
        assertNotNull("nothing started", next);
        assertEquals(CourseChapterNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("31", next.getStringExtra("intent_course_id"));
        assertEquals("55", next.getStringExtra("intent_course_chapter_id"));
        // Study must also close the QR screen, and isFinishing only turns true after finish has
        // been called.
        assertTrue(qr.isFinishing());
    }
}
