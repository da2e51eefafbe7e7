/*
 * Follows the path from the Q&A home to the special-topic list, into one topic, and on to its full
 * teacher list, checking at each step what the local server's answers put on screen. Every
 * endpoint those screens call is answered up front and keyed to one topic id. Each screen is
 * reached by clicking and following the started activity. Checks wait on asynchronous binding
 * before any text is read.
 */
package cn.elrotia.vocation.masterMatrix;

import static cn.elrotia.vocation.masterMatrix.QaTestSupport.click;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.shownRow;
import static cn.elrotia.vocation.masterMatrix.QaTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import standin.api.ApiServer;

/** The special-topic list, and a topic's page with its notice and its questions. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicBrowseTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        QaTestSupport.signedIn("u-6");
    }

    @Test
    public void aTopicFromTheListShowsItsNoticeAndQuestions() {
        api.answer("career/v1/special/topic", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"t-6\",\"name\":\"Exam season\",\"coverImage\":\"\"}]}}");
        api.answer("career/v1/special/topic/t-6/details", "{\"status\":200,\"result\":"
                + "{\"id\":\"t-6\",\"name\":\"Exam season\",\"announcementShort\":\"Answered-daily\"}}");
        // Two teachers are returned, and only the first carries achievement text, which the first
        // row of the teacher list is later checked for.
        api.answer("career/v1/special/topic/t-6/teacher", "{\"status\":200,\"result\":["
                + "{\"uid\":\"u-7\",\"realName\":\"Teacher Li\",\"introduction\":\"Lecturer\",\"teacherAchieve\":\"Ten years of exams\"},"
                + "{\"uid\":\"u-8\",\"realName\":\"Teacher Ma\",\"introduction\":\"Tutor\"}]}");
        api.answer("career/v1/special/topic/teacher/t-6", "{\"status\":200,\"result\":{\"isTeacher\":false,\"isComment\":true}}");
        api.answer("career/v1/app/special/question/t-6/comment", "{\"status\":200,\"result\":{\"records\":["
                + "{\"id\":\"q-6\",\"topicId\":\"t-6\",\"contentShort\":\"When are results out?\",\"createUserName\":\"Mei\","
                + "\"comment\":\"In two weeks.\",\"teacherName\":\"Wang\"}]}}");

        // From the Q&A home, the more_2 entry opens the topic list.
        MasterMatrixListActivity home = QaTestSupport.qaHome();
        click(home.findViewById(R.id.more_2));
        QuestionAnsweringListActivity list = QaTestSupport.follow(home, QuestionAnsweringListActivity.class);
        RecyclerView topics = list.findViewById(R.id.classroom_child_rv);
        QaTestSupport.waitForRequest(api, "v1/special/topic");
        // Rows bind only after the list response arrives, and the cover image is the tap target
        // that opens a topic.
        waitFor(() -> shownRow(topics, 0) != null && shownRow(topics, 0).findViewById(R.id.top_image_view) != null);
        click(shownRow(topics, 0).findViewById(R.id.top_image_view));

        QuestionAnsweringDetailActivity topic = QaTestSupport.follow(list, QuestionAnsweringDetailActivity.class);
        // The name and the notice both come from the details response, so these waits pass only
        // once it has been handled.
        QaTestSupport.waitForText(topic, "Exam season");
        QaTestSupport.waitForText(topic, "Answered-daily");
        assertTrue(api.lastRequest("v1/special/topic/t-6/details") != null);

        RecyclerView questions = topic.findViewById(R.id.content_rl);
        // The poll waits on name_tv because the asker's name is bound in the same row as the title
        // being checked.
        waitFor(() -> shownRow(questions, 0) != null && shownRow(questions, 0).findViewById(R.id.name_tv) != null);
        View question = shownRow(questions, 0);
        assertEquals("When are results out?", ((TextView) question.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Mei", ((TextView) question.findViewById(R.id.name_tv)).getText().toString());
        // Both teacher-related requests must have gone out, and the looper is idled so their
        // results reach the avatar row.
        QaTestSupport.waitForRequest(api, "v1/special/topic/teacher/t-6");
        QaTestSupport.waitForRequest(api, "v1/special/topic/t-6/teacher");
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The topic's two teachers show as avatars; "all teachers" lists them with profile and achievements.
        RecyclerView teachers = topic.findViewById(R.id.head_recycler);
        // Position 1 is the second teacher, so this check shows that both teachers were placed in
        // the avatar row.
        QaTestSupport.assertSeen(QaTestSupport.laidOutRow(teachers, 1).findViewById(R.id.image));
        click(topic.findViewById(R.id.more_bull));
        OldTimeSpaceBullActivity all = QaTestSupport.follow(topic, OldTimeSpaceBullActivity.class);
        RecyclerView rows = all.findViewById(R.id.classroom_child_rv);
        View first = QaTestSupport.laidOutRow(rows, 0);
        QaTestSupport.assertSeen(first.findViewById(R.id.name_tv));
        QaTestSupport.assertSeen(first.findViewById(R.id.synopsis_content_tv));
        QaTestSupport.assertSeen(first.findViewById(R.id.achievement_content_tv));
        // The second row is scrolled into view before it is read, since only the first row is
        // checked as laid out.
        assertEquals("Teacher Ma", ((TextView) QaTestSupport.scrolledRow(rows, 1).findViewById(R.id.name_tv)).getText().toString());
    }
}
