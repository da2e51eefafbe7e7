/*
 * Builds and creates per-course download directories and shared root paths under the app's cache
 * or files storage. Course paths use extra storage for video directories when that setting is on;
 * otherwise they use external storage with an internal fallback. Unless quiet is set, each choice
 * first checks free space and throws DownloadException when space is short. The video helpers
 * append a videos segment to those course paths, and DownloadTaskFactory uses them for each
 * entity's save and cache paths.
 */
package cn.elrotia.vocation.downloads;

import androidx.annotation.Nullable;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.FileStorage;
import cn.elrotia.download.DownloadException;

import java.io.File;

public class DownloadPaths {
 
    private static final String BOOKS_DIR = "books";
    private static final String EXERCISES_DIR = "exercises";
    private static final String VIDEOS_DIR = "videos";
    
    public static final String EPUB_EXT = ".epub";
    public static final String PCM_EXT = ".pcm";
    public static final String MP4_EXT = ".mp4";
    
    private static final String COMMON_DIR = "common";

    
    
    /**
     * 1024*1024*1024 is 1,073,741,824 and 1024*1024*512 is 536,870,912; both still fit in int
     * arithmetic before widening to long.
     */
    private static final long SPACE_1GB = 1024 * 1024 * 1024;
    private static final long SPACE_200MB = 200 * 1024 * 1024;
    
    
    private static final long SPACE_50MB = 50 * 1024 * 1024;
    private static final long SPACE_100MB = 100 * 1024 * 1024;
    private static final long SPACE_512MB = 1024 * 1024 * 512;

    
    
    @Nullable
    public static String resolveCoursePath( 
            long groupId,
            boolean videoDir,
            boolean quiet) throws DownloadException {

        File external;
        // Extra storage applies only to video directories and only when the setting is on;
        // everything else takes the external/internal route.
        if (videoDir && DownloadSettings.isExtraStorageEnabled()) {
            external = FileStorage.getExtraCacheDir(BaseApplication.getContext());

            // This space check runs before the directory is checked for null below.
            if (!quiet && !FileStorage.hasExtraSpace( BaseApplication.getContext(), SPACE_512MB)) {
                throw new DownloadException();
            }

        } else {
            external = FileStorage.getExternalCacheDir(BaseApplication.getContext());
            // When the external cache is missing, the code falls back to the internal cache, and
            // the 1GB check then targets internal space instead.
            if (external == null) {

                external = FileStorage.getInternalCacheDir(BaseApplication.getContext());
                if ( !quiet && !FileStorage.hasInternalSpace(SPACE_1GB)) {
                    throw new DownloadException();
                }
            } else {
                if (!quiet && !FileStorage.hasExternalSpace(SPACE_1GB)) {
                                throw new DownloadException();
                }
            }
        }


        // Reached when the chosen directory, including the fallback, is null; this is an unchecked
        // exception, unlike the space failures.
        if (external == null) {
            throw new IllegalArgumentException("获取存储路径失败");
        }
        // Example: group id 42 under a cache root R gives R/42. The returned path does not depend
        // on whether mkdirs succeeds.
        File saveDir = new File(external, String.valueOf(groupId));
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        return saveDir.getAbsolutePath();
    }

    /**
     * Uses the internal cache when external is false or the external cache is null. Returns null
     * only when the internal cache is also null; otherwise it ensures the common subdirectory
     * exists.
     */
    public static String getCommonPath(boolean external) {

        File root = null;
        if (external) {
            root = FileStorage.getExternalCacheDir(BaseApplication.getContext());
        }
        if (root == null) {
           root= FileStorage.getInternalCacheDir(BaseApplication.getContext());
            if ( root == null) {
                return null;
            }
        }
        File dir = new File(root, COMMON_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }


    /**
     * Only the extra files directory is consulted, with no fallback, so null comes back when it is
     * absent.
     */
    public static String getExternalRootPath() {
        File root = FileStorage.getExtraFilesDir(BaseApplication.getContext());
        if ( root != null ) {
            return root.getAbsolutePath();
        } else {
            return null;
        }

    }

    /**
     * Tries the external files directory first, then the internal one; returns null only when both
     * are missing.
     */
    public static String getRootPath() {
        File root = FileStorage.getExternalFilesDir(BaseApplication.getContext());
        if ( root == null) {
            root = FileStorage.getInternalFilesDir(BaseApplication.getContext());
        }
        if ( root != null) {
            return root.getAbsolutePath();
        } else {
            return null;
        }

    }

    /**
     * Mirrors resolveCoursePath, using the files directories in place of the cache directories,
     * with the same space limits and failures.
     */
    public static String resolveInternalCoursePath(

            long groupId,
            boolean videoDir,
            boolean quiet) throws DownloadException {
        File external;
        if (videoDir && DownloadSettings.isExtraStorageEnabled()) {
            external = FileStorage.getExtraFilesDir(BaseApplication.getContext());

            if (!quiet && !FileStorage.hasExtraSpace( BaseApplication.getContext(), SPACE_512MB)) {
                throw new DownloadException();
            }

        } else {
            external = FileStorage.getExternalFilesDir(BaseApplication.getContext());
            if (external == null) {

                external = FileStorage.getInternalFilesDir(BaseApplication.getContext());
                if ( !quiet && !FileStorage.hasInternalSpace(SPACE_1GB)) {
                    throw new DownloadException();
                }
            } else {
                if (!quiet && !FileStorage.hasExternalSpace(SPACE_1GB)) {
                                throw new DownloadException();
                }

            }
        }


        if (external == null) {
            throw new IllegalArgumentException("获取存储路径失败");
        }
        File saveDir = new File(external, String.valueOf(groupId));
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir.getAbsolutePath();
    }


    public static String getVideosDir(
            long groupId,
            boolean quiet) throws DownloadException {


        // Appends the videos segment without creating it; only the course directory is made.
        // Example: group 42 gives R/42/videos.
        return resolveCoursePath( groupId, true, quiet) + "/" + VIDEOS_DIR;

    }


    public static String getInternalVideosDir(
            long groupId,
            boolean quiet) throws DownloadException {


        // The files-directory counterpart of getVideosDir; the factory uses it for the save path.
        return resolveInternalCoursePath( groupId, true, quiet) + "/" + VIDEOS_DIR;

    }
}
