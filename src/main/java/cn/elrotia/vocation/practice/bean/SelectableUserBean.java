/*
 * A user row from JSON with uid, status code, name and avatar, plus an isSelected flag read from
 * the key of the same name.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SelectableUserBean {

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "isSelected")
    public boolean isSelected;
}
