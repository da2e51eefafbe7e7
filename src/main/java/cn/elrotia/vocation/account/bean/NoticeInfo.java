/*
 * Holds a notice mapped by fastjson: a numeric id, message text and a URL.
 */
package cn.elrotia.vocation.account.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NoticeInfo {
    @JSONField(name = "id")
    public long id;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "url")
    public String url;
}
