/*
 * Reports whether the calling thread is the main looper's thread.
 */
package com.zhuge.analysis.lifecycle.helper;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
