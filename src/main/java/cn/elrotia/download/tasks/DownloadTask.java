/*
 * Runs one download on its own background thread and reports each outcome to a listener. Callers
 * drive the task with startThread, pauseTask, stopTask and cancelTask, which change the shared
 * state field and interrupt the worker thread. run polls that field through checkState, which
 * turns a pause, stop or cancel into a DownloadException whose code picks the notify method in the
 * catch block. Subclasses supply executeDownload and may hook onPrepare, onRecover and onFinally.
 * After the transfer, run checks the checksum if one is set, moves the cache file to its target
 * and calls notifyCompleted.
 */
package cn.elrotia.download.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.DownloadUtils;
import cn.elrotia.download.dao.DownloadEntity;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Locale;

abstract class DownloadTask implements Runnable, Comparable<DownloadTask> {
    /**
     * Free-space threshold of 10 × 1024 × 1024 = 10,485,760 bytes that subclasses pass to
     * checkStorage; a volume reporting less free space fails with code 22.
     */
    static final long MIN_FREE_SPACE_BYTES = 10 * 1024 * 1024;
    /**
     * Minimum gap between unforced progress callbacks: a call 1,000 ms after the last one is
     * dropped, and one at 1,500 ms goes through.
     */
    private static final long PROGRESS_INTERVAL_MS = 1500;
    protected static final boolean DEBUG = false;
    private static final String TAG = "DM-Task";
    /**
     * Copied from info at the start of run and replaced by followRedirect with the resolved
     * redirect target.
     */
    String url;
    /**
     * Failure stored by executeDownload or its callbacks; run clears it before executeDownload and
     * rethrows it afterwards if it is set.
     */
    DownloadException error;
    final DownloadEntity info;
    final Context context;
    private final TaskListener listener;

    /**
     * Non-null only while run is active; when it is null, pause, stop and cancel call their notify
     * methods directly instead of interrupting.
     */
    private Thread thread;

    private long lastProgressTime;
    private static final int STATE_IDLE = -1;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_RUNNING = 3;
    private static final int STATE_STOPPED = 4;
    private static final int STATE_WAITING = 5;
    private static final int STATE_DONE = 6;
    private static final int STATE_CANCELED = 7;
    /**
     * Lifecycle value read by checkState and the control methods; STATE_WAITING marks a worker
     * started by startThread and is the only state in which notifyProgress reaches the listener.
     */
    @State
    private int state = STATE_IDLE;

