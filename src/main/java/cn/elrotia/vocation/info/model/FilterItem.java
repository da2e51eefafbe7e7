/*
 * Mutable filter option holding a display label, a selection flag and an int position. The
 * constructor sets all three, and each has a plain getter and setter, so callers can toggle
 * selection or move the item in place.
 */
package cn.elrotia.vocation.info.model;

public class FilterItem {

    private String label;

    private boolean selected;

    private int  position;
    public FilterItem(String label, boolean selected, int position) {
        this.label = label;
        this.selected = selected;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
