/*
 * Reads and writes two boolean download preferences through CommonPrefs: whether video downloads
 * may use extra storage, which DownloadPaths checks, and whether mobile data is allowed.
 */
package cn.elrotia.vocation.downloads;

import cn.elrotia.vocation.common.CommonPrefs;

public class DownloadSettings {

    private static final String STORAGE_EXTRA_KEY = "downloads_storage_extra";
    private static final String MOBILE_ALLOW_KEY = "downloads_mobile_allow";

    /**
     * Read on every course path resolution, so a change takes effect for the next path built.
     */
    public static boolean isExtraStorageEnabled() {
        return CommonPrefs.getInstance()
                .getBoolean(STORAGE_EXTRA_KEY);
    }

    public static boolean isMobileAllowed() {

        return CommonPrefs.getInstance()
                .getBoolean(MOBILE_ALLOW_KEY);
    }

    public static void setExtraStorageEnabled(boolean enabled) {
        CommonPrefs.getInstance().putBoolean(STORAGE_EXTRA_KEY, enabled);
    }

    public static void setMobileAllowed(boolean allowed) {
        CommonPrefs.getInstance().putBoolean(MOBILE_ALLOW_KEY, allowed);
    }
}
