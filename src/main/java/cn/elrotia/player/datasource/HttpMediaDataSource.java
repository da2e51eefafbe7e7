/*
 * Serves the player's random-access reads from an HTTP resource by splitting it into 512 KiB
 * segments that are fetched with Range requests on background threads. readAt turns a position
 * into a segment index and copies bytes from one of two cached segments. When a segment is
 * missing, it starts a SegmentDownloader, pauses 100 ms and returns the bytes copied so far, which
 * can be 0. At most two downloaders are tracked, in primaryChunk and secondaryChunk, and at most
 * two segments are cached. totalSize is learned from the first Content-Range header, and close
 * cancels running calls and empties the cache.
 */
package cn.elrotia.player.datasource;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class HttpMediaDataSource implements IMediaDataSource {
    private static final String USER_AGENT = "Downloader";
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final int WRITE_TIMEOUT_MS = 30000;

    /**
     * Segment length of 524288 bytes. Byte position p lies in segment p / SEGMENT_SIZE, so
     * position 600000 is in segment 1 at offset 75712.
     */
    private static final long SEGMENT_SIZE = 1024L * 512;

    private Uri uri;
    /**
     * Stays -1 until a downloader parses a total from Content-Range, and getSize returns it as is.
     * While it is not positive, downloaders neither skip segments nor cap their range.
     */
    private long totalSize = -1;
    /**
     * The two cache slots, each pairing a segment index with its bytes. They are read and written
     * only while holding this instance's monitor.
     */
    private Pair<Long, byte[]> firstSegment;
    private Pair<Long, byte[]> secondSegment;

    private OkHttpClient client;
    /**
     * Downloaders registered for a segment. fetchSegment checks them so a segment already being
     * fetched is not requested again, and each downloader clears its own slot when it ends.
     */
    private SegmentDownloader primaryChunk;
    private SegmentDownloader secondaryChunk;

    /**
     * Set by close. It is volatile so reader threads in getCachedSegment see it and get null from
     * then on.
     */
    private volatile boolean closed = false;

    public HttpMediaDataSource(Uri uri) {
        this.uri = uri;
        firstSegment = null;
        secondSegment = null;

        client = createHttpClient();
    }

    /**
     * Checks only the two slots. It returns null after close or when neither slot holds the index.
     */
    private synchronized byte[] getCachedSegment(long segmentIndex) {
        if (closed) {
            return null;
        }

        if (firstSegment != null && firstSegment.first == segmentIndex)
            return firstSegment.second;
        if (secondSegment != null && secondSegment.first == segmentIndex)
            return secondSegment.second;
        return null;
    }

    /**
     * Returns cached bytes at once. Otherwise it returns null after a 100 ms pause, first starting
     * a downloader unless a registered one already covers the index; the pause throttles repeated
     * calls while the download runs.
     */
    private byte[] fetchSegment(long segmentIndex) {
        byte[] segment = getCachedSegment(segmentIndex);
        if (segment != null) {
            return segment;
        }

        if (primaryChunk != null && primaryChunk.getSegmentIndex() == segmentIndex) {
            sleepBriefly();
            return null;
        }

        if (secondaryChunk != null && secondaryChunk.getSegmentIndex() == segmentIndex) {
            sleepBriefly();
            return null;
        }

        // The constructor runs here on the calling thread and claims a downloader slot, possibly
        // cancelling another download, before the new thread starts.
        new Thread(new SegmentDownloader(segmentIndex)).start();

        sleepBriefly();
        return null;
    }

    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(WRITE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true);

        // Logs request and response headers, which shows each Range and Content-Range exchanged.
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS);
        builder.addInterceptor(loggingInterceptor);
        return builder.build();
    }

    private Request buildRequest(Uri uri, long startPos, long endPos) {
        Request.Builder builder = new Request.Builder();
        builder.url(uri.toString())
                .header("User-Agent", USER_AGENT)
                .header("Charset", "utf-8")
                .header("Accept-Encoding", "identity");
        // An endPos of 0 or less sends no Range header and so asks for the whole resource.
        if (endPos > 0) {
            builder.header("Range", "bytes=" + startPos + "-" + endPos);
        }

        return builder.build();
    }

    private void sleepBriefly() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Set first so concurrent reads stop getting cached data before the slots are emptied
        // below.
        closed = true;

        if (primaryChunk != null) {
            // cancel only aborts a downloader whose HTTP call has already been created.
            primaryChunk.cancel();
        }
        if (secondaryChunk != null) {
            secondaryChunk.cancel();
        }

        synchronized (this) {
            firstSegment = null;
            secondSegment = null;
        }
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) {
        if (size == 0) {
            return 0;
        }

        int total = 0;
        while (true) {
            long segIndex = position / SEGMENT_SIZE;
            byte[] segment = fetchSegment(segIndex);
            if (segment == null) {
                return total;
            }

            int segOffset = (int) (position % SEGMENT_SIZE);
            int readLen = Math.min(segment.length - segOffset, size - total);
            // A segment shorter than the offset into it, such as a short final segment, yields no
            // bytes and ends the loop.
            if (readLen <= 0) {
                break;
            }

            System.arraycopy(segment, segOffset, buffer, offset + total, readLen);
            total += readLen;
            position += readLen;

            if (total >= size) {
                break;
            }
        }

        // prefetch the following segment
        long forwardIndex = (position / SEGMENT_SIZE) + 1;
        // After reading up to position 524288 the next segment is 2, since 524288 / SEGMENT_SIZE
        // is 1. fetchSegment starts that download early and also adds its 100 ms pause to this
        // call.
        byte[] forwardSegment = getCachedSegment(forwardIndex);
        if (forwardSegment == null) {
            fetchSegment(forwardIndex);
        }

        return total;
    }

    /**
     * Downloads one segment on its own thread and stores it in a cache slot. At most two instances
     * are registered at a time.
     */
    private class SegmentDownloader implements Runnable {
        private Call call;
        private long segmentIndex;

        SegmentDownloader(long segmentIndex) {
            // Takes a free slot. With both slots taken, the downloader for the smaller segment
            // index (the secondary one on a tie) is cancelled and its slot given to this one.
            if (primaryChunk == null) {
                primaryChunk = this;
            } else if (secondaryChunk == null) {
                secondaryChunk = this;
            } else if (primaryChunk.getSegmentIndex() < secondaryChunk.getSegmentIndex()) {
                primaryChunk.cancel();
                primaryChunk = this;
            } else {
                secondaryChunk.cancel();
                secondaryChunk = this;
            }

            this.segmentIndex = segmentIndex;
        }

        void cancel() {
            if (call != null) {
                call.cancel();
                call = null;
            }
        }

        long getSegmentIndex() {
            return segmentIndex;
        }

        @Override
        public void run() {
            // Inclusive byte range of the segment, so segment 3 covers 1572864 to 2097151.
            long lo = segmentIndex * SEGMENT_SIZE;
            long hi = lo + SEGMENT_SIZE - 1;

            // Once the total is known, a segment starting beyond it is dropped and hi is capped at
            // totalSize.
            if (totalSize > 0) {
                if (lo > totalSize) {
                    if (primaryChunk == this) {
                        primaryChunk = null;
                    } else if (secondaryChunk == this) {
                        secondaryChunk = null;
                    }
                    return;
                }
                hi = Math.min(totalSize, hi);
            }

            Request request = buildRequest(uri, lo, hi);
            try {
                Response response = (call = client.newCall(request)).execute();

                if (!response.isSuccessful()) {
                    response.close();
                    if (primaryChunk == this) {
                        primaryChunk = null;
                    } else if (secondaryChunk == this) {
                        secondaryChunk = null;
                    }
                    return;
                }

                // For a header such as bytes 0-524287/9000000, the text after the last slash gives
                // 9000000. A non-numeric total leaves totalSize at -1.
                if (totalSize < 0) {
                    String content_range = response.header("Content-Range");
                    if (!TextUtils.isEmpty(content_range)) {
                        int index = content_range.lastIndexOf("/");
                        try {
                            totalSize = Long.valueOf(content_range.substring(index + 1));
                        } catch (NumberFormatException e) {
                            // total length not given
                        }
                    }
                }

                ResponseBody body = response.body();
                if (body != null) {
                    byte[] data = body.bytes();
                    // Any status other than 206 Partial Content is taken as the whole resource, so
                    // the segment is sliced out by its offsets, each clamped to the body length.
                    if (response.code() != 206) {
                        data = Arrays.copyOfRange(data, (int) Math.min(lo, data.length), (int) Math.min(hi + 1, data.length));
                    }

                    // Empty slots are filled first. When both are filled, the slot with the
                    // smaller segment index (the second on a tie) receives the new segment.
                    synchronized (HttpMediaDataSource.this) {
                        if (firstSegment == null) {
                            firstSegment = new Pair<>(segmentIndex, data);
                        }
                        if (secondSegment == null) {
                            secondSegment = new Pair<>(segmentIndex, data);
                        }

                        if (firstSegment.first < secondSegment.first) {
                            firstSegment = new Pair<>(segmentIndex, data);
                        } else {
                            secondSegment = new Pair<>(segmentIndex, data);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Frees this downloader's slot so the segment can be requested again if it was not
            // stored.
            if (primaryChunk == this) {
                primaryChunk = null;
            } else if (secondaryChunk == this) {
                secondaryChunk = null;
            }
        }
    }
}
