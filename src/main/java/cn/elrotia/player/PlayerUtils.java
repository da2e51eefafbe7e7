/*
 * Stateless static helpers for the player UI: clamping, dp and sp to pixel conversion, screen
 * size, time text, and a reflective hook that lets a Linkify.TransformFilter rewrite the player's
 * URLs. Sizes come from Resources.getSystem(), so they use the device's display metrics rather
 * than an activity's configuration.
 */
package cn.elrotia.player;

import android.content.res.Resources;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.bokecc.sdk.mobile.play.PlayUrlProvider;

import java.lang.reflect.Field;
import java.util.Formatter;

/**
 * <p>Description: 常用方法</p>
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    /**
     * Example: clamp(15, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; if min exceeds max, min is
     * returned.
     */
    public static int clamp(int x, int min, int max) {
        return Math.max(min, Math.min(x, max));
    }

    public static long clamp(long x, long min, long max) {
        return Math.max(min, Math.min(x, max));
    }

    // Utility methods.

    /**
     * Converts dp to px.
     */
    public static int dpToPx(float dp) {
        // The cast truncates toward zero, so 1.5 px becomes 1.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Converts sp to px.
     */
    public static int spToPx(float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenWidth = dm.widthPixels;

        return screenWidth;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int screenHeight = dm.heightPixels;

        return screenHeight;
    }

    public static String stringForTime(StringBuilder stringBuilder, Formatter formatter, long timeMs) {
        if (timeMs < 0) {
            timeMs = 0;
        }
        // Adding 500 rounds to the nearest second. For example, 3,725,400 ms gives 3725 s, which
        // is 1 h 2 min 5 s and prints "1:02:05"; 59,600 ms rounds to 60 s and prints "01:00".
        long totalSeconds = (timeMs + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // Clearing the builder matters when the formatter writes into it; without it each call
        // would append to the previous text.
        stringBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }


    /**
     * Sets the first PlayUrlProvider field of the player to a provider backed by the filter,
     * or clears it when the filter is null.
     */
    public static void injectUrlTransform(Object player, final Linkify.TransformFilter urlFilter) {
        try {
            if (Class.forName("com.bokecc.sdk.mobile.play.PlayUrlProvider") != null) {
                // Only fields declared by the runtime class itself are searched, not inherited
                // ones, and the loop stops at the first PlayUrlProvider field.
                for (Field o : player.getClass().getDeclaredFields()) {
                    if (o.getType().equals(PlayUrlProvider.class)) {
                        o.setAccessible(true);
                        if (urlFilter == null) {
                            o.set(player, null);
                        } else {
                            o.set(player, new PlayUrlProvider() {
                                @Override
                                public String provideNewUrl(String url) {
                                    // The filter receives a null Matcher and the original URL, and
                                    // its return value is handed back as the new URL.
                                    return urlFilter.transformUrl(null, url);
                                }
                            });
                        }
                        break;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
