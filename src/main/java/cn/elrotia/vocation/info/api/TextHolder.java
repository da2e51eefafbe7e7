/*
 * Wraps one string, set at construction and open to change through the public field.
 */
package cn.elrotia.vocation.info.api;

public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
