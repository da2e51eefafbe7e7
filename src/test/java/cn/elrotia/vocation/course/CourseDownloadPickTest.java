/*
 * Drives the course download picker under Robolectric against a local API server. setUp signs in
 * user u-c6, fakes a connected WiFi network and free storage, and scripts the catalogue,
 * study-record and chapter-detail answers for course 31. openPicker walks from the chapter
 * screen's download icon into the picker; each picker test then scripts the picker's own download
 * list, selects a row, confirms, and polls DownloadManager for the queued tasks. Tasks are looked
 * up by course id 31 and a key made of the signed-in user id followed by the video id. The last
 * test checks that a destroyed downloads page gets no list-change notifications from a later
 * download.
 */
package cn.elrotia.vocation.course;

import static cn.elrotia.vocation.course.CourseTestSupport.follow;
import static cn.elrotia.vocation.course.CourseTestSupport.host;
import static cn.elrotia.vocation.course.CourseTestSupport.shownFragment;
import static cn.elrotia.vocation.course.CourseTestSupport.started;
import static cn.elrotia.vocation.course.CourseTestSupport.tap;
import static cn.elrotia.vocation.course.CourseTestSupport.waitFor;
import static cn.elrotia.vocation.course.CourseTestSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.AppTestRunner;
import cn.elrotia.vocation.LocalApi;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.downloads.DownloadManager;
import io.reactivex.Observable;
import standin.api.ApiServer;

/** From a course's chapters, the download picker lists the course's videos; picking a chapter and confirming queues its videos. */
@RunWith(AppTestRunner.class)
public class CourseDownloadPickTest {

    /**
     * Local API server started fresh in each setUp; each answer call registers the JSON body
     * returned for a request path.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = LocalApi.start();
        // The id u-c6 comes back later as the prefix of every download key and as the account_uid
        // extra.
        CourseTestSupport.signedIn("u-c6");
        // On WiFi, so no mobile-data question comes first; room on the device for downloads.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Arguments are detailed state, network type, subtype, availability and state: an
        // available, connected WiFi network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Each call registers 2,000,000 blocks with 1,000,000 free and 1,000,000 available; both
        // external storage and the data directory get room, so whichever one the download code
        // checks has space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, 1_000_000, 1_000_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2_000_000, 1_000_000, 1_000_000);
        // One bought chapter, id 55, under course 31; its name is the text openPicker waits for.
        api.answer("course/v2/course/catalogue/31", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\","
                + "\"courseName\":\"UX Basics\",\"description\":\"Talking to users\",\"isBuy\":true,\"chapterBuy\":true,\"price\":\"99\",\"classCount\":\"1\"}]}");
        api.answer("course/v2/user/course/31/record", "{\"status\":200,\"result\":[]}");
        // Chapter 55's detail holds one class, 551, whose video 901 carries a videoCode.
        api.answer("course/v2/course/chapterDetail/55", "{\"status\":200,\"result\":{\"id\":\"55\",\"courseId\":\"31\",\"courseName\":\"Chapter 1: Research\","
                + "\"isBuy\":true,\"chapterBuy\":true,\"classList\":[{\"id\":\"551\",\"name\":\"Interviews\",\"free\":true,"
                + "\"videoLive\":{\"id\":\"901\",\"type\":1,\"videoCode\":\"CC01\",\"videoName\":\"Interviews\"}}]}}");
    }

    /**
     * Starts the chapter screen for course 31 from a bare host activity, waits for the chapter
     * title so the catalogue has loaded, taps the download icon and returns the picker that tap
     * started. Tests script course/v2/31/my/courses/download before calling it.
     */
    private CourseDownloadsActivity openPicker() {
        Activity host = host();
        CourseChapterNewActivity.startActivity(host, "31", "0");
        CourseChapterNewActivity chapter = started(host, CourseChapterNewActivity.class);
        // Waiting first means the download icon is tapped only after the screen has its data.
        waitForText(chapter, "Chapter 1: Research");
        tap(chapter.findViewById(R.id.download_course_iv));
        return follow(chapter, CourseDownloadsActivity.class);
    }

    @Test
    public void pickingAChapterAndConfirmingQueuesItsVideos() {
        // One chapter holding two downloadable videos, 901 and 902, each with a videoCode.
        api.answer("course/v2/31/my/courses/download", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\","
                + "\"videoLiveList\":[{\"id\":\"901\",\"videoName\":\"Interviews\",\"type\":1,\"videoCode\":\"CC01\"},"
                + "{\"id\":\"902\",\"videoName\":\"Surveys\",\"type\":1,\"videoCode\":\"CC02\"}]}]}");
        CourseDownloadsActivity picker = openPicker();

        // Climbing from the title text to its list row keeps the tap on this row's own select
        // frame, not a same-id frame in another row.
        View chapterRow = rowOf(waitForText(picker, "Chapter 1: Research"));
        tap(chapterRow.findViewById(R.id.select_fl));
        // The left button confirms the selection.
        tap(picker.findViewById(R.id.left));

        // Keys are the user id joined to the video id: "u-c6" + "901" gives "u-c6901"; both tasks
        // must exist before the extras are read.
        waitFor(() -> DownloadManager.getInstance().findTask(31L, "u-c6" + "901") != null
                && DownloadManager.getInstance().findTask(31L, "u-c6" + "902") != null);
        DownloadEntity task = DownloadManager.getInstance().findTask(31L, "u-c6" + "902");
        // The queued task carries the signed-in user in its extras under account_uid.
        assertEquals("u-c6", task.getExtras().getString("account_uid"));
        // The tasks run on (the video SDK's stand-in ends them): wait until neither is still queued or running.
        waitFor(() -> settled(DownloadManager.getInstance().findTask(31L, "u-c6901"))
                && settled(DownloadManager.getInstance().findTask(31L, "u-c6902")));
    }

