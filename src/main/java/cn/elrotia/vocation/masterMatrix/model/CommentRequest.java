/*
 * Carries the five values posted by addSpecialComment; the @JSONField names fix the JSON keys, so
 * renaming a Java field does not change the keys sent.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CommentRequest {

    @JSONField(name = "createUid")
    public String createUid;

    @JSONField(name = "questionId")
    public String questionId;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "identity")
    public String identity;
}
