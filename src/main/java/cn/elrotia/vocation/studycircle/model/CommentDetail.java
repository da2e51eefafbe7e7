/*
 * Serializable model of a comment, read from JSON by fastjson with each field bound to the key in
 * its JSONField annotation. Replies nest as further CommentDetail objects in commentReplays, so
 * one instance can carry a whole comment tree, with commentReplayTotal and total held beside it as
 * plain counts.
 */
package cn.elrotia.vocation.studycircle.model;

import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * The JSON key userId fills the field createUid, so that Java name differs from its wire name.
 * Writing an instance through Java serialization also needs the QuestionDetail in mmQuestionDTO to
 * be serializable.
 */
public class CommentDetail implements Serializable {
    /**
     * 头像
     */
    @JSONField(name = "avatar")
    public String avatar;
    /**
     * 当前评论的回复数量
     */
    @JSONField(name = "commentReplayTotal")
    public int commentReplayTotal;
    /**
     * 评论回复
     */
    @JSONField(name = "commentReplays")
    public List<CommentDetail> commentReplays;
    /**
     * 是否是名师
     */
    @JSONField(name = "expert")
    public boolean expert;

    /**
     * 学校名
     */
    @JSONField(name = "createSchool")
    public String createSchool;
    /**
     * 评论的总数量
     */
    @JSONField(name = "total")
    public int total;
    /**
     * 是否已读
     */
    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;
    /**
     * 评论内容
     */
    @JSONField(name = "content")
    public String content;
    /**
     * 评论时间
     */
    @JSONField(name = "createTime")
    public long createTime;
    /**
     * 关注状态
     */
    @JSONField(name = "followStatus")
    public int followStatus;
    /**
     * id
     */
    @JSONField(name = "id")
    public String id;
    /**
     * 评论的图片
     */
    @JSONField(name = "image")
    public String image;
    /**
     * 评论图片的地址
     */
    @JSONField(name = "imageAddr")
    public String imageAddr;
    /**
     * 所在的等级
     */
    @JSONField(name = "jurisdiction")
    public int jurisdiction;
    /**
     * 是否点赞
     */
    @JSONField(name = "like")
    public boolean like;
    /**
     * like id
     */
    @JSONField(name = "likeId")
    public String likeId;
    /**
     * 点赞数量
     */
    @JSONField(name = "likeNum")
    public int likeNum;
    /**
     * 关联的问题
     */
    @JSONField(name = "mmQuestionDTO")
    public QuestionDetail mmQuestionDTO;
    /**
     * 自己的身份
     */
    @JSONField(name = "myIdentity")
    public int myIdentity;
    /**
     * 问题的ID
     */
    @JSONField(name = "questionId")
    public String questionId;
    /**
     * 是否置顶
     */
    @JSONField(name = "top")
    public boolean top;
    /**
     * 创建者的uid
     */
    @JSONField(name = "userId")
    public String createUid;
    /**
     * 用户名
     */
    @JSONField(name = "userName")
    public String userName;
}
