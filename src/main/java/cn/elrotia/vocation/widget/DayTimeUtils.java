/*
 * Static helpers on millisecond timestamps: a countdown length capped at 48 hours, the first and
 * last millisecond of a timestamp's local day using Calendar, and the number of whole days between
 * two dates.
 */
package cn.elrotia.vocation.widget;

import cn.elrotia.common.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class DayTimeUtils {

    /**
     * Returns 0 when remainTime is not positive or not after timestamp, -1 when more than 172,800
     * seconds (48 hours) remain, and otherwise the whole seconds left plus 2. Example: 0 and
     * 61,500 give 61 + 2 = 63.
     */
    public static long remainingSeconds(long timestamp, long remainTime) {
        if (remainTime <= 0 || remainTime <= timestamp) {
            return 0;
        }
        long duration = (remainTime - timestamp) / 1000;
        if (duration > 60 * 60 * 48) {
            return -1;
        } else
            return duration + 2;

    }

    public static long startOfDay(long minimum) {//数字转当天开始时间戳
        // Calendar.getInstance uses the device's default time zone, so the day boundaries move
        // with that zone.
        Calendar calstart = Calendar.getInstance();
        calstart.setTime(new Date(minimum));
        calstart.set(Calendar.HOUR_OF_DAY, 0);
        calstart.set(Calendar.MINUTE, 0);
        calstart.set(Calendar.SECOND, 0);
        calstart.set(Calendar.MILLISECOND, 0);
        return calstart.getTime().getTime();
    }

    public static long endOfDay(long maximum) {//数字转当天结束时间戳
        Calendar calend = Calendar.getInstance();
        calend.setTime(new Date(maximum));
        calend.set(Calendar.HOUR_OF_DAY, 23);
        calend.set(Calendar.MINUTE, 59);
        calend.set(Calendar.SECOND, 59);
        calend.set(Calendar.MILLISECOND, 999);
        return calend.getTime().getTime();
    }

    /**
     * Both values go through DateUtils.formatDate and are reparsed with yyyy-MM-dd before
     * subtracting. The difference is divided by 86,400,000 ms and rounded, is negative when
     * endday is earlier, and is returned as a string.
     */
    public static String daysBetween(long endday, long startday) {
        //得到两个日期相隔的天数
        String sdf = "yyyy-MM-dd";
        String endDate = DateUtils.formatDate(endday);
        String startDate = DateUtils.formatDate(startday);
        Date end = DateUtils.parseDate(endDate, sdf);
        Date start = DateUtils.parseDate(startDate, sdf);

        return String.valueOf(Math.round((end.getTime() - start.getTime()) / (double) (1000 * 60 * 60 * 24)));
    }
}
