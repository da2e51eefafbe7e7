/*
 * Holds a title and a selected flag for a toggle in a list; both can be changed through the
 * setters.
 */
package cn.elrotia.vocation.course.model;

public class ToggleItem {

    private String title;

    private boolean selected;

    /**
     * Both values are set at creation; selected changes only through setSelected.
     */
    public ToggleItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
