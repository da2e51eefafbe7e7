/*
 * Reads the same first five keys as TopicInfo but has no announcement or detail image fields;
 * status and multiple stay null when absent.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicSummary {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "coverImage")
    public String coverImage;

    @JSONField(name = "status")
    public Boolean status;

    @JSONField(name = "multiple")
    public Boolean multiple;
}
