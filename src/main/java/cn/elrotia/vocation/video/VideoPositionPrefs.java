/*
 * Saves and reads long playback positions by key in private SharedPreferences. Each method has a
 * plain form and a form that uses a separate file named by an extra suffix. Writes skip null keys.
 */
package cn.elrotia.vocation.video;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elrotia.vocation.user.UserCache;

public class VideoPositionPrefs {
    /**
     * Fixed at class load from the account id at that moment; it is not recomputed if the account
     * changes later in the same process.
     */
    private static final String PREFS_NAME = "video_position_sp_" + UserCache.getAccountIdOrEmpty();

    /**
     * Returns 0 when no position has been saved.
     */
    public static long getPosition(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * Reads from the file PREFS_NAME plus suffix, which is a different file from getPosition's, so
     * the two never share values.
     */
    public static long getPositionWithSuffix(Context c, String key, String suffix) {
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME + suffix,
                Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * A null key is ignored and nothing is written; apply() stores the value asynchronously.
     */
    public static void savePosition(Context c, String key, long position) {
        if (key == null)
            return;
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, position);
        editor.apply();
    }

    /**
     * Follows the same null-key rule as savePosition, writing to the suffixed file that
     * getPositionWithSuffix reads.
     */
    public static void savePositionWithSuffix(Context c, String key, long position, String suffix) {
        if (key == null)
            return;
        SharedPreferences sp = c.getSharedPreferences(PREFS_NAME + suffix,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, position);
        editor.apply();
    }
}
