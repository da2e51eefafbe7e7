/*
 * Holds a code, id and name read from JSON keys of the same names.
 */
package cn.elrotia.vocation.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CodeItem {
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
}
