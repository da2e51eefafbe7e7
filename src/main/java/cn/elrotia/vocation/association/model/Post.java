/*
 * Carries the content, club id, creator id and image count of a post. imageNum is an Integer, so
 * it may be null.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Post {
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "clubId")
    public String clubId;
    @JSONField(name = "createUid")
    public String createUid;
    @JSONField(name = "imageNum")
    public Integer imageNum;
}
