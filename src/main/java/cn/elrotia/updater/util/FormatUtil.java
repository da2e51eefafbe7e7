/*
 * Converts raw values into display text: a timestamp becomes the last millisecond of its calendar
 * day, and a byte count becomes a short size string in binary units.
 */
package cn.elrotia.updater.util;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Date;

public class FormatUtil {
    /**
     * Uses the default time zone and overwrites only the clock fields with 23:59:59.999, so every
     * instant on the same local day maps to the same value.
     */
    public static long getEndOfDayMillis(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeMillis));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();
    }

    /**
     * String.format uses the default locale here, so the decimal separator can differ by device.
     */
    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long bytes) {
        // 1024*1024*1024 is 1073741824, which still fits in an int, so it does not overflow before
        // being widened to long.
        long GB = 1024 * 1024 * 1024;
        long MB = 1024 * 1024;
        long KB = 1024;

        if (bytes >= GB) {
            return String.format("%.1f GB", (float) bytes / GB);
        } else if (bytes >= MB) {
            float f = (float) bytes / MB;
            // Above 100 the decimal is dropped: 157286400 bytes prints "150 MB", while 1572864
            // bytes prints "1.5 MB". Exactly 100 keeps its decimal and prints "100.0 MB".
            return String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (bytes >= KB) {
            float f = (float) bytes / KB;
            return String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else
            return String.format("%d B", bytes);
    }
}
