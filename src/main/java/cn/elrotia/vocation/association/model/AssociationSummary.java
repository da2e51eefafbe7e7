/*
 * Holds a short association record mapped by fastjson and serves as the base class of
 * MemberProfile, which adds personal fields on top of it.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AssociationSummary {
    @JSONField(name = "createUid")
    public String createUid;

    /**
     * The JSON keys id and name land in associationId and associationName, and subclasses read
     * them under these Java names.
     */
    @JSONField(name = "id")
    public String associationId;

    @JSONField(name = "backgroundImg")
    public String backgroundImg;

    @JSONField(name = "logoUrl")
    public String logoUrl;

    @JSONField(name = "styleIsForeign")
    public Boolean styleIsForeign;

    @JSONField(name = "introductionUrl")
    public String introductionUrl;

    @JSONField(name = "clubId")
    public String clubId;

    @JSONField(name = "introduction")
    public String introduction;

    @JSONField(name = "name")
    public String associationName;

    @JSONField(name = "memberIsForeign")
    public Boolean memberIsForeign;

    @JSONField(name = "logo")
    public String logo;
}
