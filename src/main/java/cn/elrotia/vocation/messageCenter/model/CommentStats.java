/*
 * Holds the message-center counters that both getMessageCount and getUnreadLikeCount deserialize
 * into: per-module comment and approve counts, plus ids, avatars and a number.
 */
package cn.elrotia.vocation.messageCenter.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class CommentStats {
    /**
     * A counter whose key is missing stays 0 and the lists stay null, because fastjson sets only
     * the fields whose keys appear in the JSON.
     */
    @JSONField(name = "answerCommentCount")
    public int answerCommentCount;

    @JSONField(name = "knowledgeCommentCount")
    public int knowledgeCommentCount;

    @JSONField(name = "worldTopCommentCount")
    public int worldTopCommentCount;

    @JSONField(name = "startSeaCommentCount")
    public int startSeaCommentCount;

    @JSONField(name = "industryCommentCount")
    public int industryCommentCount;

    @JSONField(name = "industrySpaceCommentCount")
    public int industrySpaceCommentCount;

    @JSONField(name = "companyCommentCount")
    public int companyCommentCount;

    @JSONField(name = "companyApproveCount")
    public int companyApproveCount;

    @JSONField(name = "industryApproveCount")
    public int industryApproveCount;

    @JSONField(name = "industrySpaceApproveCount")
    public int industrySpaceApproveCount;

    @JSONField(name = "knowledgeApproveCount")
    public int knowledgeApproveCount;

    @JSONField(name = "startSeaApproveCount")
    public int startSeaApproveCount;

    @JSONField(name = "worldTopApproveCount")
    public int worldTopApproveCount;

    /**
     * The key superAproveCount is spelled differently from the field, and the annotation, not the
     * field name, decides which value is read.
     */
    @JSONField(name = "superAproveCount")
    public int superApproveCount;

    @JSONField(name = "ids")
    public List<String> ids;

    @JSONField(name = "clubCommentCount")
    public int clubCommentCount;

    @JSONField(name = "clubApproveCount")
    public int clubApproveCount;

    @JSONField(name = "clubSystemCount")
    public int clubSystemCount;

    /**
     * The key avatar holds a list of strings here, and num fills messageNum.
     */
    @JSONField(name = "avatar")
    public List<String> avatars;

    @JSONField(name = "num")
    public int messageNum;


}
