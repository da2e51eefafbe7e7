/*
 * Runs the app's real download path against the test server, then plays or deletes what it stored.
 * Each test queues videos with DownloadManager under course 31 and waits until every task reaches
 * state 8 in the store. It then enters my downloads from the me tab. One test walks the course,
 * chapter and lesson rows to the local player and waits for playback of the file registered with
 * the shadow media player. The other long-clicks the course, confirms, and expects every task of
 * that course to be gone. setUp registers free space for the shadow StatFs so downloads are
 * allowed.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.follow;
import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cn.elrotia.vocation.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.downloads.DownloadedActivity;
import io.reactivex.Observable;
import standin.api.ApiServer;

/** A downloaded course shows under my downloads; its lesson plays offline from the downloaded file. */
@RunWith(AppTestRunner.class)
public class OfflinePlayTest {

    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        CourseTestSupport.signedIn("u-c8");
        // Room on the device: the download paths refuse to start a download below 1 GB free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
        // The data directory gets the same figures as external storage.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
    }

    @Test
    public void aDownloadedLessonPlaysFromItsFile() {
        // The bytes the server returns for the lesson file, which the download writes to its
        // target path.
        api.answer("files/lesson1.mp4", "lesson-one-video-bytes");
        // The task id is the uid followed by the lesson number, giving "u-c8901".
        String taskId = "u-c8" + "901";
        // The app's own download path: the task is stored in new_download.db and fetched from the server.
        DownloadManager.getInstance().downloadVideo(Observable.just(api.baseUrl() + "files/lesson1.mp4"), 31L,
                "Lesson 1", taskId, null, "55", "UX Basics_@_Chapter 1_$_Lesson 1_##_1i1", false, 2, null, false, 0L, null, null, "")
                .subscribe();
        // Polls the store until the task exists and is in state 8. Only then is its target path
        // read.
        waitFor(() -> {
            DownloadEntity task = DownloadManager.getInstance().findTask(31L, taskId);
            return task != null && task.getTaskState() == 8;
        });
        DownloadEntity task = DownloadManager.getInstance().findTask(31L, taskId);
        File file = new File(task.getTargetPath());
        // The download must have left a real file at the path the task records.
        assertTrue(file.isFile());
        // Registers a 60,000 ms entry with no preparation delay for that exact path, so the shadow
        // media player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));

        DownloadedActivity downloads = CourseTestSupport.fromMeTab(R.id.download, DownloadedActivity.class);
        View course = waitForText(downloads, "UX Basics");
        // rowOf climbs from the course name to the clickable row, and that row is what gets
        // tapped.
        tap(rowOf(course));

        TaskCourseDownloadsActivity lessons = follow(downloads, TaskCourseDownloadsActivity.class);
        // Chapter 1 is opened first, which brings its lesson row into view.
        tap(rowOf(waitForText(lessons, "Chapter 1")));
        View lesson = waitForText(lessons, "Lesson 1");
        tap(rowOf(lesson));

        LocalhostVideoActivity player = follow(lessons, LocalhostVideoActivity.class);
        cn.elrotia.player.PlayerView playerView = player.findViewById(R.id.video_view);
        // Passes only once the player reports that it is playing.
        waitFor(playerView::isPlaying);
        assertNotNull(playerView.getPlayer().getMediaPlayer());
    }

    @Test
    public void deletingADownloadedCourseRemovesAllItsLessons() {
        // Two lessons of the same course 31, so deleting the course must remove both.
        String[] taskIds = {"u-c8" + "901", "u-c8" + "902"};
        for (int i = 0; i < taskIds.length; i++) {
            api.answer("files/lesson" + (i + 1) + ".mp4", "lesson-video-bytes-" + i);
            DownloadManager.getInstance().downloadVideo(Observable.just(api.baseUrl() + "files/lesson" + (i + 1) + ".mp4"), 31L,
                    "Lesson " + (i + 1), taskIds[i], null, "55", "UX Basics_@_Chapter 1_$_Lesson " + (i + 1) + "_##_1i1", false, 2, null, false, 0L, null, null, "")
                    .subscribe();
        }
        // Each task is waited on separately, and both must reach state 8 before the downloads
        // screen reads the store.
        for (String taskId : taskIds) {
            waitFor(() -> {
                DownloadEntity task = DownloadManager.getInstance().findTask(31L, taskId);
                return task != null && task.getTaskState() == 8;
            });
        }

        DownloadedActivity downloads = CourseTestSupport.fromMeTab(R.id.download, DownloadedActivity.class);
        // A long click on the course row, rather than a tap, is expected to raise the delete
        // confirmation.
        rowOf(waitForText(downloads, "UX Basics")).performLongClick();
        // The most recent dialog is taken as the confirmation, and its positive button confirms
        // the delete.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        for (String taskId : taskIds) {
            // findTask must return null for each id. The id serves as the message when one is
            // still there.
            assertNull(taskId, DownloadManager.getInstance().findTask(31L, taskId));
        }
    }

    /** The clickable row (or item) holding a shown text. */
    private static View rowOf(View view) {
        // Stops at the first clickable view. If nothing is clickable, it returns the topmost View
        // ancestor, and a null input comes back as null.
        View row = view;
        while (row != null && !row.isClickable() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        return row;
    }
}
