/*
 * Describes one association in full as mapped by fastjson, including a nested list of members.
 * Boolean and Integer keys that are absent leave their fields null rather than false or 0. The
 * class and its nested Member are both Serializable, so the whole object, member list included,
 * can be written by Java serialization.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class AssociationDetail implements Serializable {
    @JSONField(name = "backgroundImg")
    public String backgroundImg;
    @JSONField(name = "backgroundImgUrl")
    public String backgroundImgUrl;
    @JSONField(name = "canJoin")
    public Boolean canJoin;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "createUid")
    public String createUid;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "introduction")
    public String introduction;
    @JSONField(name = "logo")
    public String logo;
    @JSONField(name = "logoUrl")
    public String logoUrl;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "otherSchool")
    public Boolean otherSchool;
    @JSONField(name = "provinceId")
    public String provinceId;
    @JSONField(name = "provinceName")
    public String provinceName;
    @JSONField(name = "qrCode")
    public String qrCode;
    @JSONField(name = "qrCodeUrl")
    public String qrCodeUrl;
    /**
     * Each entry maps one member object; the field keeps its default null when the key is absent.
     */
    @JSONField(name = "saAssociationMemberDTOList")
    public List<Member> saAssociationMemberDTOList;
    @JSONField(name = "schoolId")
    public String schoolId;
    @JSONField(name = "schoolName")
    public String schoolName;
    @JSONField(name = "sort")
    public Integer sort;


    /**
     * Non-static inner class, so each Member holds a reference to an enclosing AssociationDetail
     * instance.
     */
    public class Member implements Serializable {
        @JSONField(name = "departmentName")
        public String departmentName;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "positionName")
        public String positionName;
        @JSONField(name = "uid")
        public String uid;
    }
}
