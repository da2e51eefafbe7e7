/*
 * Plain fastjson bean: each public field is filled from the JSON key named in its JSONField, and
 * mmQuestionDTO is parsed as a nested ForumPost.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A like on one of my questions (old Q&A message list): who liked it, when, and the question.
 */
public class FabulousMessage {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "createNickName")
    public String createNickName;

    /**
     * Primitives, so a missing createTime key leaves 0 and a missing alreadyRead key leaves false.
     */
    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;

    @JSONField(name = "mmQuestionDTO")
    public ForumPost mmQuestionDTO;
}
