/*
 * Holds a name with a count and a total, all set in the constructor and all replaceable through
 * setters; nothing ties count to total, so a count greater than the total is accepted.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class LabelCount {
    private String name;
    private int count;
    private int total;

    public LabelCount(String name, int count, int total) {
        this.name = name;
        this.count = count;
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
