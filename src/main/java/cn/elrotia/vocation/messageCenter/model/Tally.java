/*
 * Holds a single mutable int, with the same shape as Counter but as a distinct type.
 */
package cn.elrotia.vocation.messageCenter.model;

public class Tally {
    private int value;

    public Tally(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
