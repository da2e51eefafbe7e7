/*
 * Serializable comment record that fastjson maps from JSON. Replies nest as a list of this same
 * class, so one object can hold a comment tree of any depth.
 */
package cn.elrotia.vocation.worldtopic.comment2;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class WorldTopicComment implements Serializable {

    @JSONField(name = "avatar")
    public String avatar; //	用户头像

    @JSONField(name = "avatarUrl")
    public String avatarUrl; //	用户头像

    @JSONField(name = "commentId")
    public String commentId;

    @JSONField(name = "content")
    public String content; //	评论内容

    @JSONField(name = "createTime")
    public String createTime; //	创建时间

    /**
     * As primitives, hand and handNum fall back to false and 0 when the JSON omits them, unlike
     * the String fields, which stay null.
     */
    @JSONField(name = "hand")
    public boolean hand; //	当前用户是否点赞过

    @JSONField(name = "handNum")
    public int handNum; //	点赞次数

    @JSONField(name = "id")
    public String id;

    /**
     * Each reply is a full WorldTopicComment with its own replyBody. Code walking the tree must
     * allow for a null list at any level.
     */
    @JSONField(name = "replyBody")
    public List<WorldTopicComment> replyBody;

    @JSONField(name = "schoolName")
    public String schoolName; //	用户学校

    @JSONField(name = "sourceId")
    public String sourceId; //	评论主体id

    @JSONField(name = "sourceOwnerId")
    public String sourceOwnerId; //	发帖人id

    @JSONField(name = "uid")
    public String uid; //	用户id

    @JSONField(name = "userName")
    public String userName; //	用户名

    @JSONField(name = "imageUrl")
    public String imageUrl; //	评论图片

    @JSONField(name = "appId")
    public String appId;

}
