/*
 * Fits an encoded image under a byte limit by repeated downscaling. compressToSize keeps only the
 * newest scaled copy and passes each superseded bitmap, then the last one, to recycleBitmaps.
 */
package cn.elrotia.vocation.association.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    /**
     * 每次按0.9倍缩放，直到压缩后的字节数不超过maxSize
     */
    public static byte[] compressToSize(Bitmap src, int maxSize, Bitmap.CompressFormat format) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Matrix matrix = new Matrix();

        src.compress(format, 100, os);
        byte[] result = os.toByteArray();
        // Quality stays at 100, so only pixel count reduces the size. A 1000x800 bitmap becomes
        // 900x720, then 810x648, with each pass scaling the previous result.
        while (result.length > maxSize) {
            matrix.setScale(0.9f, 0.9f);
            Bitmap dest = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

            recycleBitmaps(src);

            src = dest;

            os.reset();
            src.compress(format, 100, os);

            result = os.toByteArray();
        }
        recycleBitmaps(src);
        return result;
    }

    /**
     * @param bitmaps 多个bitmap
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        try {
            // Null entries are skipped, and any exception is printed rather than thrown.
            for (Bitmap bmp : bitmaps) {
                if (bmp != null) {
                    //只检查是否已回收，并未调用recycle()
                    bmp.isRecycled();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
