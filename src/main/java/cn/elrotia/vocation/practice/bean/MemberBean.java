/*
 * One team member parsed from JSON, with identity fields, an int isManager flag and a list of
 * videos whose element type is declared in CourseApi.
 */
package cn.elrotia.vocation.practice.bean;

import cn.elrotia.vocation.course.api.CourseApi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MemberBean {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "isManager")
    public int isManager;

    @JSONField(name = "videoList")
    public List<CourseApi.PropagandaVideo> videoList;
}
