/*
 * The full profile of a user as parsed from JSON. It covers identity, avatar, school and subject
 * choices, area, labels, gender, counts of posts, follows and fans, follow status, and device and
 * channel data. fromJson is the entry point from a raw JSON string.
 */
package cn.elrotia.vocation.user.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class UserInfo {
    /**
     * 用户ID
     */
    @JSONField(name = "uid")
    public String uid;
    /**
     * 登录名称
     */
    @JSONField(name = "loginName")
    public String loginName;
    /**
     * 用户名称
     */
    @JSONField(name = "name")
    public String name;
    /**
     * 用户真实名称
     */
    @JSONField(name = "realName")
    public String realName;
    /**
     * 用户头像
     */
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * Boxed, so it stays null when the JSON omits it.
     */
    @JSONField(name = "rxYear")
    public Integer rxYear;
    /**
     * 所选地区ID
     */
    @JSONField(name = "areaId")
    public Integer areaId;
    /**
     * 地址
     */
    @JSONField(name = "area")
    public String area;
    /**
     * 所选标签序号
     */
    @JSONField(name = "labelIds")
    public List<Integer> labelIds;
    /**
     * 所选标签内容
     */
    @JSONField(name = "labels")
    public List<Label> labels;
    /**
     * 所选大学ID
     */
    @JSONField(name = "schoolId")
    public Integer schoolId;
    /**
     * 所选大学名称
     */
    @JSONField(name = "schoolName")
    public String schoolName;
    /**
     * Kept separate from schoolId and schoolName; both fields are null when absent.
     */
    @JSONField(name = "masterSchoolId")
    public Integer masterSchoolId;
    @JSONField(name = "masterSchoolName")
    public String masterSchoolName;
    /**
     * 学科ID
     */
    @JSONField(name = "subjectId")
    public Integer subjectId;
    /**
     * 学科名称
     */
    @JSONField(name = "subjectName")
    public String subjectName;
    /**
     * 专业ID
     */
    @JSONField(name = "masterSubjectId")
    public Integer masterSubjectId;
    /**
     * 专业名称
     */
    @JSONField(name = "masterSubjectName")
    public String masterSubjectName;
    /**
     * 资料更新时间戳
     */
    @JSONField(name = "updateTime")
    public Long updateTime;
    /**
     * 用户性别（空，未知；0，女性；1，男性）
     */
    @JSONField(name = "sex")
    public Integer sex;

    /**
     * The counts are primitives and read as 0 when absent, unlike the boxed id fields, which stay
     * null.
     */
    @JSONField(name = "postsCount")
    public long postsCount;
    @JSONField(name = "followCount")
    public long followCount;
    @JSONField(name = "fansCount")
    public long fansCount;
    /**
     * Same int status as UserBrief.followStatus; 0 when the key is missing.
     */
    @JSONField(name = "followStatus")
    public int followStatus;
    /**
     * 是否知名用户
     */
    @JSONField(name = "expert")
    public boolean expert;
    /**
     * 移动端设备号
     */
    @JSONField(name = "deviceNumber")
    public String deviceNumber;

    /**
     * 错误
     */
    @JSONField(name = "exception")
    public Throwable exception;
    /**
     * 渠道
     */
    @JSONField(name = "channel")
    public String channel;

    public static UserInfo fromJson(String value) {
        JSONObject jsonObject = JSON.parseObject(value);
        if (jsonObject == null || jsonObject.isEmpty()) {
            return null;
        }
        return jsonObject.toJavaObject(UserInfo.class);
    }
}
