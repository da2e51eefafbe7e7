/*
 * Holds the price summary of a course as strings, both amounts and study time, as they come from
 * the JSON. It is Serializable, so it can be handed on in serialized form.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class CoursePriceInfo implements Serializable {

    @JSONField(name = "coursePrice")
    public String coursePrice;

    @JSONField(name = "originalPrice")
    public String originalPrice;

    /**
     * Kept apart from coursePrice and originalPrice; the class works out none of the three from
     * the others.
     */
    @JSONField(name = "courseActualAmount")
    public String courseActualAmount;

    @JSONField(name = "courseName")
    public String courseName;

    @JSONField(name = "courseClassHour")
    public String courseClassHour;

    @JSONField(name = "courseCoverMapUrl")
    public String courseCoverMapUrl;

    @JSONField(name = "courseStudyTime")
    public String courseStudyTime;
}
