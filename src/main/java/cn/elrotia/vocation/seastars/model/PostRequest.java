/*
 * Post request body; fastjson writes each public field under its annotated key, and the boxed
 * imageNum may be null.
 */
package cn.elrotia.vocation.seastars.model;

import com.alibaba.fastjson.annotation.JSONField;

public class PostRequest {
    @JSONField(name = "topicId")
    public String topicId;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "imageNum")
    public Integer imageNum;

}
