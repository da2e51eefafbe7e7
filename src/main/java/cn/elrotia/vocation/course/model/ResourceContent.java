/*
 * Holds the content of a resource, keyed by resourceId and an int moduleType.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ResourceContent {

    @JSONField(name = "resourceId")
    public String resourceId;

    @JSONField(name = "moduleType")
    public int moduleType;

    @JSONField(name = "content")
    public String content;
}
