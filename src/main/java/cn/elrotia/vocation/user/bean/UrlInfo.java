/*
 * Holds a single url string read from the JSON key url.
 */
package cn.elrotia.vocation.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class UrlInfo {
    /**
     * 路径
     */
    @JSONField(name = "url")
    public String url;
}
