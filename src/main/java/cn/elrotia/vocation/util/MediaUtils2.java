/*
 * Media helpers for PictureSelector: an activity liveness check, the directory for saved pictures
 * or videos, and resolution of a selected LocalMedia to the file path best suited for use.
 */
package cn.elrotia.vocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.elrotia.common.base.BaseApplication;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.SdkVersionUtils;

import java.io.File;

/**
 * des:多媒体
 */
public class MediaUtils2 {
    /**
     * 检查 context 所属的 Activity 是否仍可用
     *
     * @return true:Activity 未结束且未销毁，或 context 不属于 Activity
     */
    public static boolean isContextDestroyed(Context context) {
        // A ContextWrapper is unwrapped only one level; deeper wrapping falls through to the
        // non-activity result.
        if (context instanceof Activity) {
            return !isActivityDestroyed((Activity) context);
        }
        if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() instanceof Activity) {
                return !isActivityDestroyed((Activity) contextWrapper.getBaseContext());
            }
        }
        return true;
    }

    /**
     * A null activity counts as destroyed.
     */
    private static boolean isActivityDestroyed(Activity activity) {
        if (null == activity) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 外部图片保存路径
     * The external image save path
     */
    public static String getPictureDir(int chooseMode) {
        // From Android 10, files go under an app-specific external directory (Movies for video
        // mode, Pictures otherwise); earlier versions use a folder at the external storage root.
        File result;
        if (SdkVersionUtils.isQ()) {
            // Android 10 使用沙盒机制 Use Sandbox mechanism

            File parentFile = BaseApplication.getInstance().getExternalFilesDir(
                    chooseMode == PictureMimeType.ofVideo() ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            // The result of mkdirs is not checked, so the returned path may point to a directory
            // that does not exist.
            result = new File(parentFile.getAbsolutePath(), "PictureSelector");
            if (!result.exists()) {
                result.mkdirs();
            }
        } else {
            //方法已过时 此方法返回一个外部存储目录
            File parentFolder = Environment.getExternalStorageDirectory();
            result = new File(parentFolder.getAbsolutePath() + File.separator + "CustomPictureCamera");
            if (!result.exists()) {
                result.mkdirs();
            }
        }

        // The trailing separator lets callers append a file name directly.
        return result.getAbsolutePath() + File.separator;

    }

    /**
     * 获取选中文件的真实路径
     *
     * @param media 文件
     */
    public static String getMediaRealPath(LocalMedia media) {
        if (media == null) {
            return "";
        }
        String path;
        // Path precedence: cropped and not compressed uses the crop path; any compressed item uses
        // the compressed path; otherwise the real path is used.
        if (media.isCut() && !media.isCompressed()) {
            //裁剪过
            path = media.getCutPath();
        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
            //压缩过或者裁剪同时压缩过
            path = media.getCompressPath();
        } else {
            // 原图
            path = media.getRealPath();
        }
        // When the chosen path is empty, the item's plain path is used instead.
        if (TextUtils.isEmpty(path)) {
            path=media.getPath();
        }

        try {
            if (!TextUtils.isEmpty(path)) {
                Uri uri = Uri.parse(path);
                // Only content-scheme URIs are resolved through UriUtils; file paths and other
                // schemes are returned as they are, and any exception keeps the path chosen so
                // far.
                if ("content".equals(uri.getScheme())) {
                    path = UriUtils.getPath(BaseApplication.getContext(),uri);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

}
