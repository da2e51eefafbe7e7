/*
 * Downloads one entity with HttpURLConnection, resuming from info.downloadedSize through a Range
 * header. executeDownload opens the connection, reports start, connects, and checks status and
 * size in checkResponse. It then appends the body to the cache file in 4 KB chunks through
 * transferData, updating downloadedSize and progress after each chunk. Failures become
 * DownloadException codes that are stored in the inherited error field and rethrown. The stop,
 * cancel and wait hooks disconnect the current connection before delegating to DownloadTask.
 */
package cn.elrotia.download.tasks;

import android.content.Context;

import cn.elrotia.download.DownloadException;
import cn.elrotia.download.DownloadUtils;
import cn.elrotia.download.dao.DownloadEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

class HttpUrlConnectionTask extends DownloadTask {

    private static final String USER_AGENT = "Downloader";
    /**
     * Both timeouts are in milliseconds: 30 s.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;
    private static final int BUFFER_SIZE = 4096;
    private static final boolean DEBUG2 = false;
    private static final String TAG2 = "HttpURLConnectionTask";
    /**
     * Kept in fields so the notify hooks, through disconnect(), and the finally block in
     * executeDownload can reach the open connection and file stream.
     */
    private HttpURLConnection connection;
    private FileOutputStream output;

    public HttpUrlConnectionTask(Context context, DownloadEntity info, TaskListener listener) {
        super(context, info, listener);
    }

    private void applyRangeHeader(HttpURLConnection connection) {
        // Example: downloadedSize 1024 sends "bytes=1024-", asking only for the bytes from offset
        // 1024 onward.
        if (info.downloadedSize > 0) { //resume
            connection.setRequestProperty("Range", "bytes=" + info.downloadedSize + "-");
        }
    }

