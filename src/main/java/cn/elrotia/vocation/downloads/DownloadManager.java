/*
 * Wraps the library TaskManager in a process-wide singleton. downloadVideo turns a stream of video
 * ids into entities through DownloadTaskFactory, submits each one to the library and posts an add
 * event, and removeTask deletes a task and posts a remove event. The status helpers check the
 * completion state and whether the file is on disk. The observe methods filter the result stream
 * of the library's separate DownloadManager. Scheduling is one on/off switch shared by
 * dispatchTask, onNetworkChanged and both enabling setters, so the last call wins.
 */
package cn.elrotia.vocation.downloads;

import android.content.Context;
import android.text.util.Linkify;

import androidx.annotation.NonNull;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.download.tasks.TaskManager;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;
import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

public class DownloadManager {


    private static final boolean DEBUG = false;

    private static final int MODE_DEFAULT = 1;
    public static final int STATUS_INVALID = -1;
    public static final int STATUS_MISSING = 1;
    public static final int STATUS_DONE = 0;

    private static final int BYTE_MASK = 0x000000FF;
    private static final int MAX_FILE_COUNT = 0x0FFFFFFF;
    private static final int MAX_INT = 0x7FFFFFFF;
    private static final int MAX_TASKS = 40;
    private static final int DEFAULT_CONCURRENCY = 20;
    private static final int NONE = 0;


    private DownloadTaskFactory taskFactory;

    private TaskManager downloader;


    /**
     * Created eagerly when the class loads, and the constructor reads
     * BaseApplication.getContext(), so the application context must already be available by then.
     */
    private static DownloadManager INSTANCE = new DownloadManager();


    private DownloadManager() {
        downloader = new TaskManager(BaseApplication.getContext());
        downloader.setMaxRunning(1);
        // The lambda builds a new default OkHttpClient each time the library invokes it.
        downloader.setListener(() -> new OkHttpClient.Builder().build());
    }

    private void setFilter(Linkify.TransformFilter filter) {
        downloader.setTransformFilter(filter);
    }

    /**
     * When onlyCreate is true, scheduling is turned off and the task is stored without being
     * queued. Otherwise scheduling is turned on and the task is queued to start. Either way,
     * TYPE_ADD is posted with the entity the library returns.
     */
    private DownloadEntity dispatchTask(DownloadEntity entity, boolean onlyCreate) {

        DownloadEntity mission = null;
        if (onlyCreate) {
            setQueueEnabled( false);
            mission = downloader.submitTask(entity, false, null);
        } else {
            setQueueEnabled( true);
            mission = downloader.submitTask(entity, true, null);
        }
        // The event carries the entity returned by submitTask rather than the argument, and it is
        // posted even when onlyCreate keeps the task from starting.
        EventBus.getInstance()
                .post(new DownloadEvent(mission, DownloadEvent.TYPE_ADD));
        return mission;
    }

