/*
 * Downloads one entity with OkHttp and turns the asynchronous call into a blocking
 * executeDownload. It enqueues the call, reports start, and waits on a one-shot latch that the
 * callback or a cancel releases. The callback checks status and size in checkHeaders, then streams
 * the body to the cache file in writeBody, truncating the file on 200 and appending on 206.
 * Failures land in the inherited error field instead of being thrown from executeDownload. The
 * stop, cancel and wait hooks cancel the call and release the latch.
 */
package cn.elrotia.download.tasks;

import android.content.Context;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.DownloadUtils;
import cn.elrotia.download.dao.DownloadEntity;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

class OkHttpDownloadTask extends DownloadTask {

    private static final boolean DEBUG3 = false;
    private static final String TAG3 = "DM-OkHttpTask";
    private static final String USER_AGENT = "Downloader";
    /**
     * All three timeouts are 60 s, in milliseconds.
     */
    private static final int CONNECT_TIMEOUT = 60 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private static final int WRITE_TIMEOUT = 60 * 1000; // per network write
    private static final int BUFFER_SIZE = 8192;
    private final HttpClientProvider clientProvider;
    /**
     * Nulled after its countDown, so when both the callback and a cancel try to release it, only
     * the first one counts down through the field.
     */
    private CountDownLatch latch;
    private Call call;
    /**
     * Chosen on the first executeDownload and reused by later runs of the same task.
     */
    private OkHttpClient client;

    OkHttpDownloadTask(Context context, DownloadEntity info, TaskListener listener,
                       HttpClientProvider clientProvider) {
        super(context, info, listener);
        this.clientProvider = clientProvider;
    }

    private void releaseLatch() {
        if (latch != null) {
            latch.countDown();
            latch = null;
        }
    }

    /**
     * Releasing the latch as well lets executeDownload return even if the callback never fires.
     */
    private void cancelCall() {
        if (call != null) {
            call.cancel();
        }
        releaseLatch(); // ensure release latch.
    }

