/*
 * Pairs a province id with its name, both bound to JSON keys of the same names.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Province {
    @JSONField(name = "provinceId")
    public String provinceId;

    @JSONField(name = "provinceName")
    public String provinceName;
}
