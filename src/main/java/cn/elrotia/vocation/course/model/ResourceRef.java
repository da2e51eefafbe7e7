/*
 * Refers to a resource by id, module type and resource type, without its content.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ResourceRef {

    @JSONField(name = "resourceId")
    public String resourceId;

    @JSONField(name = "moduleType")
    public int moduleType;

    @JSONField(name = "resourceType")
    public int resourceType;
}
