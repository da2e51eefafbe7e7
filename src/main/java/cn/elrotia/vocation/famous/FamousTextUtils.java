/*
 * Normalizes a work-place address for display: null or empty input gives an empty string, and
 * anything else is trimmed, so " A1 " becomes "A1".
 */
package cn.elrotia.vocation.famous;

import android.text.TextUtils;

/**
 * Text helpers for the recruitment rows.
 */
public class FamousTextUtils {

    private FamousTextUtils() {
    }

    /**
     * The work place as shown on a row: the address without surrounding blanks, "" when there is
     * none.
     */
    public static String formatLocation(String address) {
        return TextUtils.isEmpty(address) ? "" : address.trim();
    }
}
