/*
 * Plain fastjson-annotated holder for a like request's id, list position, module type and resource
 * type, each under its field name.
 */
package cn.elrotia.vocation.studycircle.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LikeRequest {
    @JSONField(name = "likeId")
    public String likeId;

    @JSONField(name = "position")
    public int position;

    @JSONField(name = "moduleType")
    public int moduleType;

    @JSONField(name = "resourceType")
    public int resourceType;

}
