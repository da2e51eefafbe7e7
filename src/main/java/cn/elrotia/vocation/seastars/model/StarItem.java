/*
 * Display item holding a title, subtitle, position, count, total and selected flag. Both
 * constructors set only the text and, optionally, the position.
 */
package cn.elrotia.vocation.seastars.model;

public class StarItem {
    /**
     * count, total and selected start at 0 and false and change only through their setters;
     * nothing keeps count at or below total.
     */
    private int count;
    private int total;
    private boolean selected;
    private String subtitle;
    private String title;
    private int position;

    /**
     * Leaves position at 0, so an item built here reports position 0 until setPosition is called.
     */
    public StarItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public StarItem(int position, String title, String subtitle) {
        this.position = position;
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
