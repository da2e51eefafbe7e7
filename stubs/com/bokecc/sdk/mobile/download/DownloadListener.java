// Stand-in for BokeCC (CC video) SDK (not served by any registry): told the progress and state of a video download.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.HuodeException;

public interface DownloadListener {

    void handleProcess(long downloaded, long total, String videoId);

    void handleException(HuodeException exception, int status);

    /** {@code status} is one of Downloader.WAIT, DOWNLOAD, PAUSE, FINISH. */
    void handleStatus(String videoId, int status);

    void handleCancel(String videoId);

    void getFormat(String format);
}
