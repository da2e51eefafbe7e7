/*
 * Carries a course's id, name, description and two images as fastjson fills them from matching
 * JSON keys; every field is a String that stays null when its key is absent.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseInfoBean {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "coverImage")
    public String coverImage;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "studyImage")
    public String studyImage;
}
