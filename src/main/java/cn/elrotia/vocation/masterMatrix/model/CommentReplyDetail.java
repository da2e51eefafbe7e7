/*
 * Holds one comment as fastjson reads it, with follow-up replies nested as a list of the same type
 * and the owning question nested as a QuestionDetail. The public fields are filled by key name
 * through @JSONField. The class implements Serializable, as does the nested QuestionDetail.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CommentReplyDetail implements Serializable {
    // 问题id
    @JSONField(name = "questionId")
    public String questionId;

    // 评论唯一id
    @JSONField(name = "id")
    public String id;

    // 评论用户头像
    @JSONField(name = "avatar")
    public String avatar;

    // 评论内容
    @JSONField(name = "content")
    public String content;

    /**
     * A Long wrapper, so it stays null when the key is absent; unboxing it to long without a check
     * throws NullPointerException.
     */
    @JSONField(name = "createTime")
    public Long createTime;

    // 用户uid
    @JSONField(name = "createUid")
    public String createUid;

    //创建用户昵称
    @JSONField(name = "createUserName")
    public String createUserName;

    //创建用户是否为专家
    @JSONField(name = "expert")
    public boolean expert;

    @JSONField(name = "image")
    public String image;

    // 创建用户头像
    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    /**
     * Held as a String, separate from the int approveCount below.
     */
    @JSONField(name = "approve")
    public String approve;

    // 评论点赞数量
    @JSONField(name = "approveCount")
    public int approveCount;

    // 用户是否已点赞评论
    @JSONField(name = "alreadyApproveComment")
    public boolean alreadyApproveComment;

    // 评论追问数量
    @JSONField(name = "total")
    public int total;

    // 是否已阅读
    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;

    // 追问
    @JSONField(name = "replyBody")
    public List<CommentReplyDetail> replyBody;

    /**
     * Null when the JSON has no mmQuestionDTO key.
     */
    @JSONField(name = "mmQuestionDTO")
    public QuestionDetail mmQuestionDTO;

    @JSONField(name = "top")
    public boolean top;
}