    private OkHttpClient buildClient() {

        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    private Request buildRequest(String url) {
        final Request.Builder builder = new Request.Builder();
        builder.url(url)
                .header("User-Agent", USER_AGENT)
                .header("Charset", "utf-8")
                .header("Accept-Encoding", "identity"); //fix gzip

        // Example: 2048 bytes already saved sends "bytes=2048-".
        if (info.downloadedSize > 0) { //resume
            builder.header("Range", "bytes=" + info.downloadedSize + "-");
        }

        return builder.build();
    }

    private void checkHeaders(Response response) throws DownloadException {
        final int responseCode = response.code(); //HTTP status code
        // For non-2xx codes handleHttpStatus decides. If it returns, writeBody still runs but
        // writes nothing, because it opens a sink only for 200 or 206.
        if (!response.isSuccessful()) {
            handleHttpStatus(responseCode, response.header("Location"));
            return;
        }

        final int expectResponseCode = ((info.downloadedSize > 0) ? 206 : 200);
        // The early returns below skip the size update. Example: expecting 200 but getting 206
        // throws code 17. Expecting 206 but getting 200 returns, and writeBody then overwrites the
        // file.
        if (responseCode != expectResponseCode) {

            handleHttpStatus(responseCode, "");
            if (responseCode == 206) {
                throw new DownloadException(17,
                        "Unexpected code: " + responseCode + " which expect: " + expectResponseCode);
            }
            return;
        }

        final long contentLength;
        final String transferEncoding = response.header("Transfer-Encoding");
        if (transferEncoding == null) {
            final ResponseBody body = response.body();
            // OkHttp reports -1 when the length is unknown.
            contentLength = (body != null) ? body.contentLength() : 0;
            if (contentLength > 0) {
                // Fresh 200 with length 4000 sets size 4000. A 206 resumed at 1000 with length
                // 4000 sets size 5000.
                if (responseCode == 200) {
                    info.setTaskSize(contentLength);
                    info.setTaskState(3);
                    info.setUpdateTime(new Date());
                    notifyProgress(true, true);
                } else { // partial
                    info.setTaskSize(info.downloadedSize + contentLength);
                    info.setTaskState(3);
                    info.setUpdateTime(new Date());
                    notifyProgress(true, true);
                }
            }
        } else {
            // Any Transfer-Encoding is treated as unknown length, so only "chunked" passes the
            // check below.
            contentLength = 0;
        }

        if (contentLength <= 0 && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            throw new DownloadException(14, "Can't know size of download, giving up.");
        }
    }

    private void writeBody(Response response)
            throws DownloadException {
        final ResponseBody body = response.body();
        if (body == null) {
            throw new DownloadException(4);
        }

        final File outputFile = new File(info.getCacheFilePath());
        BufferedSink sys = null;
        try {
            try {
                sys = null;
                if (response.code() == 200) {
                    // Okio.sink truncates an existing file, while appendingSink keeps its bytes
                    // and writes after them.
                    sys = Okio.buffer(Okio.sink(outputFile));
                } else if (response.code() == 206) {
                    sys = Okio.buffer(Okio.appendingSink(outputFile));
                }
                if (sys != null) {
                    final BufferedSource source = body.source();
                    if (source != null) {
                        long len;
                        // Reads up to 8192 bytes straight into the sink's buffer.
                        // emitCompleteSegments writes only full segments to disk; the rest stays
                        // buffered until flush.
                        while ((len = source.read(sys.getBuffer(), BUFFER_SIZE)) != -1) {
                            sys.emitCompleteSegments();
                            // checkState runs before the chunk is counted in downloadedSize.
                            checkState();
                            info.downloadedSize += len;
                            info.setTaskState(3);
                            notifyProgress(false, false);
                        }
                        notifyProgress(true, false);
                        sys.flush();
                        sys.close();
                    }
                }
                // When an expected total is known, the download is reported as failed unless the
                // saved byte count equals it.
                if (info.getTaskSize() > 0 && info.downloadedSize != info.getTaskSize()) {
                    // Example: task size 5000 with 4990 bytes saved throws code 4.
                    throw new DownloadException(4, "Mismatched content length");
                }

            } catch (FileNotFoundException ex) {
                throw new DownloadException(23,
                        "While opening destination file: " + ex.toString(), ex);
            } catch (IOException ex) {
                // Passes the body's declared length, which is -1 when unknown.
                checkStorage(outputFile, body.contentLength());
                throw new DownloadException(4, ex);
            }
        } finally {
            // Closing an Okio buffered sink a second time does nothing, so this also covers exits
            // by exception after the close above.
            if (sys != null) {
                try {
                    sys.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void notifyCancelled() {
        cancelCall();
        super.notifyCancelled();
    }

    @Override
    protected void executeDownload() throws DownloadException {
        // Keep a local reference: the callback may clear the field before await.
        final CountDownLatch latch = new CountDownLatch(1);
        // Published in the field so cancelCall and the callback can release it.
        this.latch = latch;

        // The provider's client takes precedence; otherwise a client is built with the timeouts
        // above.
        if (client == null) {
            if (clientProvider == null) {
                client = buildClient();
            } else {
                client = clientProvider.getClient();
            }
        }
        final Request request = buildRequest(url);

        // Kept so cancelCall can cancel it from the stop, cancel and wait hooks.
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp also calls onFailure after call.cancel(). Any failure here becomes code 4
                // with the exception's message.
                error = new DownloadException(4, e.getMessage());
                releaseLatch();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A DownloadException from checkHeaders skips writeBody entirely.
                    checkHeaders(response);
                    writeBody(response);
                } catch (DownloadException e) {
                    error = e;
                } finally {
                    // Closing the response releases its connection, whether or not the body was
                    // read.
                    response.close();
                }
                // Runs after the close, so by the time executeDownload returns the response is
                // already closed.
                releaseLatch();
            }
        });

        // Called after enqueue, so the callback may already be running.
        notifyStarted();
        // wait for finish.
        try {
            // If interrupted, it returns without waiting for the call, and the outcome rests on
            // whatever error holds.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyStopped() {
        cancelCall();
        super.notifyStopped();
    }

    @Override
    protected void onRecover() {
        super.onRecover();
        // Resetting to 0 drops the Range header on the next request, and a 200 reply then
        // truncates the file.
        info.downloadedSize = 0;
        DownloadUtils.deleteRecursively(new File(info.getCacheFilePath()));
    }

    @Override
    protected void notifyWaiting() {
        // Cancelling also releases the latch, so a blocked executeDownload returns.
        cancelCall();
        super.notifyWaiting();
    }
}
