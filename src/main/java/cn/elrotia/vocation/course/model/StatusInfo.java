/*
 * Wraps a single int status; a missing key gives 0.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class StatusInfo {

    @JSONField(name = "status")
    public int status;
}
