/*
 * Adapts a video Downloader that works asynchronously through listener callbacks to the blocking
 * executeDownload contract of DownloadTask. executeDownload builds or reuses the Downloader,
 * starts or resumes it according to its status, then blocks the worker on a one-shot latch. The
 * callbacks write progress and any error into the shared entity and the error field, and count the
 * latch down on statuses 300 and 400, on errors, on cancel, and on a pending control request. The
 * stop, wait and cancel notifications also pause or cancel the Downloader and release the latch,
 * so run can continue.
 */
package cn.elrotia.download.tasks;

import android.content.Context;
import android.text.TextUtils;
import android.text.util.Linkify;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.bokecc.sdk.mobile.exception.HuodeException;
import com.bokecc.sdk.mobile.play.PlayUrlProvider;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.DownloadUtils;
import cn.elrotia.download.dao.DownloadEntity;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

class VideoDownloadTask extends DownloadTask implements DownloadListener {

    /**
     * Each countdown that ends the wait hits the latch at most once in effect, because countDown
     * on a latch already at zero does nothing.
     */
    private CountDownLatch readyLatch;
    private static final String TAG4 = "VideoTask";
    private Downloader downloader;
    /**
     * createDownloader uses these defaults when the entity carries no id or secret.
     */
    private String defaultAppId = "YOUR_APP_ID";
    private String defaultAppSecret = "YOUR_APP_SECRET";
    private static final int TIMEOUT_MS = 30 * 1000;
    private final LinkifyFilterProvider urlFilterProvider;

    VideoDownloadTask(Context context, DownloadEntity info, TaskListener listener, LinkifyFilterProvider urlFilterProvider,
                      String defaultAppId, String defaultAppSecret) {
        this(context, info, listener, urlFilterProvider);
        this.defaultAppId = defaultAppId;
        this.defaultAppSecret = defaultAppSecret;
    }

    VideoDownloadTask(Context context, DownloadEntity info, TaskListener listener, LinkifyFilterProvider urlFilterProvider) {
        super(context, info, listener);
        this.urlFilterProvider = urlFilterProvider;
    }

    private void releaseLatch() {
        if (readyLatch != null) {
            readyLatch.countDown();
        }
    }

