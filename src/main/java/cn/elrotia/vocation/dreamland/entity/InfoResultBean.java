/*
 * Wraps a single CampusInfoBean under "result" together with its "status" string, both parsed by
 * fastjson.
 */
package cn.elrotia.vocation.dreamland.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class InfoResultBean {

    @JSONField(name = "result")
    public CampusInfoBean result;
    @JSONField(name = "status")
    public String status;
}
