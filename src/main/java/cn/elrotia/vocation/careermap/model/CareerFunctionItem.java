/*
 * Describes one career function returned by the images request, filled by fastjson from the
 * annotated keys. It implements Serializable, so Java serialization can write it.
 */
package cn.elrotia.vocation.careermap.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 职业功能
 */
public class CareerFunctionItem implements Serializable {

    @JSONField(name = "functionId")
    public String functionId;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "industryId")
    public String industryId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "showCurrency")
    public boolean showCurrency;

    @JSONField(name = "type")
    public String type;

}
