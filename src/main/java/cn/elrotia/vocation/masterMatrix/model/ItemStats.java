/*
 * Plain mutable holder of a status, title, summary, two counts and a last-update string; nothing
 * in it is read from JSON.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class ItemStats {
    private int status;
    private String title;
    private String summary;
    private int approveCount;
    private int commentCount;
    /**
     * Stored as a String; it is not parsed as a time.
     */
    private String lastUpdate;

    /**
     * Leaves approveCount and commentCount at 0 and lastUpdate null until their setters run.
     */
    public ItemStats(int status, String title, String summary) {
        this.status = status;
        this.title = title;
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public int getApproveCount() {
        return approveCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getTitle() {
        return title;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public int getStatus() {
        return status;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setApproveCount(int approveCount) {
        this.approveCount = approveCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Also leaves status at 0, so new ItemStats("t", "s").getStatus() returns 0, and the counts
     * and lastUpdate stay unset as with the other constructor.
     */
    public ItemStats(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }
}
