/*
 * Pairs a user id with a course id for a request body.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseUserParams {

    @JSONField(name = "userId")
    public String userId;

    @JSONField(name = "courseId")
    public String courseId;
}
