/*
 * Holds one request to join, with the applicant's id, name, avatar and reason. applyTime is a
 * long, verifyResult an int code, and alreadyRead a boolean that reads as false when its key is
 * absent.
 */
package cn.elrotia.vocation.association.model;

import com.alibaba.fastjson.annotation.JSONField;

public class JoinApplication {
    @JSONField(name = "reason")
    public String reason;
    @JSONField(name = "id")
    public String applyId;
    @JSONField(name = "avatar")
    public String avatar;
    @JSONField(name = "verifyResult")
    public int verifyResult;
    @JSONField(name = "applyName")
    public String applyName;
    @JSONField(name = "applyTime")
    public long applyTime;
    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;
    @JSONField(name = "applyUid")
    public String applyUid;
}