    /**
     * Errors are only logged. If disconnect throws, the field keeps its reference.
     */
    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private HttpURLConnection openConnection(String url) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT);
        connection.setReadTimeout(READ_TIMEOUT);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("GET");
        connection.setRequestProperty("User-Agent", USER_AGENT);
        connection.setRequestProperty("Charset", "utf-8");
        // Identity encoding keeps the body uncompressed, so Content-Length and the counted bytes
        // match what is written to disk.
        connection.setRequestProperty("Accept-Encoding", "identity"); //fix gzip
        return connection;
    }

    private void checkResponse(int responseCode, HttpURLConnection connection) throws DownloadException {
        final String location = this.connection.getHeaderField("Location");

        // Resuming expects 206 Partial Content; a fresh download expects 200.
        final int expectResponseCode = ((info.downloadedSize > 0) ? 206 : 200);
        if (responseCode != expectResponseCode) {

            // Restart from the beginning on these unexpected codes.
            if (responseCode == 200 || responseCode == 206
                    || responseCode == 416) {
                // Example: resuming at 500 but receiving 200 resets the counter to 0. What follows
                // depends on handleHttpStatus.
                info.downloadedSize = 0;
            }

            handleHttpStatus(responseCode, location);
        }

        final String transferEncoding = connection.getHeaderField("Transfer-Encoding");
        // Content-Length is used only without Transfer-Encoding. The total is body length plus
        // bytes already held: resuming at 1000 with Content-Length 4000 gives 5000.
        if (transferEncoding == null) {
            long contentLength = readContentLength(connection);
            if (contentLength > 0) {
                info.setTaskSize(contentLength + info.downloadedSize);
                info.setUpdateTime(new Date());
                notifyProgress(true, true);
            }
        }

        final long contentLength = readContentLength(connection);
        // The length is -1 when the header is absent. Only a chunked body may proceed
        // without a length.
        if (contentLength <= 0 && (transferEncoding == null || !transferEncoding.equalsIgnoreCase("chunked"))) {
            throw new DownloadException(14, "Can't know size of download, giving up.");
        }
    }

    /**
     * Long.parseLong(null) throws NumberFormatException, so a missing or non-numeric header also
     * yields -1.
     */
    private long readContentLength(HttpURLConnection connection) {
        try {
            return Long.parseLong(connection.getHeaderField("Content-Length"));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Returns the count read, or -1 at end of stream. Any IOException becomes code 4.
     */
    private int readBytes(byte[] bytes, InputStream inputStream) throws DownloadException {
        try {
            return inputStream.read(bytes);
        } catch (IOException e) {
            throw new DownloadException(4);
        }
    }

    /**
     * Covers both the connect step and reading the status line; either failure becomes code 4.
     */
    private int connectAndGetCode(HttpURLConnection connection) throws DownloadException {
        try {
            connection.connect();
            return connection.getResponseCode();
        } catch (IOException e) {
            throw new DownloadException(4);
        }
    }

    /**
     * Reads until -1, writing and counting each chunk. After every chunk it calls checkState and
     * then reports progress; the final report is forced.
     */
    private void transferData(InputStream in) throws DownloadException {
        final byte data[] = new byte[BUFFER_SIZE];
        for (; ; ) {
            int bytesRead = readBytes(data, in);
            if (bytesRead == -1) { // success, end of stream already reached
                checkState();
                notifyProgress(true, false);
                return;
            }
            writeBytes(data, bytesRead);

            info.downloadedSize += bytesRead;
            checkState();
            notifyProgress(false, false);
            // Checked after the chunk is written and counted. Example: task size 5000 and the
            // counter reaching 5120 throws code 4.
            if (info.getTaskSize() > 0 && info.downloadedSize > info.getTaskSize()) {
                final String err = "File size exceeds, totalBytes: " + info.getTaskSize() + ", bytesSoFar: " + info.downloadedSize;
                throw new DownloadException(4);
            }
        }
    }

    /**
     * Runs the storage check with the failed chunk's size before reporting code 23.
     */
    private void writeBytes(byte[] data, int bytesRead) throws DownloadException {
        try {
            output.write(data, 0, bytesRead);
        } catch (IOException ex) {
            checkStorage(new File(info.getCacheFilePath()), bytesRead);
            throw new DownloadException(23,
                    "While writing destination file: " + ex.toString(), ex);
        }
    }

    @Override
    public void notifyCancelled() {
        // Dropping the connection first ends a pending read on it instead of leaving it to the 30
        // s read timeout.
        disconnect();
        super.notifyCancelled();
    }

    @Override
    protected void executeDownload() throws DownloadException {
        try {
            // An open failure becomes code 14 and happens before notifyStarted.
            connection = openConnection(this.url);
        } catch (IOException e) {
            throw new DownloadException(14, e);
        }
        notifyStarted();
        // Must come before connect(): HttpURLConnection refuses new request properties once
        // connected.
        applyRangeHeader(connection);

        try {
            final int responseCode = connectAndGetCode(connection);
            checkResponse(responseCode, this.connection);
            try {
                // Append mode places resumed bytes after those already in the cache file.
                output = new FileOutputStream(info.getCacheFilePath(), true);
            } catch (FileNotFoundException e) {
                throw new DownloadException(23,
                        "While opening destination file: " + e.toString(), e);
            }
            InputStream inputStream = null;
            try {
                inputStream = this.connection.getInputStream();
            } catch (IOException e) {
                throw new DownloadException(4);
            }
            transferData(inputStream);
        } catch (Exception e) {
            // Non-download exceptions are wrapped, so error always holds a DownloadException
            // before being rethrown.
            if (e instanceof DownloadException) {
                error = (DownloadException) e;
            } else {
                error = new DownloadException(e);
            }
            throw error;
        } finally {
            // Nulling both fields after closing makes later disconnect() calls from the hooks do
            // nothing.
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                output = null;
            }
        }
    }

    @Override
    public void notifyStopped() {
        // Disconnects for the same reason as notifyCancelled.
        disconnect();
        super.notifyStopped();
    }

    @Override
    protected void onRecover() {
        super.onRecover();
        try {
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (IOException e) {
            final String err = "Failed to close: " + info.getCacheFilePath();
        }
        DownloadUtils.deleteRecursively(new File(info.getCacheFilePath()));
    }

    @Override
    protected void notifyWaiting() {
        // Disconnects for the same reason as notifyCancelled.
        disconnect();
        super.notifyWaiting();
    }
}
