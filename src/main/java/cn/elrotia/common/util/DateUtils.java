/*
 * Formats and parses with a new SimpleDateFormat on every call, because instances of that class
 * are not safe to share between threads. All methods use the default locale and the device's time
 * zone. isToday compares the year and day-of-year fields of two Calendars in that zone.
 */
package cn.elrotia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and comparison in the device's time zone.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private DateUtils() {
    }

    /**
     * Formats epoch milliseconds as a calendar date, e.g. "2024-03-05".
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses text with the given SimpleDateFormat pattern. Returns null when the text does not
     * match.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null || pattern == null) {
            return null;
        }
        try {
            // SimpleDateFormat is lenient by default, so "2024-13-01" rolls over to a January 2025
            // date instead of failing. Trailing text after a match is ignored. A malformed pattern
            // throws IllegalArgumentException, which is not caught here.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * True when the date falls on the current calendar day.
     */
    public static boolean isToday(Date date) {
        if (date == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar now = Calendar.getInstance();
        // Both fields are needed: on Dec 31 2023 and Dec 31 2024 the day-of-year matches, but the
        // year does not.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
