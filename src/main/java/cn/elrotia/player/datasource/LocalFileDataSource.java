/*
 * Serves the player's random-access reads straight from a local file opened read-only, with the
 * size fixed at the length read on opening.
 */
package cn.elrotia.player.datasource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class LocalFileDataSource implements IMediaDataSource {

    private RandomAccessFile file;
    private long size;

    public LocalFileDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");

        size = this.file.length();
    }

    @Override
    public void close() throws IOException {
        size = 0;
        file.close();
        file = null;
    }

    @Override
    public long getSize() throws IOException {
        return size;
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        if (file.getFilePointer() != position)
            file.seek(position);
        if (size == 0) {
            return 0;
        }
        return file.read(buffer, offset, size);
    }
}
