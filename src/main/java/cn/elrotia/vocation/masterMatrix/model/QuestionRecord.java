/*
 * Holds a question record with teacher, content and comment fields plus a nested QuestionDetail.
 * Unlike most models here it is not Serializable, and no QuestionApi method returns it. createTime
 * is a Long that may be null, while status and alreadyRead are primitive booleans that default to
 * false.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class QuestionRecord {
    // 该评论所属问题id
    @JSONField(name = "questionId")
    public String questionId;

    // 评论唯一id
    @JSONField(name = "id")
    public String id;

    // 该提问的专家的uid
    @JSONField(name = "teacherUid")
    public String teacherUid;

    // 该提问的专家的昵称
    @JSONField(name = "teacherName")
    public String teacherName;

    // 解答的问题id
    @JSONField(name = "contentId")
    public String contentId;

    // 解答的问题摘要
    @JSONField(name = "contentShort")
    public String contentShort;

    // 提问专家的回复评论
    @JSONField(name = "comment")
    public String comment;

    @JSONField(name = "uid")
    public String uid;

    @JSONField(name = "createUserName")
    public String createUserName;

    /**
     * A boolean status that is false when the key is absent.
     */
    @JSONField(name = "status")
    public boolean status;

    @JSONField(name = "mmQuestionDTO")
    public QuestionDetail mmQuestionDTO;

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "createNickName")
    public String createNickName;

    @JSONField(name = "createTime")
    public Long createTime;

    @JSONField(name = "alreadyRead")
    public boolean alreadyRead;
}
