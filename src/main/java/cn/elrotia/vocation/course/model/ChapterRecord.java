/*
 * Stores one entry of a user's study record for a course chapter, linking class, container, video
 * and chapter ids to the course with its completion flag and update time. It implements
 * Serializable, so it can be passed in serialized form as well as read through fastjson.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChapterRecord implements Serializable {

    @JSONField(name = "classId")
    public String classId;

    @JSONField(name = "containerId")
    public String containerId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "videoId")
    public String videoId;

    /**
     * A primitive int, so it reads 0 when the JSON omits the key.
     */
    @JSONField(name = "type")
    public int type;

    @JSONField(name = "videoSectionName")
    public String videoSectionName;

    @JSONField(name = "chapterId")
    public String chapterId;

    //课程id
    @JSONField(name = "courseId")
    public String courseId;

    //课程名字
    @JSONField(name = "courseName")
    public String courseName;

    //是否学完
    @JSONField(name = "completeFlag")
    public boolean completeFlag;

    //更新时间
    @JSONField(name = "updateTime")
    public long updateTime;


}
