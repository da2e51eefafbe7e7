/*
 * Fastjson bean with the same shape as FabulousMessage plus the reply content; the question is
 * parsed as a nested ForumPost.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A reply to one of my questions (old Q&A message list): who replied, when, the reply text and the
 * question it answers.
 */
public class ReplyMessage {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "createNickName")
    public String createNickName;

    /**
     * Primitives, so a missing key leaves createTime at 0 and alreadyRead false.
     */
    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;

    @JSONField(name = "mmQuestionDTO")
    public ForumPost mmQuestionDTO;
}
