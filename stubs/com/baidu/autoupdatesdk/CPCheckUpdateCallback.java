// Stand-in for Baidu auto-update SDK (not served by any registry): told the result of an update check.
package com.baidu.autoupdatesdk;

public interface CPCheckUpdateCallback {

    /** {@code info} is null when there is no newer version; {@code infoForInstall} when none is downloaded. */
    void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall);
}
