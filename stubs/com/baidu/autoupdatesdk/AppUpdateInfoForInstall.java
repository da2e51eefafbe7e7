// Stand-in for Baidu auto-update SDK (not served by any registry): an already downloaded version, ready to install.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {

    private final String installPath;

    public AppUpdateInfoForInstall(String installPath) {
        this.installPath = installPath;
    }

    public String getInstallPath() {
        return installPath;
    }
}
