/*
 * Describes a live session as mapped by fastjson, with its association, school, cover, state and a
 * list of teachers. Boxed Boolean and Integer fields stay null when their keys are absent.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class LiveInfo {
    @JSONField(name = "associationName")
    public String associationName;

    @JSONField(name = "appointment")
    public Boolean appointment;

    @JSONField(name = "liveType")
    public Integer liveType;

    @JSONField(name = "teachers")
    public List<Teacher> teachers;

    @JSONField(name = "name")
    public String liveName;

    @JSONField(name = "schoolName")
    public String schoolName;

    @JSONField(name = "id")
    public String liveId;

    @JSONField(name = "associationId")
    public String associationId;

    @JSONField(name = "classification")
    public Integer classification;

    /**
     * Bound to the JSON key reservationPersion, which must match exactly for the count to be read.
     */
    @JSONField(name = "reservationPersion")
    public Integer reservationCount;

    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "liveState")
    public Boolean liveState;

    /**
     * Non-static inner class, so each Teacher holds a reference to an enclosing LiveInfo. The keys
     * type, name and id map to teacherType, teacherName and teacherId.
     */
    public class Teacher {
        @JSONField(name = "description")
        public String description;

        @JSONField(name = "type")
        public String teacherType;

        @JSONField(name = "name")
        public String teacherName;

        @JSONField(name = "id")
        public String teacherId;

        @JSONField(name = "synopsis")
        public String synopsis;

        @JSONField(name = "avatar")
        public String avatar;
    }
}