    @Test
    public void aSectionWhoseFirstPartIsLiveCanStillBePicked() {
        // Chapter 55 has one class, Methods, with two parts: 5511 with a type 2 video and no
        // videoCode, and 5512 with a type 1 video coded CC02.
        api.answer("course/v2/31/my/courses/download", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\","
                + "\"classList\":[{\"id\":\"551\",\"name\":\"Methods\",\"classKnobbleList\":["
                + "{\"id\":\"5511\",\"name\":\"Live talk\",\"videoLiveList\":[{\"id\":\"901\",\"videoName\":\"Live talk\",\"type\":2}]},"
                + "{\"id\":\"5512\",\"name\":\"Recorded talk\",\"videoLiveList\":[{\"id\":\"902\",\"videoName\":\"Recorded talk\",\"type\":1,\"videoCode\":\"CC02\"}]}]}]}]}");
        CourseDownloadsActivity picker = openPicker();

        View chapterRow = rowOf(waitForText(picker, "Chapter 1: Research"));
        // The chapter is expanded first so its Methods row is added to the list and can be found.
        tap(chapterRow.findViewById(R.id.download_group_arrow));
        View sectionRow = rowOf(waitForText(picker, "Methods"));
        // Selecting the Methods row, not the chapter, picks both of its parts at once.
        tap(sectionRow.findViewById(R.id.select_fl));
        tap(picker.findViewById(R.id.left));

        // The recorded part is queued; the live part is not downloadable.
        waitFor(() -> DownloadManager.getInstance().findTask(31L, "u-c6" + "902") != null);
        // Only video 902 is waited on; the wait ends once its task leaves the waiting and
        // downloading states.
        waitFor(() -> settled(DownloadManager.getInstance().findTask(31L, "u-c6902")));
    }

    @Test
    public void aClosedCourseDownloadsPageNoLongerRedrawsOnDownloads() {
        // One video, 901, for chapter 55; files/lesson1.mp4 is the file the later download
        // fetches.
        api.answer("course/v2/31/my/courses/download", "{\"status\":200,\"result\":[{\"id\":\"55\",\"name\":\"Chapter 1: Research\","
                + "\"videoLiveList\":[{\"id\":\"901\",\"videoName\":\"Interviews\",\"type\":1,\"videoCode\":\"CC01\"}]}]}");
        api.answer("files/lesson1.mp4", "lesson-one-video-bytes");
        Activity host = host();
        // start only records an intent on the host; building the activity from that intent gives a
        // controller that can later walk it through pause, stop and destroy.
        CourseDownloadsNewActivity.start(host, "31", "UX Basics", null);
        ActivityController<CourseDownloadsNewActivity> screen = Robolectric.buildActivity(CourseDownloadsNewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        waitForText(screen.get(), "Chapter 1: Research");
        // The list belongs to the CourseDownloadsFragment the screen shows, not to the activity's
        // own layout.
        RecyclerView list = shownFragment(screen.get(), CourseDownloadsFragment.class).getView().findViewById(R.id.pay_index_list);
        // A one-element array lets the anonymous observer add to a count that the test reads
        // afterwards.
        int[] redraws = {0};
        // Whole-list and range changes are counted; inserts, removals and moves are not.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                redraws[0]++;
            }
        });
        // The page is fully destroyed before the download starts, so any later redraw can only
        // come from something still attached to the closed page.
        screen.pause().stop().destroy();

        // A download of this course runs after the page is gone.
        DownloadManager.getInstance().downloadVideo(Observable.just(api.baseUrl() + "files/lesson1.mp4"), 31L,
                "Interviews", "u-c6901", null, "55", "UX Basics_@_Chapter 1_$_Interviews_##_1", false, 2, null, false, 0L, null, null, "")
                .subscribe();
        // The wait ends once the task exists and reports task state 8.
        waitFor(() -> DownloadManager.getInstance().findTask(31L, "u-c6901") != null
                && DownloadManager.getInstance().findTask(31L, "u-c6901").getTaskState() == 8);
        // Running the posted work lets any late adapter notification arrive before the count is
        // read.
        CourseTestSupport.idle();
        assertEquals("the closed page still redraws its list", 0, redraws[0]);
    }

    /**
     * Any state other than waiting or downloading counts as settled. A null task throws, so
     * callers first wait for the task to exist.
     */
    private static boolean settled(DownloadEntity task) {
        return task.getTaskState() != DownloadEntity.STATE_WAITING && task.getTaskState() != DownloadEntity.STATE_DOWNLOADING;
    }

    /** The list row holding a shown view. */
    private static View rowOf(View view) {
        // Climbs parent by parent until the parent is a RecyclerView. Precondition: the view sits
        // inside a RecyclerView; otherwise the climb runs past the root and fails.
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
