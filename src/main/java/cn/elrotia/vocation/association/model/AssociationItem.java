/*
 * Represents one association in a list as mapped by fastjson, with flags for hot, joined, verified
 * and news status. The flags use primitive boolean, so a missing key reads as false, and
 * identityType reads as 0.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class AssociationItem implements Serializable {
    @JSONField(name = "createUid")
    public String createUid;
    @JSONField(name = "introductionUrl")
    public String introductionUrl;
    @JSONField(name = "logoUrl")
    public String logoUrl;
    @JSONField(name = "styleIsForeign")
    public boolean styleIsForeign;
    @JSONField(name = "memberIsForeign")
    public boolean memberIsForeign;
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "isNews")
    public boolean isNews;
    /**
     * The member count arrives and is kept as a String, not a number.
     */
    @JSONField(name = "memberCount")
    public String memberCount;
    @JSONField(name = "hot")
    public boolean hot;
    @JSONField(name = "join")
    public boolean join;
    @JSONField(name = "identityType")
    public int identityType;
    @JSONField(name = "logo")
    public String logo;
    @JSONField(name = "createTime")
    public String createTime;
    @JSONField(name = "verify")
    public boolean verify;
    /**
     * identity is a String while identityType is an int, and each is bound to its own JSON key.
     */
    @JSONField(name = "identity")
    public String identity;
    @JSONField(name = "introduction")
    public String introduction;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "schoolName")
    public String schoolName;
}
