/*
 * Passes straight through to Activity.getRequestedOrientation, so it reports what the activity
 * asked for, which may be unspecified. A null activity throws.
 */
package cn.elrotia.common.util;

import android.app.Activity;

/**
 * Screen orientation of an activity.
 */
public class OrientationUtils {

    private OrientationUtils() {
    }

    /**
     * The orientation the activity requested, one of the ActivityInfo.SCREEN_ORIENTATION_
     * constants.
     */
    public static int getOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }
}
