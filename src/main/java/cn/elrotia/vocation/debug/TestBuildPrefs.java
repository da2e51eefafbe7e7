package cn.elrotia.vocation.debug;

import android.content.Context;
import android.content.SharedPreferences;

public class TestBuildPrefs {

    private static final String PREFS_NAME                   = "app_test_file";

    private static final String KEY_BUILD_TYPE               = "app_test_build_key";


    /**
     * Returns 0 when nothing is stored. If reading throws, 2 is stored and returned.
     */
    public static int getBuildType(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            int result = sp.getInt(KEY_BUILD_TYPE, 0);
            return result;
        } catch (Exception e) {
            e.printStackTrace();

            setBuildType(context, 2);
            return 2;
        }

    }

    /**
     * Any exception is printed and swallowed. apply() stores the value asynchronously.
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
}
