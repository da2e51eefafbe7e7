/*
 * Request body for posting a comment or reply, serialised by fastjson under the JSON key named in
 * each annotation.
 */
package cn.elrotia.vocation.api.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentParams {
    @JSONField(name = "content")
    public String content;
    @JSONField(name = "imageList")
    public List<String> imageList;
    /**
     * Unset int fields default to 0 and are always serialised, unlike unset String fields, which
     * fastjson leaves out by default.
     */
    @JSONField(name = "moduleType")
    public int moduleType;
    /**
     * id
     */
    @JSONField(name = "resourceId")
    public String resourceId;
    @JSONField(name = "resourceType")
    public int resourceType;
    @JSONField(name = "parentCommentId")
    public String parentCommentId;
    @JSONField(name = "parentUserId")
    public String parentUserId;
    @JSONField(name = "currentId")
    public String currentId;
    @JSONField(name = "replayCommentId")
    public String replayCommentId;
    @JSONField(name = "receiverUid")
    public String receiverUid;
    @JSONField(name = "receiverName")
    public String receiverName;
    @JSONField(name = "senderIdentity")
    public String senderIdentity;
}
