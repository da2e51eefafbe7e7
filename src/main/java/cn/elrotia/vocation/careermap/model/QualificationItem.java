/*
 * One qualification, with a name and an image reference, filled by fastjson from the annotated
 * keys.
 */
package cn.elrotia.vocation.careermap.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class QualificationItem implements Serializable {

    @JSONField(name = "name")
    public String name;
    
    @JSONField(name = "image")
    public String image;

}
