/*
 * Formats millisecond timestamps as relative "time ago" labels or full dates, and second counts as
 * clock-style durations. The date methods share four static SimpleDateFormat instances, which take
 * the default locale and time zone when the class loads. SimpleDateFormat keeps mutable state, so
 * these methods should be called from one thread at a time. The duration methods build their text
 * with padTwoDigits.
 */
package cn.elrotia.vocation.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final int UNIT_ONE = 1;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    public static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;

    /**
     * Created once and shared by every date method below, so a later change of the default locale
     * or time zone is not picked up.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());

    private TimeUtil(){}

    /**
     * formatTimeAgo:(time ago). <br/>
     */
    public static String formatTimeAgo(long time) {
        long now = System.currentTimeMillis();
        // A future time gives a negative difference and falls into the first branch, which shows
        // "刚刚".
        long pastTime = now - time;
        String timeAgo = "";
        if (pastTime < 60 * 1000) {// 一分钟之内
            timeAgo = "刚刚";
        } else if (pastTime < 60 * 60 * 1000) {
            // Counts whole minutes, rounded down: 150000 ms ago gives "2分钟前".
            timeAgo = pastTime / (60 * 1000) + "分钟前";
        } else if (pastTime < 24 * 60 * 60 * 1000) {
            // Within 24 hours only the clock time is shown, even when the time falls on the
            // previous calendar day.
            timeAgo = timeFormat.format(new Date(time));
        } else if (pastTime < 365 * 24 * 60 * 60 * 1000l) {
            // Within a year, the year is left out only when it matches the current year.
            if (TextUtils.equals(yearFormat.format(new Date(time)),
                    yearFormat.format(new Date(System.currentTimeMillis())))) {
                timeAgo = monthDayTimeFormat.format(new Date(time));
            } else {
                timeAgo = dateTimeFormat.format(new Date(time));
            }
        } else {
            timeAgo = dateTimeFormat.format(new Date(time));
        }
        return timeAgo;
    }

    /**
     * formatTimeAgoOrDate:(time ago). <br/>
     */
    public static String formatTimeAgoOrDate(long time) {
        // Same steps and thresholds as formatTimeAgo, so both give the same text for the same
        // time.
        long now = System.currentTimeMillis();
        long pastTime = now - time;
        String timeAgo = "";
        if (pastTime < 60 * 1000) {// 一分钟之内
            timeAgo = "刚刚";
        } else if (pastTime < 60 * 60 * 1000) {
            timeAgo = pastTime / (60 * 1000) + "分钟前";
        } else if (pastTime < 24 * 60 * 60 * 1000) {
            timeAgo = timeFormat.format(new Date(time));
        } else if (pastTime < 365 * 24 * 60 * 60 * 1000l) {
            if (TextUtils.equals(yearFormat.format(new Date(time)),
                    yearFormat.format(new Date(System.currentTimeMillis())))) {
                timeAgo = monthDayTimeFormat.format(new Date(time));
            } else {
                timeAgo = dateTimeFormat.format(new Date(time));
            }
        } else {
            timeAgo = dateTimeFormat.format(new Date(time));
        }
        return timeAgo;
    }

    public static String formatTimestampString(String timestamp){
        // Non-digit or empty input is returned unchanged. Digits are read as epoch milliseconds,
        // and a value too long for a long makes parseLong throw, which nothing catches.
        if (!TextUtils.isEmpty(timestamp) && TextUtils.isDigitsOnly(timestamp)){
            long timestampLong = Long.parseLong(timestamp);
            timestamp = dateTimeFormat.format(timestampLong);
        }
        return timestamp;
    }

    public static String formatDurationClock(String secondsString){
        if (!TextUtils.isEmpty(secondsString) && TextUtils.isDigitsOnly(secondsString)){
            long seconds = Long.parseLong(secondsString);
            // Under a minute, 45 gives "45秒". Under an hour, minutes are unpadded and seconds are
            // padded, so 125 gives "2:05".
            if (seconds < 60){
                secondsString = seconds + "秒";
            }else if (seconds < 3600){
                secondsString = seconds / 60 + ":" + padTwoDigits(seconds % 60);
            }else {
                //大于1小时
                long hour = seconds / 3600;
                // The remainder after whole hours is split into minutes and seconds: 3725 gives
                // hour 1 with 125 left, which splits into minute 2 and second 5, giving "1:02:05".
                // Hours have no upper bound and no padding.
                long second = seconds % 3600;
                long minute = 0;
                if (second < 60){
                    second = second % 60;
                }else {
                    minute = second / 60;
                    second = second % 60;
                }
                secondsString = hour + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
            }
        }
        return secondsString;
    }

    /**
     * 格式化时间，秒->00:00:00
     * @param secondsString
     * @return
     */
    public static String formatDurationPadded(String secondsString){
        if (!TextUtils.isEmpty(secondsString) && TextUtils.isDigitsOnly(secondsString)){
            long seconds = Long.parseLong(secondsString);
            if (seconds < 60){
                // Under a minute the bare number is returned, so 45 gives "45" with no padding.
                // Above that, 125 gives "02:05" and 3725 gives "01:02:05".
                secondsString = "" + seconds;
            }else if (seconds < 3600){
                long minutes = seconds / 60;
                seconds = seconds % 60;
                secondsString = padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
            }else {
                //大于1小时
                long hour = seconds / 3600;
                long second = seconds % 3600;
                long minute = 0;
                if (second < 60){
                    second = second % 60;
                }else {
                    minute = second / 60;
                    second = second % 60;
                }
                secondsString = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
            }
        }
        return secondsString;
    }

    private static String padTwoDigits(long n) {
        // Pads only one-digit values, so 100 hours stays "100". Negative values cannot reach here,
        // because isDigitsOnly rejects "-".
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
