/*
 * Extends AssociationSummary with a person's profile: school, subject, grade, names, front and
 * back identity images, and verification status, all bound to JSON keys by fastjson. Fields of
 * both classes are filled from one JSON object.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class MemberProfile extends AssociationSummary {
    @JSONField(name = "description")
    public String description;

    @JSONField(name = "hideInformation")
    public boolean hideInformation;

    @JSONField(name = "schoolName")
    public String schoolName;

    @JSONField(name = "grade")
    public String grade;

    @JSONField(name = "realName")
    public String realName;

    @JSONField(name = "loginName")
    public String loginName;

    @JSONField(name = "schoolId")
    public String schoolId;

    @JSONField(name = "subjectId")
    public String subjectId;

    @JSONField(name = "subjectName")
    public String subjectName;

    @JSONField(name = "createIdentityFrontUrl")
    public String createIdentityFrontUrl;

    @JSONField(name = "createIdentityFront")
    public String createIdentityFront;

    @JSONField(name = "createIdentityBackUrl")
    public String createIdentityBackUrl;

    @JSONField(name = "createIdentityBack")
    public String createIdentityBack;

    /**
     * verifyStatus, status and sex are Strings here, so any codes arrive as text rather than as
     * numbers.
     */
    @JSONField(name = "verifyStatus")
    public String verifyStatus;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "sex")
    public String sex;
}
