/*
 * Rate-limits taps with one static timestamp read from the monotonic elapsedRealtime clock, so
 * changing the wall clock does not affect it; isFastClick both tests and updates that timestamp
 * under the class lock, so concurrent callers cannot both pass.
 */
package cn.elrotia.common.util;

import android.os.SystemClock;

/**
 * Guards click handlers against repeated taps.
 */
public class ClickUtils {

    /**
     * Taps closer together than this count as one.
     */
    private static final long MIN_CLICK_INTERVAL_MS = 500;

    private static long lastClickTime;

    private ClickUtils() {
    }

    /**
     * Returns true when the previous accepted tap was less than 500 ms ago, so the caller should
     * ignore this one. Otherwise records this tap and returns false. One clock is shared by all
     * callers.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A zero timestamp means no tap was accepted yet, so the first call always passes.
        // Rejected taps leave the timestamp alone: with taps every 300 ms, those at 0 and 600 pass
        // and the one at 300 is rejected.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
