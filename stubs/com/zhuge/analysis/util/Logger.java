// Stand-in for Zhuge analytics SDK (not served by any registry): the SDK's log, joined with the shipped com.zhuge.analysis sources.
package com.zhuge.analysis.util;

import android.util.Log;

public final class Logger {

    private static volatile boolean enabled;

    private Logger() {
    }

    /** Turns the SDK's log on (ZhugeSDK.openLog). */
    public static void enable() {
        enabled = true;
    }

    public static void i(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
