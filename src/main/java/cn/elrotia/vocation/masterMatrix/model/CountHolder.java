/*
 * Wraps a single int count that the constructor sets and setCount can replace later; it holds no
 * other state.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class CountHolder {
    private int count;
    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
