/*
 * Fastjson-bound category record: id, name and type come from JSON keys of the same name, plus a
 * selected flag with no explicit key.
 */
package cn.elrotia.vocation.info.api;

import com.alibaba.fastjson.annotation.JSONField;

public class InfoType {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "type")
    public String type;
    public boolean selected;
}
