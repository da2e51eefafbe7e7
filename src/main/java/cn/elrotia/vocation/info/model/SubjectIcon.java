/*
 * Fastjson-bound subject entry with id, name and icon, each from the JSON key of the same name.
 */
package cn.elrotia.vocation.info.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SubjectIcon {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "icon")
    public String icon;

}
