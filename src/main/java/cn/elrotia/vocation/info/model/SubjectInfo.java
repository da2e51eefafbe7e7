/*
 * Fastjson-bound subject description. SubjectDetailAdapter's header shows outline, and details
 * decides whether the detail link is visible.
 */
package cn.elrotia.vocation.info.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SubjectInfo {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "outline")
    public String outline;
    @JSONField(name = "introduction")
    public String introduction;
    @JSONField(name = "details")
    public boolean details;
}
