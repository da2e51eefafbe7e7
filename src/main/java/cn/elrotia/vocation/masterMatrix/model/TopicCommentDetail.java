/*
 * Holds one special-topic question with its answer, as returned by getSpecialQuestion and
 * findSpecialComment and in the pages of getTopicComments. createTime is a primitive long, so a
 * missing key reads as 0.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class TopicCommentDetail implements Serializable {

    // 问题id
    @JSONField(name = "id")
    public String id;

    // 专题id
    @JSONField(name = "topicId")
    public String topicId;

    // 创建问题用户uid
    @JSONField(name = "createUid")
    public String createUid;

    // 创建问题用户昵称
    @JSONField(name = "createUserName")
    public String createUserName;

    // 创建时间
    @JSONField(name = "createTime")
    public long createTime;

    // 问题摘要
    @JSONField(name = "contentShort")
    public String contentShort;

    // 问题详细描述
    @JSONField(name = "contentDetail")
    public String contentDetail;

    /**
     * uid and teacherUid are read from separate keys alongside createUid; none is derived from
     * another.
     */
    @JSONField(name = "uid")
    public String uid;

    // 专题解答对应的用户昵称
    @JSONField(name = "teacherName")
    public String teacherName;

    @JSONField(name = "avatar")
    public String avatar;

    // 专题解答内容
    @JSONField(name = "comment")
    public String comment;

    @JSONField(name = "teacherUid")
    public String teacherUid;

    // 是否为精华
    @JSONField(name = "essence")
    public boolean essence;
}
