/*
 * Hands out the app's folders in three tiers and checks free space on each. The external and extra
 * lookups test the mount state first and return null when the volume is unavailable.
 * getDiskCacheDir falls back from external to internal. Every space check goes through freeBytes,
 * which reports 0 for a null or unreadable path, so a missing volume fails any request for more
 * than 0 bytes.
 */
package cn.elrotia.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's storage folders and free-space checks. "Internal" is the app's private storage,
 * "external" the primary shared storage, "extra" a second, removable volume (SD card) when the
 * device has one.
 */
public class FileStorage {

    private FileStorage() {
    }

    /**
     * The app's private files folder; always present.
     */
    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * The app's private cache folder; always present.
     */
    public static File getInternalCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * The app's files folder on primary external storage, or null when it is not mounted.
     */
    public static File getExternalFilesDir(Context context) {
        return isExternalMounted() ? context.getExternalFilesDir(null) : null;
    }

    /**
     * The app's cache folder on primary external storage, or null when it is not mounted.
     */
    public static File getExternalCacheDir(Context context) {
        return isExternalMounted() ? context.getExternalCacheDir() : null;
    }

    /**
     * The app's files folder on the second external volume, or null when there is none.
     */
    public static File getExtraFilesDir(Context context) {
        // getExternalFilesDirs lists the primary shared volume at index 0 and further volumes
        // after it. Index 1 is therefore taken as the extra volume.
        return secondVolume(context.getExternalFilesDirs(null));
    }

    /**
     * The app's cache folder on the second external volume, or null when there is none.
     */
    public static File getExtraCacheDir(Context context) {
        return secondVolume(context.getExternalCacheDirs());
    }

    /**
     * The external cache folder, or the internal one when external storage is not mounted.
     */
    public static File getDiskCacheDir(Context context) {
        File dir = getExternalCacheDir(context);
        return dir != null ? dir : getInternalCacheDir(context);
    }

    /**
     * True when the internal data volume has at least bytes free.
     */
    public static boolean hasInternalSpace(long bytes) {
        // This measures the whole data volume, not any per-app quota. A request of 0 or fewer
        // bytes always passes.
        return freeBytes(Environment.getDataDirectory()) >= bytes;
    }

    /**
     * True when primary external storage is mounted and has at least bytes free.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasExternalSpace(long bytes) {
        return isExternalMounted()
                && freeBytes(Environment.getExternalStorageDirectory()) >= bytes;
    }

    /**
     * True when the second external volume exists and has at least bytes free.
     */
    public static boolean hasExtraSpace(Context context, long bytes) {
        File dir = getExtraFilesDir(context);
        // The null test comes first, so a device without a second volume returns false even for a
        // request of 0 bytes.
        return dir != null && freeBytes(dir) >= bytes;
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static File secondVolume(File[] dirs) {
        // Fewer than two entries means there is no second volume. The array may also hold null for
        // a volume that is currently unavailable.
        if (dirs == null || dirs.length < 2 || dirs[1] == null) {
            return null;
        }
        // The mount state is checked per path, because the second volume can be removed while the
        // primary one stays mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[1]))) {
            return null;
        }
        return dirs[1];
    }

    private static long freeBytes(File dir) {
        if (dir == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            // getAvailableBytes counts only the blocks usable by ordinary apps. It can be smaller
            // than the raw free space.
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            // The path is not on a mounted file system.
            return 0;
        }
    }
}
