/*
 * Converts units with the display metrics from Resources.getSystem rather than an activity's, so
 * no context is needed. The metrics are read afresh on every call, so they follow the device
 * density and the font scale at that moment.
 */
package cn.elrotia.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Unit conversion and screen size from the system display metrics.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        // Pixels are dp times density. For example, 10 dp at density 2.75 is 27.5, which
        // Math.round makes 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics()));
    }

    /**
     * Converts scaled pixels (text sizes) to pixels, following the user's font scale.
     */
    public static int sp2px(float sp) {
        // Sp are scaled by density times the font scale. For example, 14 sp at density 2.0 with
        // font scale 1.15 is 32.2, rounded to 32.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics()));
    }

    /**
     * Width of the display in pixels in the current orientation.
     */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /**
     * Height of the display in pixels in the current orientation.
     */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
