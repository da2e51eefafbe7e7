/*
 * Plain mutable holder for one update's details, filled through setters and read by UpdateManager
 * when it picks and runs the update dialog.
 */
package cn.elrotia.updater;

public class UpdateInfo {

    /**
     * Copied into the SDK's app path when the download starts.
     */
    private String downloadPath;
    /**
     * UpdateManager shows the forced dialog when this is 0 and the dismissable one otherwise.
     */
    private int forceLevel;
    /**
     * A status of 1 makes UpdateManager.showUpdate show nothing.
     */
    private int status;
    /**
     * Shown as plain text in UpdateManager's dialogs and handed to the SDK as the change log.
     */
    private String content;
    private String downloadUrl;
    private String versionName;
    private String fileMd5;

    public String getDownloadPath() {
        return downloadPath;
    }

    public int getForceLevel() {
        return forceLevel;
    }

    public int getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setForceLevel(int forceLevel) {
        this.forceLevel = forceLevel;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
