/*
 * Models one entry of the like and approve lists, which getLikeList and getApproveList both unwrap
 * from a Page, mapping fastjson @JSONField keys onto public fields. Besides the actor and the
 * target resource, it may carry a nested article or topic comment, labels, a count, a cover and
 * course ids.
 */
package cn.elrotia.vocation.messageCenter.model;

import cn.elrotia.vocation.info.api.InfoLabel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MessageItem {
    @JSONField(name = "uid")
    public String uid;

    /**
     * The JSON key id is stored as messageId.
     */
    @JSONField(name = "id")
    public String messageId;

    @JSONField(name = "createUserId")
    public String createUserId;

    @JSONField(name = "userName")
    public String userName;

    @JSONField(name = "name")
    public String name ;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;

    @JSONField(name = "createTime")
    public long createTime;

    /**
     * The key comment fills commentText, which is separate from the content and description keys.
     */
    @JSONField(name = "comment")
    public String commentText;

    @JSONField(name = "deleted")
    public boolean deleted;

    @JSONField(name = "resourceId")
    public String resourceId;

    @JSONField(name = "resourceType")
    public int resourceType;

    @JSONField(name = "userIdentity")
    public int userIdentity;

    @JSONField(name = "content")
    public String content;

    //文章
    @JSONField(name = "zyArticleMsgDTO")
    public ArticleInfo articleInfo;
    /**
     * Both nested objects stay null when their key is absent from the entry.
     */
    @JSONField(name = "ssCommentDTO")
    public TopicComment topicComment;
    /**
     * These labels are plain strings under the key labels, whereas ArticleInfo.labels holds
     * InfoLabel objects under the key lables.
     */
    @JSONField(name = "labels")
    public List<String> labels;
    @JSONField(name = "count")
    public int count;
    @JSONField(name = "coverMap")
    public String coverMap;
    @JSONField(name ="cid")
    public String cid;
    @JSONField(name = "coursesId")
    public String coursesId;


    /**
     * Has the same keys as CommentMessage.TrendComment plus createUid.
     */
    public static class TopicComment {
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

        @JSONField(name = "createUid")
        public String createUid;
    }

    /**
     * Matches CommentMessage.ArticleMessage key for key, but it is a separate class, so a change
     * to one does not carry over to the other.
     */
    public static class ArticleInfo {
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

        @JSONField(name = "lables")
        public List<InfoLabel> labels;
    }
}