    private Downloader createDownloader(final String videoId) throws IOException {
        // Credentials from the entity take priority, and empty ones fall back to the defaults.
        final File videoFile = new File(info.getSavePath());
        String appId = info.getUserId();
        String appSecret = info.getApiKey();
        if (TextUtils.isEmpty(appId)) {
            appId = defaultAppId;
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = defaultAppSecret;
        }

        try {
            // Among constructors whose first parameter is File, a five-parameter one also receives
            // the verification code and any other gets four arguments; the last match in
            // declaration order is kept.
            Constructor<?>[] declaredConstructors = Downloader.class.getDeclaredConstructors();
            for (Constructor<?> item : declaredConstructors) {
                Class<?>[] genericParameterTypes = item.getParameterTypes();
                if (genericParameterTypes.length > 0) {
                    if (genericParameterTypes[0] == File.class) {
                        if (genericParameterTypes.length == 5) {
                            downloader = (Downloader) item.newInstance(videoFile, videoId, appId, appSecret, info.getVerificationCode());
                        } else {
                            downloader = (Downloader) item.newInstance(videoFile, videoId, appId, appSecret);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Applies a 30-second timeout, 2 reconnects and definition 20, and makes this task the
        // listener for the callbacks below.
        downloader.setTimeOut(VideoDownloadTask.TIMEOUT_MS);
        downloader.setHttps(info.isHttps());
        downloader.setReconnectLimit(2);
        downloader.setDownloadDefinition(20);
        downloader.setDownloadListener(this);
        return downloader;
    }

    public void applyPlayUrlProvider() {
        // Turns on redirect following for every HttpURLConnection and HttpsURLConnection in the
        // process, not just this task.
        HttpURLConnection.setFollowRedirects(true);
        HttpsURLConnection.setFollowRedirects(true);
        try {
            Class aClass = Class.forName("com.bokecc.sdk.mobile.play.PlayUrlProvider");
            if (aClass != null) {
                // A non-null filter is installed as a provider that passes each new play URL
                // through transformUrl with a null matcher.
                final Linkify.TransformFilter filter = urlFilterProvider.getFilter();
                if (filter != null) {
                    downloader.setPlayUrlProvider(new PlayUrlProvider() {
                        @Override
                        public String provideNewUrl(String url) {
                            return filter.transformUrl(null, url);
                        }
                    });
                }
            } else {
                downloader.setPlayUrlProvider(null);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyCancelled() {
        // Cancels the Downloader and frees the waiting worker before the base class deletes the
        // files.
        if (downloader != null) {
            downloader.cancel();
        }
        releaseLatch();
        super.notifyCancelled();
    }

    @Override
    public void handleCancel(String s) {
        releaseLatch();
    }

    @Override
    public void handleException(HuodeException e, int i) {
        try {
            // Storage is checked first, so an unmounted volume (21) or low space (22) replaces the
            // SDK error; three SDK codes map to 13, 11 and 5, and any other code leaves error
            // unset.
            checkStorage(new File(info.getSavePath()), MIN_FREE_SPACE_BYTES);
            if (e.getErrorCode() == ErrorCode.REQUEST_FAIL) {
                error = new DownloadException(13, e.getMessage());
            } else if (e.getErrorCode() == ErrorCode.HTTP_RESPONSE_ERROR) {
                error = new DownloadException(11, e.getMessage());
            } else if (e.getErrorCode() == ErrorCode.DRM_LOAD_DATA_FAIL) {
                error = new DownloadException(5, e.getMessage());
            }
        } catch (DownloadException e1) {
            error = e1;
        }
        releaseLatch();
    }

    @Override
    public void handleProcess(long downSize, long size, String speed) {
        // Copies the sizes into the entity; a pending pause, stop or cancel is caught here, stored
        // as error, and releases the worker so run can react.
        info.downloadedSize = downSize;
        info.setTaskSize(size);
        try {
            checkState();
            notifyProgress(false, false);
        } catch (DownloadException e) {
            error = e;
            releaseLatch();
        }
    }

    @Override
    public void handleStatus(String message, int code) {
        // Mirrors the Downloader status onto the entity: 200 and 100 only set the entity state,
        // while 300 and 400 also end the wait in executeDownload.
        if (code == 200) {
            info.setTaskState(3);
        } else if (code == 300) {
            info.setTaskState(5);
            releaseLatch();
        } else if (code == 100) {
            info.setTaskState(1);
        } else if (code == 400) {
            releaseLatch();
        }
    }

    @Override
    public void getFormat(String s) {

    }

    @Override
    protected void executeDownload() throws DownloadException {
        // A new latch for every call, since a latch that has reached zero cannot be reused.
        readyLatch = new CountDownLatch(1);
        // Built once per task from url and reused on later runs, so its status carries over
        // between runs.
        if (downloader == null) {
            try {
                downloader = createDownloader(url);
            } catch (IOException ex) {
                throw new DownloadException(4);
            }
        }
        // Status 100 starts a transfer, 300 resumes after a one-second delay on another thread,
        // 400 returns at once without notifyStarted, and 200 pauses and then resumes a second
        // later.
        if (downloader.getStatus() == 100) {
            applyPlayUrlProvider();
            downloader.start();
        } else if (downloader.getStatus() == 300) {
            //延迟一秒意义尚未确定
            Observable.just(downloader).delay(1, TimeUnit.SECONDS).doOnComplete(new Action() {
                @Override
                public void run() {
                    applyPlayUrlProvider();
                    downloader.resume();
                }
            }).subscribe();
        } else if (downloader.getStatus() == 400) {
            return;
        } else if (downloader.getStatus() == 200) {
            downloader.pause();
            Flowable.just(downloader).delay(1, TimeUnit.SECONDS).doOnComplete(new Action() {
                @Override
                public void run() {
                    applyPlayUrlProvider();
                    downloader.resume();
                }
            }).subscribe();
        }
        notifyStarted();

        try {
            // Blocks until a callback or notify method releases the latch; an interrupt also ends
            // the wait, and run's next checkState turns it into the matching control code.
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Any final status other than 400 becomes code 4, unless a callback already stored an error.
        if (downloader.getStatus() != 400 && error == null) {
            error = new DownloadException(4);
        }
    }

    @Override
    public void notifyStopped() {
        // Pauses the Downloader and frees the worker before reporting stopped.
        if (downloader != null) {
            downloader.pause();
        }
        releaseLatch();
        super.notifyStopped();
    }

    @Override
    protected void onRecover() {
        super.onRecover();
        // After a failed move or checksum, deletes the saved path and resets the Downloader so the
        // next run starts over.
        DownloadUtils.deleteRecursively(new File(info.getSavePath()));
        if (downloader != null) {
            downloader.reset();
        }
    }

    @Override
    protected void notifyWaiting() {
        // Pauses and releases the worker like notifyStopped; run reaches this on code 3, after a
        // stop request.
        if (downloader != null) {
            downloader.pause();
        }
        releaseLatch();
        super.notifyWaiting();
    }
}
