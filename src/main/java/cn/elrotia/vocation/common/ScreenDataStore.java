/*
 * Singleton store for screen data that reuses every SecureCache accessor. It points them at a
 * private preferences file and an internal-files subdirectory, both named screen_data.
 */
package cn.elrotia.vocation.common;

import android.content.Context;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.tools.FileUtils;
import cn.elrotia.common.util.FileStorage;

import java.io.File;

public class ScreenDataStore extends SecureCache {

    private static final boolean DEBUG4 = false;
    private static final String CIPHER_KEY2 = "CHANGE_ME_16CHAR";
    private static final String PREFS_NAME = "screen_data";

    private ScreenDataStore() {
        super();
        // Runs after SecureCache's field initializers, so these assignments replace the default
        // preferences and base directory.
        prefs = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cacheDir = new File(FileStorage.getInternalFilesDir(BaseApplication.getContext()), PREFS_NAME);
    }

    public static ScreenDataStore getInstance() {
        return Holder.INSTANCE;
    }

    public void clearAll() {
        prefs.edit().clear().apply();
        FileUtils.deleteFile(cacheDir);
    }

    private static class Holder {
        private static final ScreenDataStore INSTANCE = new ScreenDataStore();
    }
}
