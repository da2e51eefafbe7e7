/*
 * Holds a single mutable int; markOneRead posts one carrying 4 on the EventBus.
 */
package cn.elrotia.vocation.messageCenter.model;

public class Counter {
    private int value;
    public Counter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
