/*
 * Wraps a single url string read from the JSON key url.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UrlBean {

    @JSONField(name = "url")
    public String url;
}
