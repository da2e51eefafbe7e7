// Stand-in for ijkplayer (not served by any registry): a source of media bytes read at given positions.
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    /** Reads up to {@code size} bytes at {@code position}; returns how many, or -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
