/*
 * Stores the debug build type and the localhost base URL in the private preferences file
 * app_test_file, through static methods that take a Context. BuildSwitchPopup writes the type here
 * just before it ends the process.
 */
package cn.elrotia.vocation.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class TestBuildPrefs {

    private static final String PREFS_NAME                   = "app_test_file";

    private static final String KEY_BUILD_TYPE               = "app_test_build_key";

    private static final String KEY_LOCALHOST                = "app_test_localhost_key";

    /** Build type 4: every API base URL points at the host and port stored by setLocalhost. */
    public static final int TYPE_LOCALHOST                   = 4;


    /**
     * Returns 0 when no type is stored. If reading throws, it stores 2 and returns 2, so a later
     * successful read also finds 2.
     */
    public static int getBuildType(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            return sp.getInt(KEY_BUILD_TYPE, 0);
        } catch (Exception e) {
            e.printStackTrace();

            setBuildType(context, 2);
            return 2;
        }

    }

    /**
     * apply() updates memory at once and writes to disk asynchronously; an exception here is only
     * logged, and the value is not stored.
     */
    public static void setBuildType(Context context, int type) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sp.edit();

            editor.putInt(KEY_BUILD_TYPE, type);

            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The "http://host:port/" that build type 4 points every base URL at; "http://127.0.0.1:8080/" when
     * none is stored.
     */
    public static String getLocalhost(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_LOCALHOST, "http://127.0.0.1:8080/");
    }

    /**
     * The string is stored as given; passing null removes the key, so getLocalhost falls back to
     * its default.
     */
    public static void setLocalhost(Context context, String url) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_LOCALHOST, url).apply();
    }
}
