/*
 * Pairs a piece of label text with whether it is selected.
 */
package cn.elrotia.vocation.user.bean;

public class TextItem {
    /**
     * 标签内容
     */
    public String text;
    /**
     * 是否选择
     */
    public boolean selected;
}
