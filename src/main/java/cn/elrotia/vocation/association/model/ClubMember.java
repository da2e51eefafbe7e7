/*
 * Describes one member of a club as mapped by fastjson: identity, position, school, subject,
 * grade, department and contact fields, plus the integer myIdentity and jurisdiction codes and two
 * boolean flags.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class ClubMember {
    /**
     * The JSON keys uid, name and id land in userId, userName and memberId.
     */
    @JSONField(name = "uid")
    public String userId;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "name")
    public String userName;

    @JSONField(name = "identity")
    public String identity;

    @JSONField(name = "position")
    public String position;

    @JSONField(name = "id")
    public String memberId;

    /**
     * isSelected is bound to a JSON key like the other fields, and as a primitive boolean it reads
     * as false when absent.
     */
    @JSONField(name = "isSelected")
    public boolean isSelected;

    @JSONField(name = "hideInformation")
    public boolean hideInformation;

    @JSONField(name = "sex")
    public String sex;

    @JSONField(name = "schoolName")
    public String schoolName;

    @JSONField(name = "schoolId")
    public String schoolId;

    @JSONField(name = "subjectName")
    public String subjectName;

    @JSONField(name = "subjectId")
    public String subjectId;

    @JSONField(name = "grade")
    public String grade;

    @JSONField(name = "phone")
    public String phone;

    @JSONField(name = "loginName")
    public String loginName;

    @JSONField(name = "departmentName")
    public String departmentName;

    @JSONField(name = "departmentId")
    public String departmentId;

    @JSONField(name = "updateUid")
    public String updateUid;

    @JSONField(name = "myIdentity")
    public int myIdentity;

    @JSONField(name = "jurisdiction")
    public int jurisdiction;
}
