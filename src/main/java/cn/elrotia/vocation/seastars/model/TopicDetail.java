/*
 * Topic data that fastjson binds field by field to the JSON key in each annotation; it is
 * Serializable so whole instances can go through Java serialization.
 */
package cn.elrotia.vocation.seastars.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TopicDetail implements Serializable {

    @JSONField(name = "backgroundImage")
    public String backgroundImage;

    /**
     * This is a primitive boolean, so a reply without this key leaves hot false.
     */
    @JSONField(name = "hot")
    public boolean hot;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "introduction")
    public String introduction;

    @JSONField(name = "topicName")
    public String topicName;

    @JSONField(name = "topicTypeId")
    public String topicTypeId;
}
