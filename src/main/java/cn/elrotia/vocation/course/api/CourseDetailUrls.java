/*
 * Holds relative endpoint paths for course detail and course catalogue requests, each with an id
 * placeholder.
 */
package cn.elrotia.vocation.course.api;

public class CourseDetailUrls {
    //课程详情
    static final String courseDetailUrl = "v1/course/detail/{id}";

    //课程目录
    static final String catalogueUrl = "v2/course/catalogue/{id}";

}