    /**
     * Derived only from info, so tasks wrapping equal entities hash alike, which matches equals.
     */
    public int hashCode() {
        return 34 + info.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof DownloadTask) {
            DownloadTask other = (DownloadTask) obj;
            return this.info.equals(other.info);
        }
        return false;
    }

    /**
     * Keeps the application context rather than the one passed in, so the task does not hold on to
     * a shorter-lived context.
     */
    DownloadTask(Context context, DownloadEntity info, TaskListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.info = info;
    }

    /**
     * Reports only when state is none of canceled, stopped, paused or running; STATE_ERROR is set
     * first because notifyFailed calls the listener only in that state, and notifyFailed then
     * resets state to idle.
     */
    private void failTask(DownloadException error) {
        if (state != STATE_CANCELED && state != STATE_STOPPED && state != STATE_PAUSED && state != STATE_RUNNING) {
            if (state != STATE_ERROR)
                state = STATE_ERROR;
            notifyFailed(error);
        }
    }

    private void scheduleRetry() {
        if (state != STATE_CANCELED && state != STATE_STOPPED && state != STATE_PAUSED && state != STATE_RUNNING) {
            state = STATE_RUNNING;
            if (retryCount % 2 > 0) {
                state = STATE_IDLE;
                startThread();
            } else {
                notifyFinished();
            }
        }
    }

    private void failWithError(DownloadException error) {
        failTask(error);
    }

    protected void onPrepare() {
    }

    /**
     * Starts a worker only from idle, paused or stopped; a repeated call while state is
     * STATE_WAITING starts no second thread.
     */
    void startThread() {
        if (state == STATE_IDLE || state == STATE_PAUSED || state == STATE_STOPPED) {
            state = STATE_WAITING;
            thread = new Thread(this, "Downloader");
            thread.start();
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    public void run() {
        onPrepare();
        PowerManager.WakeLock wakeLock = null;
        try {
            // Waits retryCount seconds; an interrupt during the wait lands in the catch block as a
            // non-download exception.
            Thread.sleep(retryCount * 1000);
            // A pause, stop or cancel issued during the wait ends the run here, before any work is
            // done.
            checkState();
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            url = info.getTaskUrl();
            // An entity that has a checksum and already reports completion skips the download:
            // started and completed are both sent, and no wake lock is taken.
            if (!TextUtils.isEmpty(info.getChecksum()) && info.isCompleted()) {
                thread = null;
                notifyStarted();
                notifyCompleted();
                return;
            }
            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                // A partial wake lock with a 60-second timeout keeps the CPU running; the finally
                // block releases it if it is still held.
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Downloader");
                wakeLock.acquire(60 * 1000);
            }
            checkState();
            info.updateDownloadedSize();
            // Downloads unless the size is known and fully downloaded, and an unknown size (<= 0)
            // always downloads; for example, size 1000 with 1000 downloaded skips to verification,
            // while 400 downloaded calls executeDownload.
            if (info.getTaskSize() <= 0 || info.downloadedSize != info.getTaskSize()) {
                error = null;
                executeDownload();
                // Checked before the stored error, so a pause or cancel that arrived during the
                // transfer takes precedence over it.
                checkState();
                if (error != null) {
                    throw error;
                }
            }
            if (!TextUtils.isEmpty(info.getChecksum())) {
                if (!info.checkFile()) {
                    // A checksum mismatch gives code 31, which makes the catch block call
                    // onRecover before reporting the failure.
                    throw new DownloadException(31);
                }
            }
            if (!moveToTarget()) {
                throw new DownloadException(5);
            }
            notifyCompleted();
        } catch (Exception ex) {
            DownloadException downloadEx;
            if (ex instanceof DownloadException) {
                downloadEx = (DownloadException) ex;
            } else {
                // A non-download exception, such as the InterruptedException from sleep, is first
                // checked against state so that a pause, stop or cancel wins; otherwise it becomes
                // code 40.
                try {
                    checkState();
                    downloadEx = new DownloadException(40, ex);
                } catch (DownloadException e) {
                    downloadEx = e;
                }
            }

            // Codes 1, 2 and 3 are the ones checkState throws; code 2 (paused) maps to
            // notifyStopped and code 3 (stopped) maps to notifyWaiting.
            switch (downloadEx.getErrorCode()) {
                case 2:
                    notifyStopped();
                    break;
                case 4:
                case 11:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 40:
                    failWithError(downloadEx);
                    break;
                // Codes 5 and 31 let the subclass discard partial data through onRecover before
                // the failure is reported.
                case 5:
                    onRecover();
                    failWithError(downloadEx);
                    break;
                case 21:
                case 22:
                case 23:
                    failTask(downloadEx);
                    break;
                case 31:
                    onRecover();
                    failWithError(downloadEx);
                    break;
                case 1:
                    notifyCancelled();
                    break;
                case 3:
                    notifyWaiting();
                    break;
                default:
                    failWithError(downloadEx);
                    break;
            }
        } finally {
            // Cleared before onFinally, so control calls made after the run notify directly
            // instead of interrupting a finished thread.
            thread = null;
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            onFinally();
        }
    }

    abstract protected void executeDownload() throws DownloadException;

    private int retryCount = 0;

    private int redirectCount = 0;

    /**
     * Turns a control request stored in state into an exception: canceled gives code 1, paused
     * gives 2 and stopped gives 3; any other state returns normally.
     */
    void checkState() throws DownloadException {
        if (state == STATE_CANCELED)
            throw new DownloadException(1, "Download canceled by owner");

        if (state == STATE_PAUSED)
            throw new DownloadException(2, "Download paused");
        if (state == STATE_STOPPED) {
            throw new DownloadException(3, "Download stoped by owner");
        }
    }

    protected void onFinally() {
    }

    protected void onRecover() {
    }

    /**
     * Sets entity state 1 and local state idle, then reports through listener.onConnected.
     */
    protected void notifyPaused() {
        info.setTaskState(1);
        state = STATE_IDLE;
        if (listener != null) {
            listener.onConnected(this);
        }
    }

    protected void notifyFinished() {
        if (state == STATE_RUNNING) {
            info.setUpdateTime(new Date());
            info.setTaskState(4);
            if (listener != null) {
                state = STATE_IDLE;
                listener.onFinished(this);
            }
        }
        state = STATE_IDLE;
    }

    protected void notifyCompleted() {
        info.setTaskState(8);
        info.setUpdateTime(new Date());
        if (listener != null) {
            listener.onCompleted(this);
        }
    }

    @CallSuper
    protected void notifyStarted() {
        info.setTaskState(3);
        info.setUpdateTime(new Date());
        if (listener != null) {
            listener.onStarted(this);
        }
    }

    @CallSuper
    protected void notifyWaiting() {
        info.setUpdateTime(new Date());
        info.setTaskState(6);
        if (listener != null) {
            listener.onQueued(this);
        }
    }

    @CallSuper
    protected void notifyCancelled() {
        // Zeroes the downloaded size and deletes the entity's files before reporting, so a
        // cancelled task starts again from zero.
        info.downloadedSize = 0;
        info.deleteFiles();
        info.setTaskState(7);
        if (listener != null) {
            listener.onCancelled(this);
        }
    }

    @CallSuper
    protected void notifyFailed(DownloadException error) {
        // Reports only when state is STATE_ERROR, which failTask sets; in every case state returns
        // to idle, so startThread can run the task again.
        if (state == STATE_ERROR) {
            info.setUpdateTime(new Date());
            info.setTaskState(4);
            if (listener != null) {
                listener.onError(this, error);
            }
        }
        state = STATE_IDLE;
    }

    @CallSuper
    protected void notifyStopped() {
        info.setUpdateTime(new Date());
        info.setTaskState(5);
        if (listener != null) {
            listener.onStopped(this);
        }
    }

    @CallSuper
    protected void notifyProgress(boolean force, boolean speed) {
        long currentTimeMillis = System.currentTimeMillis();
        // Unless force is set, returns when fewer than 1500 ms have passed since the last accepted
        // call.
        if (!force && currentTimeMillis - lastProgressTime < PROGRESS_INTERVAL_MS) {
            return;
        }
        // The timestamp advances even when the state check below blocks the callback.
        lastProgressTime = currentTimeMillis;
        if (listener != null && state == STATE_WAITING) {
            listener.onProgress(this, speed);
        }
    }

    void pauseTask() {
        // Takes effect only from idle, waiting or done.
        if (state == STATE_CANCELED || state == STATE_STOPPED || state == STATE_RUNNING || state == STATE_ERROR || state == STATE_PAUSED) {
            return;
        }
        state = STATE_PAUSED;
        final Thread t = thread;
        // With a worker, the interrupt leads run to code 2; without one, notifyStopped is sent at
        // once.
        if (t != null) {
            t.interrupt();
        } else {
            notifyStopped();
        }
    }

    void stopTask() {
        // Allowed from any state except canceled, done or stopped; an interrupted worker then ends
        // with code 3.
        if (state != STATE_CANCELED && state != STATE_DONE && state != STATE_STOPPED) {
            state = STATE_STOPPED;
            final Thread t = thread;
            if (t != null) {
                t.interrupt();
            } else {
                notifyStopped();
            }
        }
    }

    /**
     * 如果当前处于闲置状态则设置为暂停状态
     */
    void pauseIfIdle() {
        if (state != STATE_IDLE) {
            return;
        }
        notifyPaused();
    }

    void cancelTask() {
        if (state == STATE_CANCELED) {
            return;
        }
        // Cancel overrides every other state; without a worker, notifyCancelled deletes the files
        // immediately.
        state = STATE_CANCELED;
        final Thread t = thread;
        if (t != null) {
            t.interrupt();
        } else {
            notifyCancelled();
        }
    }

    boolean matchesId(long id) {
        return info.getGroupId() == id;
    }

    boolean matchesIdAndUrl(long id, String url) {
        // Requires the group id to match and compares url with the entity's task id.
        return matchesId(id) && info.getTaskId().equals(url);
    }

    void checkStorage(File file, long minRequired) throws DownloadException {
        // Walks up to the nearest existing ancestor so the mount and space checks query a real
        // path; if no ancestor exists, file ends up null.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (!DownloadUtils.isMounted(file)) {
            throw new DownloadException(21, "External media not mounted while writing destination file");
        }
        long avaibleBytes = DownloadUtils.getAvailableBytes(file);
        // A reading of 0 or less is not treated as too little; for example, 5 MiB free against the
        // 10 MiB threshold fails with code 22.
        if (avaibleBytes > 0 && avaibleBytes < minRequired) {
            throw new DownloadException(22, "Insufficient space while writing destination file.");
        }
    }

    @Override
    public int compareTo(final @NonNull DownloadTask task) {
        return info.compareTo(task.info);
    }

    protected boolean moveToTarget() {
        // A zipped entity moves its own file and calls info.delete() on success; otherwise the
        // parent directory is created if needed and the cache file is renamed onto the target
        // path. Returns false if either move fails.
        if (info.isZipped()) {
            if (info.moveFileToTarget()) {
                info.delete();
                return true;
            }
        } else {
            final File target = new File(info.getTargetPath());
            if (!target.getParentFile().exists()) {
                //noinspection ResultOfMethodCallIgnored
                target.getParentFile().mkdirs();
            }
            return new File(info.getCacheFilePath()).renameTo(target);
        }
        return false;
    }

    @interface State {
    }

    void handleHttpStatus(int statusCode, String location) throws DownloadException {
        // Redirect statuses go to followRedirect, and 503 fails with code 13. Statuses 200, 206
        // and 416 fall through to deleting the cache file and zeroing the downloaded size; any
        // other status fails with 15 if it is 3xx (for example 304) and with 17 otherwise (for
        // example 404).
        switch (statusCode) {
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            case 307:
                followRedirect(location);
                break;
            case 503:
                throw new DownloadException(13, "Got 503 Service Unavailable, will retry later.");
            default:
                if (statusCode != HttpURLConnection.HTTP_PARTIAL
                        && statusCode != HttpURLConnection.HTTP_OK
                        && statusCode != 416) {
                    if (DEBUG)
                        Log.d(TAG, "Unhandled HTTP error: " + statusCode);

                    int errorCode = 17;
                    if (statusCode >= 300 && statusCode < 400) {
                        errorCode = 15;
                    }
                    throw new DownloadException(errorCode, "Http error " + statusCode);
                }

                new File(info.getCacheFilePath()).delete();
                info.downloadedSize = 0;
                break;
        }
    }


    private void followRedirect(String location) throws DownloadException {
        // Allows 7 redirects; the eighth call fails with code 16.
        if (redirectCount >= 7) {
            throw new DownloadException(16, "Too many redirects.");
        }
        if (location == null) {
            throw new DownloadException(14, "Couldn't got redirect URI.");
        }
        try {
            // A relative location resolves against the current url, so '/v2/f' keeps the current
            // scheme and host and replaces only the path.
            URI updated = new URI(this.url).resolve(new URI(location));
            String newUrl = updated.toString();
            redirectCount++;
            this.url = newUrl;
            // After url is updated, code 4 ends this run, and run reports it through
            // failWithError.
            throw new DownloadException(4);
        } catch (URISyntaxException e) {
            if (DEBUG) {
                final String fmt = "Couldn't resolve redirect URI %s for %s";
                final String message = String.format(Locale.getDefault(), fmt, location, this.url);
                Log.d(TAG, message, e);
            }
            throw new DownloadException(14, "Couldn't resolve redirect URI.");
        }
    }

}
