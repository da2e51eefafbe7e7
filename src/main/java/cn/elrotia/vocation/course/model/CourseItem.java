/*
 * Holds a course entry for a list: its own id, the course id it points to, a name, a count and a
 * cover URL.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseItem {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "courseId")
    public String courseId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "count")
    public int count;

    @JSONField(name = "coverMapUrl")
    public String coverMapUrl;
}
