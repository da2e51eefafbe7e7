/*
 * Topic request body; fastjson writes topicId under the key mTopicId and content under the key
 * content.
 */
package cn.elrotia.vocation.seastars.model;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicRequest {
    @JSONField(name = "mTopicId")
    public String topicId;

    @JSONField(name = "content")
    public String content;

}
