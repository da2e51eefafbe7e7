// Stand-in for BokeCC (CC video) SDK (not served by any registry): the video service is not available here, so every download fails with REQUEST_FAIL.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.bokecc.sdk.mobile.play.PlayUrlProvider;

import java.io.File;

public class Downloader {

    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final File file;
    private final String videoId;
    private int status = WAIT;
    /**
     * The setters store timeOut, https, reconnectLimit, definition and playUrlProvider, but this
     * stub never reads them, whereas the SDK applies them to its download requests.
     */
    private int timeOut;
    private boolean https;
    private int reconnectLimit;
    private int definition;
    private DownloadListener listener;
    private PlayUrlProvider playUrlProvider;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
    }

    public Downloader(File file, String videoId, String userId, String apiKey, String verificationCode) {
        this(file, videoId, userId, apiKey);
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setReconnectLimit(int reconnectLimit) {
        this.reconnectLimit = reconnectLimit;
    }

    public void setDownloadDefinition(int definition) {
        this.definition = definition;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setPlayUrlProvider(PlayUrlProvider playUrlProvider) {
        this.playUrlProvider = playUrlProvider;
    }

    public int getStatus() {
        return status;
    }

    /** Starts the download: the service is not available, so the listener gets REQUEST_FAIL and the download pauses. */
    public void start() {
        fail();
    }

    /**
     * Fails at once, just like start(), whereas the SDK's resume carries on a partly downloaded
     * file.
     */
    public void resume() {
        fail();
    }

    private void fail() {
        setStatus(PAUSE);
        if (listener != null) {
            listener.handleException(new HuodeException(ErrorCode.REQUEST_FAIL, "video download not available"), status);
        }
    }

    public void pause() {
        if (status == DOWNLOAD || status == WAIT) {
            setStatus(PAUSE);
        }
    }

    public void cancel() {
        setStatus(WAIT);
        if (listener != null) {
            listener.handleCancel(videoId);
        }
    }

    /** Forgets the progress so the next start begins again. */
    public void reset() {
        status = WAIT;
    }

    private void setStatus(int newStatus) {
        status = newStatus;
        if (listener != null) {
            listener.handleStatus(videoId, newStatus);
        }
    }
}
