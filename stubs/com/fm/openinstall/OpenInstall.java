// Stand-in for OpenInstall (not served by any registry): link attribution is not available here, so no wake-up data is ever reported.
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fm.openinstall.listener.AppWakeUpAdapter;

public final class OpenInstall {

    private static boolean initialized;

    private OpenInstall() {
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * The real SDK asks its service for the parameters behind the link in {@code intent}. That
     * service is not available, so {@code adapter} is never called.
     */
    public static void getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        Log.w("OpenInstall", "wake-up parameters not available" + (initialized ? "" : " (init not called)"));
    }
}
