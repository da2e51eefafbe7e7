/*
 * Singleton store for user data. Every inherited SecureCache read and write goes to a private
 * preferences file and an internal-files subdirectory named user_data, so clearAll can wipe user
 * state without touching other stores.
 */
package cn.elrotia.vocation.common;

import android.content.Context;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.tools.FileUtils;
import cn.elrotia.common.util.FileStorage;

import java.io.File;

/**
 * 存储User相关
 */
public class UserDataStore extends SecureCache {

    private static final boolean DEBUG5 = false;
    private static final String CIPHER_KEY3 = "CHANGE_ME_16CHAR";
    private static final String PREFS_NAME = "user_data";

    private UserDataStore() {
        super();
        prefs = BaseApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        cacheDir = new File(FileStorage.getInternalFilesDir(BaseApplication.getContext()), PREFS_NAME);
    }

    public static UserDataStore getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Clears both backing places: the preferences through apply, which updates memory at once and
     * disk later, and the whole cache directory.
     */
    public void clearAll() {
        prefs.edit().clear().apply();
        FileUtils.deleteFile(cacheDir);
    }

    private static class Holder {
        private static final UserDataStore INSTANCE = new UserDataStore();
    }
}
