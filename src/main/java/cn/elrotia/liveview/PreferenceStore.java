/*
 * Stores two kinds of per-user integers in private SharedPreferences: a lesson id in the
 * "live_data" file and a playback record per user and URL in the "vod_record" file. Getters return
 * 0 when nothing has been saved. Savers use apply, so a new value is readable at once while the
 * disk write happens in the background.
 */
package cn.elrotia.liveview;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static final String LIVE_DATA_PREFS = "live_data";
    private static final String LESSON_ID_KEY = "live_lession_id";
    private static final String VOD_RECORD_PREFS = "vod_record";

    public static int getLessonId(Context context, String studentMId) {
        SharedPreferences preferences = context.getSharedPreferences(
                LIVE_DATA_PREFS, Context.MODE_PRIVATE);
        // The key is the fixed prefix followed by the student id, so each student has a separate
        // entry.
        return preferences.getInt(LESSON_ID_KEY + studentMId, 0);
    }

    public static int getVodRecord(Context context, String studentMId,
                                   String playUrl) {
        SharedPreferences preferences = context.getSharedPreferences(
                VOD_RECORD_PREFS, Context.MODE_PRIVATE);
        // The key is the student id and play URL joined with no separator.
        return preferences.getInt(studentMId + playUrl, 0);
    }

    public static void saveLessonId(Context context, String studentMId,
                                    int lessonId) {
        SharedPreferences preferences = context.getSharedPreferences(
                LIVE_DATA_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LESSON_ID_KEY + studentMId, lessonId);
        editor.apply();
    }

    public static void saveVodRecord(Context context, String studentMId,
                                     String playUrl, int recordTime) {
        SharedPreferences preferences = context.getSharedPreferences(
                VOD_RECORD_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(studentMId + playUrl, recordTime);
        editor.apply();
    }

}
