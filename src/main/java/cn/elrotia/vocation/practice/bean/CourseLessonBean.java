/*
 * Describes one lesson as fastjson reads it, combining lesson text, state codes, links to its
 * course and chapter, video metadata and UI flags such as isPlaying and isSelect. It implements
 * Serializable so instances can pass through Java serialization; every field is a primitive or a
 * String.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so adding or removing
 * fields stops instances serialized before the change from being read back.
 */
public class CourseLessonBean implements Serializable {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "detail")
    public String detail;
    @JSONField(name = "status")
    public int status;
    /**
     * type 课程类型 0：不区分 1:必修 2:选修
     */
    @JSONField(name = "type")
    public int type;


    /**
     * actionType字段 0:解锁 1:review 2:学习 3:已完成
     */
    @JSONField(name = "actionType")
    public int actionType;


    @JSONField(name = "content")
    public String content;

    @JSONField(name = "courseId")
    public String courseId;

    @JSONField(name = "chapterId")
    public String chapterId;

    @JSONField(name = "target")
    public String target;

    @JSONField(name = "isPlaying")
    public boolean isPlaying;

    @JSONField(name = "isLock")
    public boolean isLock;

    @JSONField(name = "link")
    public String link;

    @JSONField(name = "videoCover")
    public String videoCover;

    @JSONField(name = "videoName")
    public String videoName;

    @JSONField(name = "videoCode")
    public String videoCode;

    @JSONField(name = "videoEncrypt")
    public boolean videoEncrypt;

    @JSONField(name = "videoDuration")
    public String videoDuration;

    @JSONField(name = "isSelect")
    public boolean isSelect;

    @JSONField(name = "projectId")
    public String projectId;

    @JSONField(name = "integral")
    public String integral;

}
