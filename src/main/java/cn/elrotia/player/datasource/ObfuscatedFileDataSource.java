/*
 * Serves random-access reads from a read-only local file whose first XOR_LIMIT bytes are stored
 * masked. Those bytes are unmasked in the caller's buffer after each read.
 */
package cn.elrotia.player.datasource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class ObfuscatedFileDataSource implements IMediaDataSource {
    private RandomAccessFile file;
    private long size;
    // only the first bytes of the file are XOR-masked
    private long XOR_LIMIT = 1024 * 8;

    public ObfuscatedFileDataSource(File file) throws IOException {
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

        int retVal = file.read(buffer, offset, size);
        long pos = position;
        if (pos < XOR_LIMIT) {
            int index = 0;
            while (index < retVal && (index + pos) < XOR_LIMIT) {
                buffer[offset + index] ^= 5;
                ++index;
            }
        }

        return retVal;
    }
}
