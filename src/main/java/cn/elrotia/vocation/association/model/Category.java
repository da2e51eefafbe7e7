/*
 * Holds a title, an icon and an integer type, plus count, level and selected state, for one
 * category entry. It has no JSON annotations, and each field is private behind getters and
 * setters.
 */
package cn.elrotia.vocation.association.model;

public class Category {

    /**
     * Leaves type at 0. With either constructor, count, level and selected start at 0, 0 and
     * false.
     */
    public Category(String title, String icon) {
        this.title = title;
        this.icon = icon;
    }

    public Category(int type, String title, String icon) {
        this.type = type;
        this.title = title;
        this.icon = icon;
    }

    private int type;
    private String title;
    private String icon;
    private int count;
    private int level;
    private boolean selected;

    public String getIcon() {
        return icon;
    }

    public int getCount() {
        return count;
    }

    public int getLevel() {
        return level;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the type field; the class has no getType, so the value given to setType is read back
     * only here.
     */
    public int getType2() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
