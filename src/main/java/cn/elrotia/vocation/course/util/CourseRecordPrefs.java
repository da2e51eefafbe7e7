/*
 * Per-account SharedPreferences storage for play records: the file name is the prefix plus the
 * current account id, and every read or write resolves that file through currentPrefs. It holds
 * three things: the latest single record as JSON, the whole course-to-chapter map as JSON under a
 * key that also carries the account id, and first-completion markers.
 */
package cn.elrotia.vocation.course.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.vocation.course.model.ChapterRecord;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

/**
 * 课程播放记录本地缓存
 */
public class CourseRecordPrefs {
    
    private static final String KEY_COURSE_RECORD = "key_course_record";
    private static final String KEY_COURSE_RECORD_LIST = "key_course_record_list";
    private static final String RECORD_FILE_PREFIX = "file_course_record_";
    private static String KEY_FIRST_COMPLETE_PREFIX = "key_first_complete_";
    private final SharedPreferences prefs;
    
    /**
     * The prefs file is per account. The current account is looked up on every access.
     */
    public CourseRecordPrefs() {
        String account = UserCache.getAccountIdOrEmpty();
        prefs = BaseApplication.getContext()
                .getSharedPreferences(RECORD_FILE_PREFIX + account, Context.MODE_PRIVATE);
    }
    
    public static CourseRecordPrefs getInstance() {
        return CourseRecordPrefs.SingletonHolder.instance;
    }
    
    /**
     * With nothing saved, the default "{}" parses to a ChapterRecord with default fields rather
     * than null.
     */
    public ChapterRecord getCourseRecord() {
        String json = getCourseRecordJson();
        return JSON.parseObject(json, ChapterRecord.class);
    }
    public String getCourseRecordJson() {
        return getString(KEY_COURSE_RECORD, "{}");
    }
    public String getCourseRecordListJson() {
        return getString(CourseRecordPrefs.KEY_COURSE_RECORD_LIST+ UserCache.getAccountIdOrEmpty(), "{}");
    }
    /**
     * Likewise returns an empty map, not null, when no list has been saved.
     */
    public Map<String, Map<String, ChapterRecord>> getAllCourseRecords() {
        String json = getCourseRecordListJson();
        // Parsed with the full generic type, so the inner values come back as ChapterRecord.
        return JSON.parseObject(json, new TypeReference<Map<String, Map<String, ChapterRecord>>>() {});
    }

    public String getString(String key, String defValue) {
        return currentPrefs().getString(key, defValue);
    }

    private SharedPreferences currentPrefs() {
        return BaseApplication.getContext()
                .getSharedPreferences(RECORD_FILE_PREFIX + UserCache.getAccountIdOrEmpty(), Context.MODE_PRIVATE);
    }
    
    /**
     * 判断课程是否已标记首次完成
     */
    public boolean isFirstComplete(String courseId) {
        // Only the presence of the key counts; the stored value is never read. Example: account 42
        // and course 7 give key_first_complete_42_7.
        return currentPrefs().contains(KEY_FIRST_COMPLETE_PREFIX + UserCache.getAccountIdOrEmpty() + "_" + courseId);
    }
    public void markFirstComplete(String courseId) {
        putString(KEY_FIRST_COMPLETE_PREFIX + UserCache.getAccountIdOrEmpty() + "_" + courseId, courseId);
    }

    public void saveCourseRecord(String courseId) {
        putString(KEY_COURSE_RECORD, courseId);
    }
    public void saveCourseRecordList(String record) {
        putString(KEY_COURSE_RECORD_LIST + UserCache.getAccountIdOrEmpty(), record);
    }
    /**
     * apply makes the change visible to later reads at once and writes it to disk in the
     * background.
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = currentPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }
    
    /**
     * 单例持有者
     */
    private static class SingletonHolder {
        /**
         * Built when getInstance first touches the holder; JVM class initialisation runs this only
         * once.
         */
        private static final CourseRecordPrefs instance = new CourseRecordPrefs();
    }
}
