/*
 * Describes a course for its detail screen: type, name, hours, prices, cover images, chapter
 * names, and the flags that tell whether it is bought or is a book course. Prices and status are
 * kept as strings just as they arrive in the JSON.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CourseDetail {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "typeId")
    public String typeId;

    @JSONField(name = "typeName")
    public String typeName;

    @JSONField(name = "courseName")
    public String courseName;

    /**
     * classHours and count are boxed Integers, so they stay null when their keys are missing,
     * while the boolean flags below default to false.
     */
    @JSONField(name = "classHours")
    public Integer classHours;

    @JSONField(name = "count")
    public Integer count;

    @JSONField(name = "price")
    public String price;

    @JSONField(name = "originalPrice")
    public String originalPrice;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "number")
    public String number;

    @JSONField(name = "coverMap")
    public String coverMap;

    @JSONField(name = "coverMapUrl")
    public String coverMapUrl;

    @JSONField(name = "coverMapHomeUrl")
    public String coverMapHomeUrl;

    @JSONField(name = "content")
    public String content;

    /**
     * A list of names only, with no ids; chapter structure with ids is in CourseDetailData.
     */
    @JSONField(name = "chapterName")
    public List<String> chapterName;

    /**
     * The annotation sets the key to "isBuy" exactly, the "is" prefix included.
     */
    @JSONField(name = "isBuy")
    public boolean isBuy;

    @JSONField(name = "isBookCourse")
    public boolean isBookCourse;
    /** True when the course opens on its info page rather than its chapter list. */
    @JSONField(name = "openCourseInfo")
    public boolean openCourseInfo;
}
