/*
 * A compact user record parsed from JSON; the followers and following adapters fill one list row
 * from each instance.
 */
package cn.elrotia.vocation.user.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * followStatus and expert are primitives, so they default to 0 and false when the JSON lacks them,
 * while a missing sex stays null.
 */
public class UserBrief {
    /**
     * 用户头像
     */
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * 用户ID
     */
    @JSONField(name = "uid")
    public String uid;
    /**
     * 用户名称
     */
    @JSONField(name = "name")
    public String name;
    /**
     * 用户性别（空，未知；0，女性；1，男性）
     */
    @JSONField(name = "sex")
    public Integer sex;
    /**
     * 社团名称
     */
    @JSONField(name = "clubName")
    public List<String> clubNames;
    /**
     * 所选大学名称
     */
    @JSONField(name = "schoolName")
    public String schoolName;
    /**
     * 关注状态
     */
    @JSONField(name = "followStatus")
    public int followStatus;
    /**
     * 是否知名用户
     */
    @JSONField(name = "expert")
    public boolean expert;



}
