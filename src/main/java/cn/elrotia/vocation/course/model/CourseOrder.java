/*
 * Holds an order or offer for a course with the data an order screen needs: timing, buyer limits,
 * prices, discount, teachers, services, groups and chat-group details.
 */
package cn.elrotia.vocation.course.model;

import cn.elrotia.vocation.course.api.CourseService;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class CourseOrder {

    @JSONField(name = "id")
    public String id;

    /**
     * A boolean flag even though it is named address; it holds no address text.
     */
    @JSONField(name = "address")
    public boolean address;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "name")
    public String name;

    /**
     * The time fields are longs, and a missing key leaves them at 0, which callers must tell apart
     * from a real value.
     */
    @JSONField(name = "admissionEndTime")
    public long admissionEndTime;

    /**
     * 学习截止时间
     */
    @JSONField(name = "studyEndTime")
    public long studyEndTime;

    /**
     * Boxed Integers here stay null when absent, unlike the primitive isData, which falls back to
     * 0.
     */
    @JSONField(name = "buyNumber")
    public Integer buyNumber;

    @JSONField(name = "typeName")
    public String typeName;

    @JSONField(name = "classHours")
    public Integer classHours;

    @JSONField(name = "coursesId")
    public String coursesId;

    @JSONField(name = "couponPrice")
    public String couponPrice;

    @JSONField(name = "coverMap")
    public String coverMap;

    @JSONField(name = "isData")
    public int isData;

    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "goodsName")
    public String goodsName;//课程名称

    @JSONField(name = "goodsId")
    public String goodsId;

    @JSONField(name = "endTime")
    public long endTime;

    @JSONField(name = "keyword")
    public String keyword;

    /**
     * price is a String but discountPrice is a float, so comparing or adding them means parsing
     * price first.
     */
    @JSONField(name = "price")
    public String price;

    @JSONField(name = "discountPrice")
    public float discountPrice;

    /**
     * numberLimit and realBuyNumber are read separately, and nothing here checks one against the
     * other.
     */
    @JSONField(name = "numberLimit")
    public Integer numberLimit;

    @JSONField(name = "realBuyNumber")
    public Integer realBuyNumber;

    @JSONField(name = "state")
    public Integer state;

    /**
     * A time sent along with the other time fields, so they can be compared against it.
     */
    @JSONField(name = "nowTime")
    public long nowTime;

    @JSONField(name = "teachers")
    public List<CourseService.TeacherInfo> teachers;

    @JSONField(name = "services")
    public List<CourseService.ServiceItem> services;

    /**
     * Declared as ArrayList, unlike the List types of teachers and services.
     */
    @JSONField(name = "groups")
    public ArrayList<CourseService.Groups> groups;

    /**
     * qqGroup, qqKey and qqInfo are plain strings that are stored and passed on, never checked
     * here.
     */
    @JSONField(name = "qqGroup")
    public String qqGroup;

    @JSONField(name = "qqKey")
    public String qqKey;

    @JSONField(name = "qqInfo")
    public String qqInfo;
}
