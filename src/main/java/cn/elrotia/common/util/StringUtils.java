/*
 * Null-tolerant text checks: emptiness, blankness by Character.isWhitespace, and a mobile number
 * pattern matched after trimming.
 */
package cn.elrotia.common.util;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class StringUtils {

    /**
     * Mainland China mobile numbers: 11 digits starting with 13 to 19.
     */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, "" or text made only of whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        // The loop returns at the first non-whitespace character, e.g. "  a" gives false at index
        // 2. An empty text skips the loop and counts as blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the text, ignoring surrounding spaces, is a mainland China mobile number.
     */
    public static boolean isPhoneNumber(String text) {
        // After trimming, the whole text must match. " 13900000000 " passes, "12900000000" fails
        // on its second digit, and a "+86" prefix fails.
        return text != null && PHONE_NUMBER.matcher(text.trim()).matches();
    }
}
