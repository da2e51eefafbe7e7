/*
 * Holds one course and one of its chapters as read from JSON by fastjson, with each field bound to
 * the key named in its @JSONField. Prices, class hours, class counts and savings are kept as
 * strings, so any arithmetic on them needs parsing first.
 */
package cn.elrotia.vocation.pay.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseInfo {

    @JSONField(name = "course")
    public Course course; //课程信息

    @JSONField(name = "courseChapter")
    public CourseChapter courseChapter;

    /**
     * Inner (non-static) class, so each instance is tied to an enclosing CourseInfo.
     */
    public class Course {
        @JSONField(name = "name")
        public String name; //课程名称

        @JSONField(name = "coverMapUrl")
        public String coverMapUrl;

        @JSONField(name = "classHours")
        public String classHours; //课时数

        @JSONField(name = "originalPrice")
        public String originalPrice; //课程原价

        @JSONField(name = "price")
        public String price; //课程现价

        @JSONField(name = "saveMoney")
        public String saveMoney; //课程节省
    }

    public class CourseChapter {
        @JSONField(name = "coverMapUrl")
        public String coverMapUrl;

        @JSONField(name = "classCount")
        public String classCount;
        @JSONField(name = "name")
        public String name;

        @JSONField(name = "price")
        public String price;
        @JSONField(name = "description")
        public String description;


    }


}
