/*
 * Holds one question as returned by getQuestionDetail and in the pages of getNewQuestions,
 * getMyQuestions and getMyComments. The nested CommentSummary is read from the comment key and is
 * also returned on its own by getQuestionComment. createTime is a Long and is null when absent,
 * while the counts are ints that default to 0.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class QuestionDetail implements Serializable {
    // 问题唯一ID
    @JSONField(name = "id")
    public String id;

    // 所属门类id
    @JSONField(name = "industryId")
    public String industryId;

    // 所属门类名称
    @JSONField(name = "industryName")
    public String industryName;

    // 用户id
    @JSONField(name = "createUid")
    public String createUid;

    // 提问创建时间
    @JSONField(name = "createTime")
    public Long createTime;

    // 问题摘要
    @JSONField(name = "content")
    public String content;

    // 问题点赞的数量
    @JSONField(name = "approveCount")
    public int approveCount;

    @JSONField(name = "image")
    public String image;

    /**
     * imageList, thumbnailFileUrlList and imageNum are independent keys; nothing here keeps the
     * list sizes and imageNum in step.
     */
    @JSONField(name = "imageList")
    public List<String> imageList;

    @JSONField(name = "thumbnailFileUrlList")
    public List<String> thumbnailFileUrlList;

    @JSONField(name = "commentCount")
    public int commentCount;

    @JSONField(name = "imageNum")
    public int imageNum;

    // 用户是否已点赞该问题
    @JSONField(name = "alreadyApproveQuestion")
    public boolean alreadyApproveQuestion;

    // 该问题是否选择了精华
    @JSONField(name = "essence")
    public boolean essence;

    // 创建用户昵称
    @JSONField(name = "createNickName")
    public String createNickName;

    @JSONField(name = "expert")
    public boolean expert;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "alive")
    public boolean alive;

    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    /**
     * The Java name is commentDTO, but the JSON key is comment.
     */
    @JSONField(name = "comment")
    public CommentSummary commentDTO;

    public static class CommentSummary implements Serializable {
        /**
         * Mapped from the userId, userName and userIdentity keys; userIdentity is read as a
         * boolean into expert.
         */
        @JSONField(name = "userId")
        public String createUid;

        @JSONField(name = "userName")
        public String name;

        @JSONField(name = "userIdentity")
        public boolean expert;

        @JSONField(name = "content")
        public String content;

        /**
         * An int read as-is; its values are not defined here.
         */
        @JSONField(name = "position")
        public int position;

        @JSONField(name = "avatar")
        public String avatar;

        @JSONField(name = "avatarUrl")
        public String avatarUrl;
    }
}
