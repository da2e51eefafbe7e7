/*
 * Static helpers. readAssetFile copies an asset stream into memory in 8 KB chunks and decodes it
 * as UTF-8. deleteFile removes a path depth-first, deleting children before their folder.
 */
package cn.elrotia.common.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reading asset files and deleting files.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The whole asset file read as UTF-8 text, or null when it cannot be read.
     */
    public static String readAssetFile(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once at the end keeps a multi-byte UTF-8 character whole even when it is
            // split across two buffer reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally covers both the success path and the failure path. A close error
            // is ignored and does not change the returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns true when nothing is left at
     * that path.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles gives null when the folder cannot be listed; the folder delete below is
            // still tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Results for the children are ignored. If any child remains, the folder
                    // delete below fails and the method returns false.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
