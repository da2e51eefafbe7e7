package cn.elrotia.vocation.myclassroom.course;

import android.text.TextUtils;

import c.c.g_2;

/**
 * Singleton store of JSON strings. Each key is a fixed prefix followed by the uid, plus the date
 * for live courses.
 */
public class CourseCache {

    private static final String KEY_COURSE_LIST = "user_course_list";
    private static final String KEY_COURSE_LIST_CACHE_TIME = "user_course_list_cache_time";

    private static final String KEY_LIVE_COURSE = "user_live_course";
    private static final String KEY_LIVE_DATE                         = "user_live_date";

    private g_2<String, String> cache;


    public static CourseCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final CourseCache INSTANCE = new CourseCache();
    }

    public void clear() {
        cache.d();
    }

    private CourseCache() {
        // 2048 * 1024 = 2,097,152, the figure the trailing note calls 2m.
        cache = new g_2<>(2048 * 1024); // 2m
    }

    public String getCourseList(String uid) {
        return cache.f(KEY_COURSE_LIST + uid);
    }

    public String getCourseListCacheTime() {
        return cache.f(KEY_COURSE_LIST_CACHE_TIME);
    }

    /**
     * The key is prefix + uid + "_" + year + "_" + month + "_" + day, so each user and day has its
     * own entry. It must be built exactly as in putLiveCourse.
     */
    public String getLiveCourse(final String uid, final int year, final int month, final int day){
       return cache.f(KEY_LIVE_COURSE + uid + "_" + year + "_" + month + "_" + day);
    }

    public String getLiveDate(final String uid){
        return cache.f(KEY_LIVE_DATE + uid);
    }

    public void putCourseList(String uid, String result) {
        cache.j(KEY_COURSE_LIST + uid, result);
    }

    /**
     * Records the time only when none is stored. Later calls keep the first timestamp until
     * clear() runs.
     */
    public void markCacheTime(){
        if (TextUtils.isEmpty(getCourseListCacheTime())) {
            cache.j(KEY_COURSE_LIST_CACHE_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void putLiveCourse(final String uid, final int year, final int month, final int day, String result) {
        cache.j(KEY_LIVE_COURSE + uid + "_" + year + "_" + month + "_" + day, result);
    }

    public void putLiveDate(final String uid, String result) {
        cache.j(KEY_LIVE_DATE + uid, result);
    }



}
