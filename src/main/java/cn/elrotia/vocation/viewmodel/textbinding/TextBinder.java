/*
 * Declares the contract for putting a title string and a body string into a given TextView.
 */
package cn.elrotia.vocation.viewmodel.textbinding;

import android.widget.TextView;

public interface TextBinder {
    /**
     * 设置文本内容
     *
     * @param content 文本内容
     * @param textView textView
     */
    void bindTitle(String content, TextView textView);
    void bindContent(String content, TextView textView);
}
