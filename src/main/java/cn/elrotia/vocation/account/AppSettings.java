/*
 * Stores three integer settings in the shared CommonPrefs store under fixed string keys. Each
 * setting has a static getter and setter that call the CommonPrefs singleton directly, so every
 * call reads or writes the store and nothing is cached in this class.
 */
package cn.elrotia.vocation.account;

import cn.elrotia.vocation.common.CommonPrefs;

public class AppSettings {
    /**
     * The refresh-URL key holds an int like the other keys, so it is read with getInt and written
     * with putInt rather than as a string.
     */
    private static final String KEY_VERSION_CODE_REFRESH_URL = "version_code_refresh_url";
    private static final String KEY_APP_GUID = "app_guid";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_IS_LOGIN = "is_login";

    public static int getVersionCodeRefreshUrl() {
        return CommonPrefs.getInstance().getInt(KEY_VERSION_CODE_REFRESH_URL);
    }

    public static int getAppGuid() {
        return CommonPrefs.getInstance().getInt(KEY_APP_GUID);
    }

    public static int getVersionCode() {
        return CommonPrefs.getInstance().getInt(KEY_VERSION_CODE);
    }

    public static void setVersionCodeRefreshUrl(int versionCode) {
        CommonPrefs.getInstance().putInt(KEY_VERSION_CODE_REFRESH_URL, versionCode);
    }

    public static void setAppGuid(int appGuid) {
        CommonPrefs.getInstance().putInt(KEY_APP_GUID, appGuid);
    }

    public static void setVersionCode(int versionCode) {
        CommonPrefs.getInstance().putInt(KEY_VERSION_CODE, versionCode);
    }
}
