/*
 * Declares the lifecycle callbacks a DownloadTask reports to. Both task types here take a listener
 * in their constructor and pass it to DownloadTask.
 */
package cn.elrotia.download.tasks;

import cn.elrotia.download.DownloadException;

public interface TaskListener {
    void onQueued(DownloadTask task);

    void onStarted(DownloadTask task);

    void onConnected(DownloadTask task);

    void onCancelled(DownloadTask task);

    void onProgress(DownloadTask task, boolean forceSave);

    void onCompleted(DownloadTask task);

    void onError(DownloadTask task, DownloadException exception);

    void onStopped(DownloadTask task);

    void onFinished(DownloadTask task);
}
