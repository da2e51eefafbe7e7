/*
 * Saves a Bitmap as a JPEG file at quality 90 on a 0 to 100 scale. It creates missing parent
 * folders first and closes the stream whatever the outcome.
 */
package cn.elrotia.common.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writing bitmaps to files.
 */
public class BitmapUtils {

    private static final int JPEG_QUALITY = 90;

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap as JPEG to path, creating the parent folder. Returns false when the
     * bitmap is null or the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the folder could not be made, opening the
            // stream throws and the method returns false.
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and the file opened above may then be
            // left on disk.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
