/*
 * Stateless file, storage and network helpers that report failure as false, 0 or "" instead of
 * throwing, so callers branch on return values. unzipFile closes its streams through closeQuietly.
 * The space and mount checks wrap StatFs and Environment, turning their exceptions into 0 or an
 * unknown state.
 */
package cn.elrotia.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File, storage and network helpers of the download engine.
 */
public class DownloadUtils {

    private static final int BUFFER_SIZE = 8192;

    private DownloadUtils() {
    }

    /**
     * Returns the path ending with one separator, e.g. "/a/b" gives "/a/b/". An empty path stays
     * empty, so a bare file name stays relative.
     */
    public static String appendSeparator(String path) {
        // Null is treated like the empty path and also yields "".
        if (path == null || path.length() == 0) {
            return "";
        }
        if (path.endsWith(File.separator)) {
            return path;
        }
        return path + File.separator;
    }

    /**
     * Accepts null. Only an IOException from close is swallowed; other exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Deletes a file, or a directory with everything under it. Returns true when nothing is left
     * at that path.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. A child
        // that cannot be removed makes the parent's delete fail, and the result is then false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // The exists test also counts a file removed by someone else between the checks as
        // success.
        return file.delete() || !file.exists();
    }

    /**
     * Lower-case hex of the bytes, left-padded with '0' to at least width characters.
     */
    public static String toHexPadded(byte[] bytes, int width) {
        // bytes must not be null. Each byte yields two digits, so an empty array with width 3
        // gives "000".
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask undoes sign extension. Byte -1 (0xFF) shifted right by 4 is still -1, and
            // masking gives 15, i.e. 'f'. Bytes {0x0A, 0xFF} give "0aff", and with width 6 they
            // give "000aff".
            hex.append(Character.forDigit((b >> 4) & 0x0F, 16));
            hex.append(Character.forDigit(b & 0x0F, 16));
        }
        while (hex.length() < width) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    /**
     * Extracts the zip archive src into the directory target. Entries whose path leads outside
     * target are refused. Returns false on any failure.
     */
    public static boolean unzipFile(File src, File target) {
        ZipInputStream zip = null;
        try {
            // A target that cannot be created fails before the archive is opened.
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
            // The trailing separator makes the prefix test exact. "/a/bc" does not start with
            // "/a/b/", and an entry resolving to target itself is refused too.
            final String root = target.getCanonicalPath() + File.separator;
            zip = new ZipInputStream(new FileInputStream(src));
            final byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                final File out = new File(target, entry.getName());
                // Canonical paths resolve ".." and links. An entry named "../x" therefore lands
                // outside root and fails the check. Files already extracted stay in place when
                // this returns false.
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                final File parent = out.getParentFile();
                // Entries may arrive without their directory entries, so the parent folder is
                // created on demand.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                OutputStream output = null;
                try {
                    output = new BufferedOutputStream(new FileOutputStream(out));
                    int len;
                    // zip.read returns -1 at the end of the current entry, not the whole archive.
                    // getNextEntry then moves on.
                    while ((len = zip.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                } finally {
                    // Each output file is closed before the next entry starts, even when a write
                    // throws.
                    closeQuietly(output);
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(zip);
        }
    }

    /**
     * Bytes free for the app on the file system holding file, or 0 when it cannot be read.
     */
    public static long getAvailableBytes(File file) {
        if (file == null) {
            return 0;
        }
        try {
            // StatFs throws IllegalArgumentException for a path not on a mounted file system. A
            // result of 0 then fails any size check.
            return new StatFs(file.getPath()).getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    /**
     * True when the storage holding file is present: external storage must be mounted, and a
     * path elsewhere (internal storage) must exist.
     */
    public static boolean isMounted(File file) {
        if (file == null) {
            return false;
        }
        String state;
        try {
            // A path that belongs to no known storage volume reports MEDIA_UNKNOWN. That is how
            // internal paths reach the existence check below.
            state = Environment.getExternalStorageState(file);
        } catch (RuntimeException e) {
            // Any runtime failure is treated as an unknown state. The file's existence then
            // decides the result.
            state = Environment.MEDIA_UNKNOWN;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return Environment.MEDIA_UNKNOWN.equals(state) && file.exists();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // isAvailable is the test here; the context must not be null.
        return info != null && info.isAvailable();
    }
}
