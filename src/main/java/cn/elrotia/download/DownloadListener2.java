/*
 * Callback contract with one method per download state change, each handed the affected entity.
 * Only onError also receives the failure, as a DownloadException carrying its error code.
 */
package cn.elrotia.download;

import cn.elrotia.download.dao.DownloadEntity;

/**
 * Receives the download events that tasks.DownloadManager dispatches, one method per event type.
 */
public interface DownloadListener2 {

    void onStart(DownloadEntity entity);

    void onPause(DownloadEntity entity);

    void onProgress(DownloadEntity entity);

    /**
     * error.getErrorCode() is 0 when the failure was raised without a code.
     */
    void onError(DownloadEntity entity, DownloadException error);

    void onStop(DownloadEntity entity);

    void onRetry(DownloadEntity entity);

    void onCancel(DownloadEntity entity);

    void onComplete(DownloadEntity entity);
}
