/*
 * A titled template group whose items each hold a url and a selection flag.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class TemplateBean {

    @JSONField(name = "title")
    public String title;

    /**
     * Reads the key industryBeanList; the item field selected likewise reads the key select.
     */
    @JSONField(name = "industryBeanList")
    public List<TemplateItemBean> industryBeans;

    public static class TemplateItemBean {
        @JSONField(name = "select")
        public boolean selected;

        @JSONField(name = "url")
        public String url;
    }
}
