/*
 * Holds one activity record as read from JSON by fastjson, with each public field bound to the key
 * named in its @JSONField annotation. Every value, the times included, is kept as a String.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ActivityInfo {
    @JSONField(name = "address")
    public String address;
    @JSONField(name = "city")
    public String city;
    @JSONField(name = "contacts")
    public String contacts;
    @JSONField(name = "contactsMobile")
    public String contactsMobile;
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "endTime")
    public String endTime;
    /**
     * The JSON key id lands in activityId.
     */
    @JSONField(name = "id")
    public String activityId;
    @JSONField(name = "province")
    public String province;
    @JSONField(name = "startTime")
    public String startTime;
    @JSONField(name = "type")
    public String type;
}
