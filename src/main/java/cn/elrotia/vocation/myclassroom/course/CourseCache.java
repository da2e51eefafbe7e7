/*
 * Holds server responses for the course screens as JSON strings in one in-memory LruCache, shared
 * through a lazily built singleton. Keys join a prefix with the uid, and for live courses also the
 * year, month and day. CourseRepository reads these entries before calling the network and writes
 * them after. Nothing outlives the process, and clear() empties every entry.
 */
package cn.elrotia.vocation.myclassroom.course;

import android.text.TextUtils;

import androidx.collection.LruCache;

public class CourseCache {

    private static final String KEY_COURSE_LIST = "user_course_list";
    private static final String KEY_COURSE_LIST_CACHE_TIME = "user_course_list_cache_time";

    private static final String KEY_LIVE_COURSE = "user_live_course";
    private static final String KEY_LIVE_DATE                         = "user_live_date";

    private LruCache<String, String> cache;


    public static CourseCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class loads on the first getInstance call, so the JVM builds INSTANCE exactly
     * once, thread-safely.
     */
    private static class InstanceHolder {
        private static final CourseCache INSTANCE = new CourseCache();
    }

    public void clear() {
        cache.evictAll();
    }

    private CourseCache() {
        cache = new LruCache<>(2048 * 1024); // 2m
    }

    public String getCourseList(String uid) {
        return cache.get(KEY_COURSE_LIST + uid);
    }

    /**
     * A single key shared by all uids, unlike the course list entries themselves.
     */
    public String getCourseListCacheTime() {
        return cache.get(KEY_COURSE_LIST_CACHE_TIME);
    }

    /**
     * Key example: uid "7", year 1, month 2, day 3 gives "user_live_course7_1_2_3"; putLiveCourse
     * builds the same string, so both must keep the same format.
     */
    public String getLiveCourse(final String uid, final int year, final int month, final int day){
       return cache.get(KEY_LIVE_COURSE + uid + "_" + year + "_" + month + "_" + day);
    }

    public String getLiveDate(final String uid){
        return cache.get(KEY_LIVE_DATE + uid);
    }

    public void putCourseList(String uid, String result) {
        cache.put(KEY_COURSE_LIST + uid, result);
    }

    /**
     * Writes only when no time is stored, so the first fill time stays until clear() or eviction.
     * The value is the current epoch milliseconds as a decimal string.
     */
    public void markCacheTime(){
        if (TextUtils.isEmpty(getCourseListCacheTime())) {
            cache.put(KEY_COURSE_LIST_CACHE_TIME, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void putLiveCourse(final String uid, final int year, final int month, final int day, String result) {
        cache.put(KEY_LIVE_COURSE + uid + "_" + year + "_" + month + "_" + day, result);
    }

    public void putLiveDate(final String uid, String result) {
        cache.put(KEY_LIVE_DATE + uid, result);
    }



}
