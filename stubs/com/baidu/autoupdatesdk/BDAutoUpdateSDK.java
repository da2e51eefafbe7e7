// Stand-in for Baidu auto-update SDK (not served by any registry): the update service is not available here: a check finds no update, a download fails, an install opens nothing.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

public final class BDAutoUpdateSDK {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private BDAutoUpdateSDK() {
    }

    /** Answers "no newer version" (both arguments null) on the main thread. */
    public static void cpUpdateCheck(Context context, final CPCheckUpdateCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onCheckUpdateCallback(null, null);
            }
        });
    }

    /** The download service is not available: answers onFail on the main thread. */
    public static void cpUpdateDownload(Context context, AppUpdateInfo info, final CPUpdateDownloadCallback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(new IOException("update download not available"), "update download not available");
            }
        });
    }

    /** The real SDK opens the package installer; that is not available here. */
    public static void cpUpdateInstall(Context context, String apkPath) {
        Log.w("BDAutoUpdateSDK", "install not available: " + apkPath);
    }
}
