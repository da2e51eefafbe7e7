/*
 * Reads the course-list cache time from CourseCache and asks for a refresh whenever that time is
 * missing, is not a number or is not today.
 */
package cn.elrotia.vocation.widget;

import android.text.TextUtils;
import android.text.format.DateUtils;

import cn.elrotia.vocation.myclassroom.course.CourseCache;

/**
 * Decides whether cached classroom lists are stale: they are kept for the day the cache was
 * first filled.
 */
public final class RefreshUtils {

    private RefreshUtils() {
    }

    public static boolean needsRefresh() {
        String cacheTime = CourseCache.getInstance().getCourseListCacheTime();
        if (TextUtils.isEmpty(cacheTime)) {
            return true;
        }
        try {
            // The stored text is read as epoch milliseconds, and DateUtils.isToday compares it
            // with the device's current date in its own time zone.
            return !DateUtils.isToday(Long.parseLong(cacheTime));
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
