package cn.elrotia.vocation.careermap.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Shown in the qualification list inside each activity row.
 */
public class QualificationItem {

    @JSONField(name = "name")
    public String name;
    
    @JSONField(name = "image")
    public String image;

}
