/*
 * Keeps two on/off flags, one for video and one for download, in the private preferences file
 * video_pre. Every read and write goes through the application context from BaseApplication, so
 * callers need no Context. Both flags read as false until they are set.
 */
package cn.elrotia.vocation.video;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elrotia.common.base.BaseApplication;

public class VideoSwitchPrefs {

    private static final String PREFS_NAME                            = "video_pre";

    private static final String KEY_VIDEO_SWITCH                      = "video_switch";

    private static final String KEY_DOWNLOAD_SWITCH                   = "download_switch";

    public static boolean isDownloadSwitchOn() {
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_DOWNLOAD_SWITCH, false);
    }

    public static boolean isVideoSwitchOn() {
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_VIDEO_SWITCH, false);
    }

    public static void setDownloadSwitch(boolean isOn) {
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // apply() updates the in-memory value at once, so a following isDownloadSwitchOn sees it
        // before the disk write finishes.
        preferences.edit().putBoolean(KEY_DOWNLOAD_SWITCH, isOn).apply();
    }

    public static void setVideoSwitch(boolean isOn) {
        SharedPreferences preferences = BaseApplication.getContext().getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        // Works like setDownloadSwitch, but for the video flag.
        preferences.edit().putBoolean(KEY_VIDEO_SWITCH, isOn).apply();
    }

}
