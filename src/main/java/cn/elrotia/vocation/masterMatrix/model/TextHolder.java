/*
 * Wraps a single String value that the constructor sets and setValue can replace.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class TextHolder {
    private String value;
    public TextHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
