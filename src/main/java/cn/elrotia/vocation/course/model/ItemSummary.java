/*
 * Holds a labelled entry with a name, a code, a count and total pair, and its position in a list.
 * It has mutable fields and setters and no JSON mapping.
 */
package cn.elrotia.vocation.course.model;

public class ItemSummary {
    private String name;
    private String code;
    private int count;
    private int total;
    private int position;

    /**
     * Leaves position at 0, so it is meant for items whose place is not tracked.
     */
    public ItemSummary(String name, String code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Also sets the item's place, so it can be found again after reordering.
     */
    public ItemSummary(int position, String name, String code) {
        this.position = position;
        this.name = name;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * count and total are set by no constructor; both read 0 until their setters are called.
     */
    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
