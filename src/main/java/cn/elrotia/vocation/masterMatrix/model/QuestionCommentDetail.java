/*
 * Holds one comment on a question as returned in the pages of getApproveList, with follow-up
 * replies nested as a list of the same type and the parent question as a QuestionDetail. Unlike in
 * CommentReplyDetail, createTime is a primitive long here, so a missing key yields 0 rather than
 * null.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class QuestionCommentDetail implements Serializable {
    // 点赞数量
    @JSONField(name = "approveCount")
    public int approveCount;

    // 用户是否已经点赞评论
    @JSONField(name = "alreadyApproveComment")
    public boolean alreadyApproveComment;

    // 用户是否已经看过该评论了
    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;

    //创建时间
    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "expert")
    public boolean expert;

    // 评论所属问题id
    @JSONField(name = "questionId")
    public String questionId;

    // 评论的用户id
    @JSONField(name = "userId")
    public String createUid;

    // 评论的用户昵称
    @JSONField(name = "createNickName")
    public String createNickName;

    // 就读学校
    @JSONField(name = "createSchool")
    public String createSchool;

    // 追问数量
    @JSONField(name = "total")
    public int total;

    // 追问评论
    @JSONField(name = "replyBody")
    public List<QuestionCommentDetail> replyBody;

    /**
     * An int read as-is; no values are defined in this class.
     */
    @JSONField(name = "followStatus")
    public int followStatus;

    // 头像
    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "approve")
    public String approve;

    // 唯一id
    @JSONField(name = "id")
    public String id;

    // 评论内容
    @JSONField(name = "content")
    public String content;

    @JSONField(name = "top")
    public boolean top;

    /**
     * image and imageAddr come from separate keys and are not derived from each other.
     */
    @JSONField(name = "image")
    public String image;

    // 评论图片
    @JSONField(name = "imageAddr")
    public String imageAddr;

    /**
     * Null when the JSON has no mmQuestionDTO key.
     */
    @JSONField(name = "mmQuestionDTO")
    public QuestionDetail mmQuestionDTO;
}
