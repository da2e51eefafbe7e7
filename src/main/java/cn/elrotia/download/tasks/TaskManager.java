/*
 * Keeps download tasks in two sorted lists, running and pending, saves each task's entity through
 * TaskDao, and starts or pauses tasks so that at most maxRunning run while the network is up and
 * scheduling is on. Tasks report back through the TaskListener callbacks, which write the entity,
 * move the task or free its slot, then post a numbered event through DownloadManager. One
 * read-write lock guards both lists and those writes. The query methods read rows from the DAO and
 * swap in the live entity of queued tasks. createTask alone builds task objects, chosen by task
 * type.
 */
package cn.elrotia.download.tasks;

import android.content.Context;
import android.text.util.Linkify;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.DownloadListener2;
import cn.elrotia.download.DownloadUtils;
import cn.elrotia.download.dao.DownloadDaoMaster;
import cn.elrotia.download.dao.DownloadDaoSession;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.download.dao.TaskDao;

import com.bokecc.sdk.mobile.util.HttpUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TaskManager implements TaskListener, LinkifyFilterProvider {

    private static final boolean DEBUG = false;
    private static final String TAG = "DM-TaskManager";

    private static final int DEFAULT_MAX_RUNNING = 5;

    private final Context context;

    private final TaskDao taskDao;

    /**
     * Both lists are guarded by queueLock. removeTask and findTask look in running before pending
     * and act on the first match only.
     */
    private final SortedTaskList runningTasks;
    private final SortedTaskList pendingTasks;

    /**
     * Key pairs handed to VideoDownloadTask: the hd pair for task type 2, the other pair for type
     * 4.
     */
    private String hdAppId;
    private String hdAppSecret;
    private String appId;
    private String appSecret;
    /**
     * When false, scheduleTasks returns at once and the lists stay as they are.
     */
    private AtomicBoolean schedulingEnabled;
    private Linkify.TransformFilter transformFilter;
    /**
     * Given to OkHttpDownloadTask for task type 3; it is null until setListener is called.
     */
    private HttpClientProvider listener;
    private final ReentrantReadWriteLock queueLock;

    /**
     * Read on each scheduling pass. setMaxRunning does not run a pass itself, so a new limit takes
     * effect on the next one.
     */
    private int maxRunning;

    /**
     * Reverses DownloadTask's natural order by comparing rhs to lhs. Only sortQueues uses it.
     */
    private Comparator<DownloadTask> taskComparator = new Comparator<DownloadTask>() {
        @Override
        public int compare(DownloadTask lhs, DownloadTask rhs) {
            return rhs.compareTo(lhs);
        }
    };

    /**
     * Keeps the application context, so the stored context is not tied to any caller's activity.
     * It opens a new DAO session for its own TaskDao and turns off the HTTP utility's logging.
     */
    public TaskManager(Context context) {
        this.context = context.getApplicationContext();
        this.runningTasks = new SortedTaskList();
        this.pendingTasks = new SortedTaskList();
        this.queueLock = new ReentrantReadWriteLock();
        this.maxRunning = DEFAULT_MAX_RUNNING;
        this.hdAppId = "YOUR_HD_APP_ID";
        this.hdAppSecret = "YOUR_HD_APP_SECRET";
        this.appId = "YOUR_APP_ID";
        this.appSecret = "YOUR_APP_SECRET";
        this.schedulingEnabled = new AtomicBoolean(true);
        this.transformFilter = null;
        this.listener = null;

        final DownloadDaoMaster master = DownloadDaoMaster.newMaster(this.context);
        final DownloadDaoSession session = master.newSession();
        this.taskDao = session.getDownloadDao();

        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.CLOSE;
    }

    /**
     * Saves the entity before queueing, so the row exists by the time the pass started by
     * enqueueTask may start the task.
     */
    @Override
    public void onQueued(DownloadTask download) {
        queueLock.writeLock().lock();
        try {
            taskDao.insertOrReplace(download.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        enqueueTask(download);

        DownloadManager.getInstance().postEvent(5, null, download.info);
    }

    /**
     * The row is written before the state is set to 1, so the stored row keeps the earlier state
     * until a later write. The task then goes back to pending and a pass runs.
     */
    @Override
    public void onFinished(DownloadTask download) {
        queueLock.writeLock().lock();
        try {
            taskDao.insertOrReplace(download.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        download.info.setTaskState(1);
        enqueueTask(download);

        DownloadManager.getInstance().postEvent(1, null, download.info);
    }

    /**
     * scheduleNext drops the task from whichever list holds it and fills its slot from pending.
     */
    @Override
    public void onCompleted(DownloadTask download) {
        queueLock.writeLock().lock();
        try {
            // The finished row stays, with state 8, for the finished-task queries.
            taskDao.insertOrReplace(download.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        scheduleNext(download);

        DownloadManager.getInstance().postEvent(8, null, download.info);
    }

    /**
     * Runs a pass without moving this task, which keeps its place in its list.
     */
    @Override
    public void onConnected(DownloadTask download) {
        queueLock.writeLock().lock();
        try {
            taskDao.insertOrReplace(download.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        scheduleTasks();

        DownloadManager.getInstance().postEvent(6, null, download.info);
    }

    /**
     * Only a forced call writes, and update() changes an existing row by id. Ordinary progress
     * reaches listeners through the event but not the database.
     */
    @Override
    public void onProgress(DownloadTask task, boolean force) {
        if (force) {
            queueLock.writeLock().lock();
            try {
                taskDao.update(task.info);
            } finally {
                queueLock.writeLock().unlock();
            }
        }

        DownloadManager.getInstance().postEvent(3, null, task.info);
    }

    /**
     * The row is deleted rather than kept, so a cancelled task drops out of every DAO query; then
     * its slot is freed.
     */
    @Override
    public void onCancelled(DownloadTask task) {
        queueLock.writeLock().lock();
        try {
            taskDao.deleteTask(task.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        scheduleNext(task);

        DownloadManager.getInstance().postEvent(7, null, task.info);
    }

    @Override
    public void onStopped(DownloadTask task) {
        queueLock.writeLock().lock();
        try {
            taskDao.insertOrReplace(task.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        // Unlike onCompleted and onError, no scheduling pass runs: pauseTask has already taken
        // the task out of its queue, and a task paused by the scheduler was put back in pending.
        DownloadManager.getInstance().postEvent(2, null, task.info);
    }

    /**
     * The failed entity is saved and its slot given to the next pending task. The error travels
     * with event 4.
     */
    @Override
    public void onError(DownloadTask task, DownloadException error) {
        queueLock.writeLock().lock();
        try {
            taskDao.insertOrReplace(task.info);
        } finally {
            queueLock.writeLock().unlock();
        }

        scheduleNext(task);

        DownloadManager.getInstance().postEvent(4, error, task.info);
    }

    @Override
    public void onStarted(DownloadTask task) {
        // Writes nothing and leaves the queues as they are: the task keeps its running slot until
        // it completes, fails, is paused or is cancelled.
        DownloadManager.getInstance().postEvent(1, null, task.info);
    }

    /**
     * Takes every task out of both lists under the lock, then calls pauseTask outside it, so
     * callbacks caused by each pause can take the lock themselves. Tasks in state 4 are skipped
     * unless allowFinished is true, and those skipped tasks are no longer in either list.
     */
    public void pauseAll(boolean allowFinished) {
        final List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        queueLock.writeLock().lock();
        try {
            tasks.addAll(pendingTasks);
            tasks.addAll(runningTasks);

            pendingTasks.clear();
            runningTasks.clear();
        } finally {
            queueLock.writeLock().unlock();
        }

        for (DownloadTask task : tasks) {
            if (allowFinished
                    || task.info.getTaskState() != 4) {
                task.pauseTask();
            }
        }

    }

    /**
     * Uses the same snapshot-and-clear as pauseAll, then calls stopTask on every task with no
     * state filter. Both lists stay empty until callbacks such as onQueued add tasks back.
     */
    public void resumeAll() {
        final List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        queueLock.writeLock().lock();
        try {
            tasks.addAll(pendingTasks);
            tasks.addAll(runningTasks);

            pendingTasks.clear();
            runningTasks.clear();
        } finally {
            queueLock.writeLock().unlock();
        }

        for (DownloadTask task : tasks) {
            task.stopTask();
        }
    }

    /**
     * Removing the task first is what lets onStopped skip scheduling. The write lock is reentrant,
     * so a callback run on this thread during pauseTask can take it again. An unknown key does
     * nothing.
     */
    public void pauseTask(long groupId, String taskId) {
        final DownloadTask removed = removeTask(groupId, taskId);
        if (removed == null) {
            return;
        }

        queueLock.writeLock().lock();
        try {
            removed.pauseTask();
        } finally {
            queueLock.writeLock().unlock();
        }
    }

    /**
     * Like pauseTask, but calls stopTask on the removed task.
     */
    public void resumeTask(long groupId, String taskId) {
        final DownloadTask removed = removeTask(groupId, taskId);
        if (removed == null) {
            return;
        }

        queueLock.writeLock().lock();
        try {
            removed.stopTask();
        } finally {
            queueLock.writeLock().unlock();
        }
    }

    /**
     * Unlike resumeAll, matching tasks stay in their lists. Tasks are matched by group id alone,
     * and stopTask is called after the lock is released.
     */
    public void resumeById(long groupId) {
        final List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        queueLock.writeLock().lock();
        for (DownloadTask task : pendingTasks) {
            if (task.matchesId(groupId)) {
                tasks.add(task);
            }
        }
        for (DownloadTask task : runningTasks) {
            if (task.matchesId(groupId)) {
                tasks.add(task);
            }
        }
        queueLock.writeLock().unlock();

        for (DownloadTask task : tasks) {
            task.stopTask();
        }
    }

    /**
     * Selects tasks by group id alone. A task is paused when downloadingOnly is true or its state
     * is not 4, and it stays in its list.
     */
    public void pauseByTaskId(long groupId, boolean downloadingOnly) {
        final List<DownloadTask> tasks = new LinkedList<DownloadTask>();
        queueLock.writeLock().lock();
        for (DownloadTask task : pendingTasks) {
            if (task.matchesId(groupId)) {
                tasks.add(task);
            }
        }
        for (DownloadTask task : runningTasks) {
            if (task.matchesId(groupId)) {
                tasks.add(task);
            }
        }
        queueLock.writeLock().unlock();

        for (DownloadTask task : tasks) {
            if (downloadingOnly || task.info.getTaskState() != 4) {
                task.pauseTask();
            }
        }
    }

    /**
     * Cancels the task: its files are deleted, and onCancelled deletes its row and frees its slot.
     */
    public void deleteTask(long groupId, String taskId) {
        DownloadTask task = removeTask(groupId, taskId);

        // A task in neither queue is rebuilt from its row, so that it can be cancelled; createTask
        // rewrites that row with state 1 first. With no row either, nothing happens.
        if (task == null) {
            // Check if missing from queue, so we need to create
            final DownloadEntity fromDao = taskDao.findByIdAndKey(groupId, taskId);
            if (fromDao != null) {
                task = createTask(fromDao);
            }
        }

        if (task != null) {
            task.cancelTask();
        }
    }

    /**
     * Submits every entity that getUnfinishedTasks returns, with autoStart on and no listeners.
     * New ones are created and queued; ones already queued are updated and trigger a pass.
     */
    public void startAll() {
        final List<DownloadEntity> notFinished = getUnfinishedTasks();

        for (DownloadEntity task : notFinished) {
            submitTask(task, true, null);
        }
    }

    /**
     * Same as startAll, but leaves out entities in state 7 or 6.
     */
    public void startAllNotFinished() {
        List<DownloadEntity> notFinished = getUnfinishedTasks();

        for (DownloadEntity task : notFinished) {
            if (task.getTaskState() != 7 && task.getTaskState() != 6) {
                submitTask(task, true, null);
            }
        }
    }

    /**
     * Called from onCompleted, onCancelled and onError. It frees the task's slot whichever list
     * held it, then refills from pending.
     */
    void scheduleNext(DownloadTask task) {
        DownloadEntity download = task.info;

        removeTask(download.getGroupId(), download.getTaskId());

        scheduleTasks();
    }

    private DownloadTask findTask(final long groupId, final String taskId) {
        try {
            queueLock.readLock().lock();
            final DownloadTask found = findInQueue(runningTasks, groupId, taskId);
            return found != null ? found : findInQueue(pendingTasks, groupId, taskId);
        } finally {
            queueLock.readLock().unlock();
        }
    }

    private DownloadTask findInQueue(Collection<DownloadTask> queue, long groupId, String taskId) {
        for (DownloadTask task : queue) {
            if (task.matchesIdAndUrl(groupId, taskId)) {
                return task;
            }
        }
        return null;
    }

    /**
     * Returns null when neither list holds the key. Only the first match is removed, so a
     * duplicate with the same key would stay behind.
     */
    private DownloadTask removeTask(final long groupId, final String taskId) {
        try {
            queueLock.writeLock().lock();
            final DownloadTask removed = removeFromQueue(runningTasks, groupId, taskId);
            return removed != null ? removed : removeFromQueue(pendingTasks, groupId,
                    taskId);
        } finally {
            queueLock.writeLock().unlock();
        }
    }

    private DownloadTask removeFromQueue(Collection<DownloadTask> queue, long groupId,
                                         String taskId) {
        final Iterator<DownloadTask> i = queue.iterator();
        while (i.hasNext()) {
            final DownloadTask task = i.next();
            if (task.matchesIdAndUrl(groupId, taskId)) {
                i.remove();
                return task;
            }
        }
        return null;
    }

    /**
     * Removing any queued task with the same key and appending to pending happen under one hold of
     * the write lock, so no pass sees the task in both lists. The pass runs after the lock is
     * released.
     */
    void enqueueTask(DownloadTask task) {
        final DownloadEntity download = task.info;

        queueLock.writeLock().lock();
        removeTask(download.getGroupId(), download.getTaskId());

        pendingTasks.add(task);

        queueLock.writeLock().unlock();

        scheduleTasks();
    }

    /**
     * For a task already queued, the argument's descriptive fields are copied onto the queued
     * entity, which is saved and returned; callers must use the return value, not the argument.
     * Otherwise createTask saves the entity and builds a task, which joins pending only when
     * autoStart is true. With autoStart false the new task is kept in neither list.
     */
    public DownloadEntity submitTask(DownloadEntity download, boolean autoStart,
                                     List<DownloadListener2> listeners) {
        DownloadTask existing = findTask(download.getGroupId(), download.getTaskId());
        if (existing != null) {
            copyFields(download, existing.info);

            existing.info.setUpdateTime(new Date());
            existing.info.updateDownloadedSize();
            taskDao.update(existing.info);

            notifyBatch(listeners);

            existing.pauseIfIdle();

            if (autoStart) {
                scheduleTasks();
            }
            return existing.info;
        } else {
            DownloadTask task = createTask(download);

            notifyBatch(listeners);

            task.pauseIfIdle();

            if (autoStart) {
                queueLock.writeLock().lock();
                pendingTasks.add(task);
                queueLock.writeLock().unlock();

                scheduleTasks();
            }
            return task.info;
        }
    }

    /**
     * A call made while a pass runs waits for the write lock and then runs its own pass. With no
     * network nothing is started, and nothing here retries later.
     */
    private void scheduleTasks() {
        if (!schedulingEnabled.get() || !DownloadUtils.isNetworkAvailable(context)) {
            return;
        }

        try {
            queueLock.writeLock().lock();

            // Each turn either starts the head of pending, or trims running down to maxRunning and
            // ends the pass.
            while (pendingTasks.size() > 0) {
                // Pause running tasks from the tail to make room for the head of the pending queue
                if (runningTasks.size() > 0 &&
                        runningTasks.getLast().compareTo(pendingTasks.getFirst()) < 0) {
                    // With maxRunning 2 and two running, a pending head that outranks the tail
                    // makes this loop pause the tail once, leaving one running, so the head starts
                    // below. The paused task returns to pending and competes again on the next
                    // turn.
                    while (runningTasks.size() >= maxRunning) {
                        DownloadTask last = runningTasks.pollLast();
                        last.pauseTask();
                        pendingTasks.add(last);
                    }
                }

                // With maxRunning 0 or less this test never passes, so nothing starts.
                if (runningTasks.size() < maxRunning) {
                    DownloadTask next = pendingTasks.pollFirst();
                    next.startThread();
                    runningTasks.add(next);
                } else {

                    // Reached when running is already full. It pauses tasks only when the limit
                    // was lowered: 5 running with maxRunning set to 3 pauses the last two.
                    while (runningTasks.size() > maxRunning) {
                        DownloadTask last = runningTasks.pollLast();
                        last.pauseTask();
                        pendingTasks.add(last);
                    }

                    break;
                }
            }

        } finally {
            queueLock.writeLock().unlock();
        }
    }

    /**
     * Reads rows through listByState using the group id. Rows in state 3 or 1 are replaced by
     * their queued entity, or reported as state 5 when no queued task has them.
     */
    public List<DownloadEntity> getDownloadsById(long groupId) {
        final List<DownloadEntity> tasks = taskDao.listByState(groupId);
        return resolveRunningTasks(tasks);
    }

    public List<DownloadEntity> getDownloadsBetween(long groupIdFrom, long groupIdTo) {
        final List<DownloadEntity> tasks = taskDao.listBetween(groupIdFrom, groupIdTo);
        return resolveRunningTasks(tasks);
    }

    /**
     * taskId is used as a prefix within the group, not as an exact key.
     */
    public List<DownloadEntity> getTasksByKey(long groupId, String taskId) {
        final List<DownloadEntity> tasks = taskDao.listByIdAndPrefix(groupId, taskId);
        return resolveRunningTasks(tasks);
    }

    public List<DownloadEntity> getTasksByPrefix(String taskPrefix) {
        final List<DownloadEntity> tasks = taskDao.listByNamePrefix(taskPrefix);
        return resolveRunningTasks(tasks);
    }

    /**
     * A queued task's live entity is returned as is. A stored row left at state 3 or 1 with no
     * queued task is reported as 5, in memory only, since nothing writes it back.
     */
    public DownloadEntity getDownloadTask(long groupId, String taskId) {
        final DownloadTask task = findTask(groupId, taskId);
        if (task != null) {
            return task.info;
        }

        final DownloadEntity download = taskDao.findByIdAndKey(groupId, taskId);
        if (download != null) {
            download.updateDownloadedSize();
            if (download.getTaskState() == 3 || download.getTaskState() == 1) {
                download.setTaskState(5);
            }
        }
        return download;
    }

    /**
     * Returns only rows in state 8, across all groups. The next three methods narrow that by
     * group, by group range and by prefix.
     */
    public List<DownloadEntity> getAllTasks() {
        return taskDao.listFinished();
    }

    public List<DownloadEntity> getTasksById(long groupId) {
        return taskDao.listCompletedById(groupId);
    }

    public List<DownloadEntity> getTasksBetween(long groupIdFrom, long groupIdTo) {
        return taskDao.listFinishedBetween(groupIdFrom, groupIdTo);
    }

    public List<DownloadEntity> getTasksByPrefixAll(String taskPrefix) {
        return taskDao.listFinishedByPrefix(taskPrefix);
    }

    /**
     * Rows not in state 8, passed through resolveTaskStates so that queued tasks appear with their
     * live entity.
     */
    public List<DownloadEntity> getUnfinishedTasks() {
        return resolveTaskStates(taskDao.listNotFinished());
    }

    public List<DownloadEntity> getUnfinishedById(long groupId) {
        return resolveTaskStates(taskDao.listUnfinishedById(groupId));
    }

    public List<DownloadEntity> getUnfinishedBetween(long groupIdFrom, long groupIdTo) {
        return resolveTaskStates(taskDao.listNotFinishedBetween(groupIdFrom, groupIdTo));
    }

    public List<DownloadEntity> getUnfinishedByPrefix(String taskPrefix) {
        return resolveTaskStates(taskDao.listNotFinishedByPrefix(taskPrefix));
    }

    /**
     * Copies both lists under the read lock, pending first and then running, so callers iterate a
     * snapshot. The entities themselves are the live objects the tasks keep updating.
     */
    public List<DownloadEntity> getAllQueuedTasks() {
        List<DownloadTask> tempList;

        queueLock.readLock().lock();
        try {
            tempList = new ArrayList<DownloadTask>(
                    runningTasks.size() + pendingTasks.size());
            tempList.addAll(pendingTasks);
            tempList.addAll(runningTasks);
        } finally {
            queueLock.readLock().unlock();
        }

        final List<DownloadEntity> tasks = new ArrayList<DownloadEntity>(tempList.size());

        for (DownloadTask task : tempList) {
            tasks.add(task.info);
        }

        return tasks;
    }

    /**
     * Both bounds are inclusive, matching the DAO's BETWEEN: a range of 10 to 20 keeps 10 and 20.
     */
    public List<DownloadEntity> filterQueuedBetween(long groupIdFrom, long groupIdTo) {
        List<DownloadEntity> tasks = new ArrayList<>();

        List<DownloadEntity> all = getAllQueuedTasks();

        for (DownloadEntity entity : all) {
            if (entity.getGroupId() >= groupIdFrom && entity.getGroupId() <= groupIdTo) {
                tasks.add(entity);
            }
        }
        return tasks;
    }

    /**
     * Uses plain startsWith, so unlike the DAO's LIKE prefix it is case-sensitive and treats % and
     * _ as literal characters.
     */
    public List<DownloadEntity> filterQueuedByPrefix(String taskPrefix) {
        List<DownloadEntity> tasks = new ArrayList<>();

        List<DownloadEntity> all = getAllQueuedTasks();
        for (DownloadEntity entity : all) {
            if (entity.getTaskId().startsWith(taskPrefix)) {
                tasks.add(entity);
            }
        }
        return tasks;
    }

    public List<DownloadEntity> getAllDownloads() {
        return resolveRunningTasks(taskDao.listAll());
    }

    /**
     * Only rows in state 3 or 1 are matched against the queues. A queued task's entity replaces
     * the row; an unqueued row is reported as 5 without refreshing its size. Every other row gets
     * updateDownloadedSize.
     */
    private List<DownloadEntity> resolveRunningTasks(List<DownloadEntity> downloads) {
        List<DownloadEntity> resolved = new LinkedList<DownloadEntity>();

        queueLock.readLock().lock();

        try {

            for (DownloadEntity download : downloads) {
                if (download.getTaskState() == 3
                        || download.getTaskState() == 1) {
                    DownloadTask running = findInQueue(runningTasks, download.getGroupId(),
                            download.getTaskId());
                    if (running == null) {
                        running = findInQueue(pendingTasks, download.getGroupId(),
                                download.getTaskId());
                    }

                    if (running == null) {
                        download.setTaskState(5);
                        resolved.add(download);
                    } else {
                        resolved.add(running.info);
                    }
                } else {
                    download.updateDownloadedSize();
                    resolved.add(download);
                }
            }

        } finally {
            queueLock.readLock().unlock();
        }

        return resolved;
    }

    /**
     * Unlike resolveRunningTasks, every row is matched against the queues. A queued task whose
     * live state has reached 8 is left out, which keeps finished tasks out of the result. Unqueued
     * rows at 3 or 1 become 5 and have their size refreshed.
     */
    private List<DownloadEntity> resolveTaskStates(List<DownloadEntity> tasks) {
        List<DownloadEntity> resolved = new LinkedList<DownloadEntity>();

        queueLock.readLock().lock();

        try {

            for (DownloadEntity download : tasks) {
                DownloadTask runningTask = findInQueue(runningTasks, download.getGroupId(),
                        download.getTaskId());
                if (runningTask == null) {
                    runningTask = findInQueue(pendingTasks, download.getGroupId(),
                            download.getTaskId());
                }
                if (runningTask != null) {
                    if (runningTask.info.getTaskState() != 8) {
                        resolved.add(runningTask.info);
                    }
                } else {
                    if (download.getTaskState() == 3
                            || download.getTaskState() == 1) {
                        download.setTaskState(5);
                        download.updateDownloadedSize();
                        resolved.add(download);
                    } else {
                        resolved.add(download);
                    }
                }
            }

        } finally {
            queueLock.readLock().unlock();
        }

        return resolved;
    }

    /**
     * Re-sorts both lists with the reversed comparator, then runs a pass so the new order can
     * start or pause tasks.
     */
    public void sortQueues() {
        queueLock.writeLock().lock();

        Collections.sort(runningTasks, taskComparator);
        Collections.sort(pendingTasks, taskComparator);

        queueLock.writeLock().unlock();

        scheduleTasks();
    }

    /**
     * Finds the stored row by id or by key. With none, the entity is inserted as new: its id is
     * cleared, both times are stamped and any files at its paths are deleted. With a row whose URL
     * differs, the old row and files go and the id is cleared, so insertOrReplace adds a fresh
     * row. Either way the argument's fields are copied on, the state is set to 1 and the row is
     * written.
     */
    private DownloadTask createTask(DownloadEntity download) {
        queueLock.writeLock().lock();

        DownloadEntity existing;

        try {
            existing = taskDao.findExisting(download);
            if (existing == null) {
                download.setId(null);
                download.setCreateTime(new Date());
                download.setUpdateTime(new Date());
                download.deleteFiles();

                taskDao.insert(download);

                existing = download;
            } else {
                // The incoming entity must carry a non-null task URL here, because equals is
                // called on it.
                if (!download.getTaskUrl().equals(existing.getTaskUrl())) {
                    taskDao.delete(existing);
                    existing.deleteFiles();
                    existing.setId(null);
                    existing.setCreateTime(new Date());
                }
                copyFields(download, existing);

                existing.setTaskState(1);
                existing.setUpdateTime(new Date());
                existing.updateDownloadedSize();

                taskDao.insertOrReplace(existing);
            }
        } finally {
            queueLock.writeLock().unlock();
        }

        // Types 1, 5, 6 and any other unlisted type get HttpUrlConnectionTask. Types 2 and 4 get
        // VideoDownloadTask with the hd or the plain key pair. Type 3 gets OkHttpDownloadTask with
        // the HttpClientProvider, which may be null.
        if (1 == existing.getTaskType()) {
            return new HttpUrlConnectionTask(context, existing, this);
        } else if (2 == existing.getTaskType()) {
            return new VideoDownloadTask(context,existing,this,this,hdAppId,hdAppSecret);
        } else if (4 == existing.getTaskType()) {
            return new VideoDownloadTask(context, existing, this,this, appId, appSecret);
        } else if (3 == existing.getTaskType()) {
            return new OkHttpDownloadTask(context, existing, this,listener);
        } else if (5 == existing.getTaskType() || 6 == existing.getTaskType()) {
            return new HttpUrlConnectionTask(context, existing, this);
        }
        return new HttpUrlConnectionTask(context, existing, this);
    }

    /**
     * Registers the listeners with the DownloadManager singleton, which posts every event. The
     * null batch from startAll is passed straight on.
     */
    public void notifyBatch(List<DownloadListener2> batch) {
        DownloadManager.getInstance().addListeners(batch);
    }

    /**
     * Registers the listener and returns DownloadManager.addListener's result; isDownloaded below
     * removes it the same way.
     */
    public boolean isDownloading(DownloadListener2 listener) {
        return DownloadManager.getInstance().addListener(listener);
    }

    public boolean isDownloaded(DownloadListener2 listener) {
        return DownloadManager.getInstance().removeListener(listener);
    }

    /**
     * Copies the descriptive fields only. The target's id, state, times and sizes are left alone.
     */
    private void copyFields(DownloadEntity source, DownloadEntity target) {
        target.setCachePath(source.getCachePath());
        target.setChecksum(source.getChecksum());
        target.setFileName(source.getFileName());
        target.setGroupIcon(source.getGroupIcon());
        target.setGroupName(source.getGroupName());
        target.setSavePath(source.getSavePath());
        target.setTaskName(source.getTaskName());
        target.setTaskType(source.getTaskType());
        target.setTaskUrl(source.getTaskUrl());
    }

    private void dumpTasks(String msg) {
        try {
            queueLock.readLock().lock();

            String dump = "Tasks dump, running count: " + runningTasks.size()
                    + ", pending count: " + pendingTasks.size();
            dump += ", msg: " + msg;
            for (DownloadTask task : runningTasks) {
                dump += "Running task dump: " + task.info;
            }
            for (DownloadTask task : pendingTasks) {
                dump += "Pending task dump: " + task.info;
            }
        } finally {
            queueLock.readLock().unlock();
        }
    }

    /**
     * Tasks built before this call keep the key strings they were given; only tasks created
     * afterwards see the new pair.
     */
    public void setKeys(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setHdKeys(String hdAppId, String hdAppSecret) {
        this.hdAppId = hdAppId;
        this.hdAppSecret = hdAppSecret;
    }

    public int getMaxRunning() {
        return maxRunning;
    }

    public void setMaxRunning(int maxRunning) {
        this.maxRunning = maxRunning;
    }

    /**
     * Enabling runs a pass at once. Disabling only stops later passes, so tasks already running
     * keep running.
     */
    public void setScheduling(boolean enabled) {

        schedulingEnabled.set(enabled);

        scheduleTasks();
    }

    /**
     * Returns null until setTransformFilter is called.
     */
    @Override
    public Linkify.TransformFilter getFilter() {
        return transformFilter;
    }

    public void setTransformFilter(Linkify.TransformFilter transformFilter) {
        this.transformFilter = transformFilter;
    }

    public void setListener(HttpClientProvider listener) {
        this.listener = listener;
    }
}
