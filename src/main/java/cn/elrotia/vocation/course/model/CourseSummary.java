/*
 * Holds a short summary of a course: id, name, class hours, count and cover URL. The int fields
 * read 0 when their keys are missing.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseSummary {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "courseName")
    public String courseName;

    @JSONField(name = "classHours")
    public int classHours;

    @JSONField(name = "count")
    public int count;

    @JSONField(name = "coverMapUrl")
    public String coverMapUrl;
}
