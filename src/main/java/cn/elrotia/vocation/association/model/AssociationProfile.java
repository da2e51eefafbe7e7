/*
 * Holds an association's names, images, school and province ids with their names, and sort order
 * as mapped by fastjson. It carries the same keys as AssociationDetail except canJoin, qrCodeUrl
 * and the member list.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AssociationProfile implements Serializable {
    @JSONField(name = "backgroundImg")
    public String backgroundImg;
    @JSONField(name = "backgroundImgUrl")
    public String backgroundImgUrl;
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
    @JSONField(name = "schoolId")
    public String schoolId;
    @JSONField(name = "schoolName")
    public String schoolName;
    /**
     * Integer, so a missing sort key leaves null rather than 0.
     */
    @JSONField(name = "sort")
    public Integer sort;
}
