/*
 * Pairs a title with a flagged boolean; both come from the constructor and both can be changed
 * through setters.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class TitledFlag {
    private String title;
    private boolean flagged;

    public TitledFlag(String title, boolean flagged) {
        this.title = title;
        this.flagged = flagged;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
