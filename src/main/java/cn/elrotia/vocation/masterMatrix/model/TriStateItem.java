/*
 * Holds a title with visible and pinned flags, all set in the constructor and all replaceable
 * through setters; the two flags are independent, so any of their four combinations can be stored.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class TriStateItem {
    private String title;

    private boolean visible;

    private boolean pinned;

    public TriStateItem(String title, boolean visible, boolean pinned) {
        this.title = title;
        this.visible = visible;
        this.pinned = pinned;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
