/*
 * Models one entry of the my-comments list. fastjson reads each JSON key named in @JSONField into
 * the public field below it, so a Java name such as commentId can differ from its key. Two nested
 * objects describe the commented trend or article when the response includes them.
 */
package cn.elrotia.vocation.messageCenter.model;

import cn.elrotia.vocation.info.api.InfoLabel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentMessage {
    @JSONField(name = "uid")
    public String uid;

    /**
     * The JSON key id is stored in commentId, and the nested classes likewise map id to trendId
     * and articleMsgId.
     */
    @JSONField(name = "id")
    public String commentId;

    @JSONField(name = "userName")
    public String userName;

    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;

    @JSONField(name = "commentContent")
    public String commentContent;

    @JSONField(name = "msgType")
    public int msgType;

    @JSONField(name = "deleted")
    public boolean deleted;

    @JSONField(name = "resourceId")
    public String resourceId;

    @JSONField(name = "msgModel")
    public int msgModel;

    @JSONField(name = "sourceId")
    public String sourceId;

    @JSONField(name = "parentCommentId")
    public String parentCommentId;

    @JSONField(name = "replayCommentId")
    public String replayCommentId;

    /**
     * This stays null when the response omits ssCommentDTO, and articleMsg stays null without
     * zyArticleMsgDTO, so readers must check both for null.
     */
    @JSONField(name = "ssCommentDTO")
    public TrendComment trendComment;
    //文章
    @JSONField(name = "zyArticleMsgDTO")
    public ArticleMessage articleMsg;

    /**
     * Has the same keys as MessageItem.TopicComment apart from createUid, but it is a separate
     * type, so edits to one do not reach the other.
     */
    public static class TrendComment {
        @JSONField(name = "trendDeleted")
        public boolean trendDeleted;

        @JSONField(name = "id")
        public String trendId;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "topicName")
        public String topicName;

        @JSONField(name = "topicId")
        public String topicId;

        @JSONField(name = "status")
        public boolean status;

        @JSONField(name = "topicStatus")
        public boolean topicStatus;
    }

    public static class ArticleMessage {
        @JSONField(name = "trendDeleted")
        public boolean trendDeleted;

        @JSONField(name = "id")
        public String articleMsgId;

        @JSONField(name = "articleTitle")
        public String articleTitle;

        @JSONField(name = "articleExcerpt")
        public String articleExcerpt;

        @JSONField(name = "coverUrl")
        public String coverUrl;

        @JSONField(name = "articleId")
        public String articleId;

        /**
         * The key is spelled lables and must stay that way to match the JSON, while the Java field
         * name can be anything.
         */
        @JSONField(name = "lables")
        public List<InfoLabel> labels;
    }
}