    /**
     * Both branches make the same call, so the result does not depend on network availability.
     */
    private DownloadEntity dispatchTaskByNetwork(DownloadEntity entity, boolean onlyCreate) {
        if (NetworkUtils.isNetworkAvailable(BaseApplication.getContext())) {
            return dispatchTask(entity, onlyCreate);
        } else {
            return dispatchTask(entity, onlyCreate);
        }
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing runs until the returned Observable is subscribed. Path creation and submission then
     * run on the io scheduler, each emitted id yields one submitted entity, and a storage failure
     * ends the stream with onError.
     */
    public Observable<DownloadEntity> downloadVideo(
            Observable<String> vidFlowable,
            long courseId,
            String courseName,
            String chapterId,
            String courseType,
            String courseChapterId,
            String downloadFileName,
            boolean isEncrypt,
            int type,
            String token,
            boolean onlyCreate,
            Long courseOutdate,
            String sessionId,
            String roomId,
            String handoutUrl
            ) {
        // Created on first use and reused by later calls.
        if (taskFactory == null) {
            taskFactory = new DownloadTaskFactory();
        }

        return taskFactory.createDownloadFlow(
                        vidFlowable,
                        courseId,
                        courseName,
                        chapterId,
                        courseType,
                        courseChapterId,
                        downloadFileName,
                        isEncrypt,
                        type,
                        token,
                        courseOutdate,
                        sessionId,
                        roomId,
                        handoutUrl
                ).map(new Function<DownloadEntity, DownloadEntity>() {
                    @Override
                    public DownloadEntity apply(DownloadEntity entity) {
                        // onlyCreate is captured from the outer call and applies to every entity
                        // in this stream.
                        return dispatchTaskByNetwork(entity, onlyCreate);
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    public List<DownloadEntity> listByCourse(String taskName) {
        return downloader.getTasksByPrefix(taskName);
    }

    public List<DownloadEntity> listAll() {
        return downloader.getAllDownloads();
    }

    public List<DownloadEntity> listFinished() {
        return downloader.getAllTasks();
    }

    /**
     * The factory stores the course id as the group id and the chapter id as the task id, so these
     * arguments match what downloadVideo received.
     */
    public DownloadEntity findTask(long groupId, String chapterId) {
        return downloader.getDownloadTask(groupId, chapterId);
    }


    // A task counts as done only when it is completed and its file is still on disk.
    public int getStatus(DownloadEntity mission) {
        if (mission == null) {
            return STATUS_INVALID;
        } else if (mission.getTaskState() == 8) {
            File file = new File(mission.getTargetPath());
            if (file.exists()) {
                return STATUS_DONE;
            } else {
                return STATUS_MISSING;
            }
        } else {
            return STATUS_MISSING;
        }
    }

    /**
     * Returns INVALID when the list is null or shorter than count; otherwise it returns DONE
     * unless some entry is MISSING. A null entry gets INVALID from getStatus, and the loop does
     * not treat that as missing, so [done entity, null] with count 2 gives DONE.
     */
    public int checkAllDownloaded(List<DownloadEntity> items, int count) {
        if (items == null || items.size() < count) {
            return STATUS_INVALID;
        }

        boolean isClear = true;
        for (DownloadEntity item : items) {
            int status = getStatus(item);
            if (STATUS_MISSING == status) {
                isClear = false;
                // One missing entry decides the result, so the scan stops there.
                break;
            }
        }
        return isClear ? STATUS_DONE : STATUS_MISSING;
    }

    public Flowable<DownloadEntity> observeAll() {
        // Reads from the library's own DownloadManager singleton, not from this class's
        // TaskManager.
        return cn.elrotia.download.tasks.DownloadManager.getInstance().observeResults();
    }

    public Flowable<DownloadEntity> observeTask(@NonNull DownloadEntity mission) {
        // Keeps only results equal to the given entity, so matching depends on
        // DownloadEntity.equals.
        return cn.elrotia.download.tasks.DownloadManager.getInstance().observeResults()
                .filter(entity -> entity.equals(mission));
    }

    public Flowable<DownloadEntity> observeTasks(@NonNull List<DownloadEntity> entities) {
        // List.contains also compares with equals. The lambda holds the list itself, so later
        // changes to it affect which results pass.
        return cn.elrotia.download.tasks.DownloadManager.getInstance().observeResults()
                .filter(entity -> entities.contains(entity));
    }



    /**
     * Type -1 changes nothing. Type 1 clears the URL filter, clears in-progress downloads, then
     * turns scheduling on. Other types change nothing either.
     */
    public void onNetworkChanged(Context context) {
        int connectivity = NetworkUtils.getNetworkType(context);

        if (connectivity == -1) {
            return;
        } 
        
        if (connectivity == 1) {
            // Scheduling is switched on only after the filter is cleared and in-progress downloads
            // are paused.
            setFilter(null);
            clearDownloading();
            setQueueEnabled(true);
        }
    }

    public void setDownloadEnabled( boolean enabled) {
            // Uses the same library switch as setQueueEnabled, so whichever of the two is called
            // last decides.
            downloader.setScheduling(enabled);
    }

    public void clearAll() {
        // Calls pauseAll with false and then with true; clearDownloading makes only the false
        // call.
        downloader.pauseAll(false);
        downloader.pauseAll(true);
    }

    public void removeTask(DownloadEntity task) {
        // Deletes by group id and task id, so task must be non-null; the remove event then carries
        // the caller's entity.
        downloader.deleteTask(task.getGroupId(), task.getTaskId());

        EventBus.getInstance()
                .post(new DownloadEvent(task, DownloadEvent.TYPE_REMOVE));

    }

    /**
     * Starts (resumes) a stopped, paused or failed task: the callers use it for those states.
     */
    public void stopTask(DownloadEntity task) {
        // Submits with queueing on, like dispatchTask with onlyCreate false, but posts no add
        // event.
        downloader.submitTask(task, true, null);

    }

    public void clearDownloading() {
        downloader.pauseAll(false);

    }

    /**
     * The flag goes straight to the library's scheduling switch: while it is off, no queued task
     * starts.
     */
    public void setQueueEnabled(boolean wifiOnly) {
        // The value passes through unchanged; dispatchTask passes false for create-only
        // submissions and true otherwise.
        downloader.setScheduling(wifiOnly);
    }

    /**
     * Pauses the task: the callers use it for waiting and running tasks.
     */
    public void updateTask(DownloadEntity mission) {


        // Uses the same group id and task id pair as removeTask, and posts no event.
        downloader.pauseTask(mission.getGroupId(), mission.getTaskId());

    }
}
