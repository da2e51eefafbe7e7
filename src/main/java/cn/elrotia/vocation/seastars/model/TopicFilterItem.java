/*
 * Topic-type filter entry that fastjson binds field by field to each annotated key.
 */
package cn.elrotia.vocation.seastars.model;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicFilterItem {
    @JSONField(name = "createTime")
    public String createTime;

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "deleted")
    public String deleted;

    /**
     * No check keeps firstPosition at or below lastPosition.
     */
    @JSONField(name = "firstPosition")
    public int firstPosition;

    @JSONField(name = "lastPosition")
    public int lastPosition;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "topicTypeName")
    public String topicTypeName;

    /**
     * Read from and written to the JSON key isSelect, not selected.
     */
    @JSONField(name = "isSelect")
    public boolean selected;
}
