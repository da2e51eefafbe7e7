/*
 * Carries an announcement's id, text content and image reference as Strings bound to JSON keys.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Announcement {
    @JSONField(name = "id")
    public String noticeId;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "image")
    public String image;
}
