// Stand-in for Baidu auto-update SDK (not served by any registry): the description of an app version to download.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private String appSname;
    private String appVersionName;
    private int appVersionCode;
    private String appUrl;
    private String appPath;
    private String appChangeLog;
    private int forceUpdate;

    public String getAppSname() {
        return appSname;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getAppChangeLog() {
        return appChangeLog;
    }

    public void setAppChangeLog(String appChangeLog) {
        this.appChangeLog = appChangeLog;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
