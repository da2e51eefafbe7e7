/*
 * Body of addSpecialQuestion; the three @JSONField names fix the JSON keys that are sent.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class SpecialQuestionRequest {

    /* 专题 */
    @JSONField(name = "topicId")
    public String topicId;

    /* 问题摘要 */
    @JSONField(name = "contentShort")
    public String contentShort;

    /* 问题详细描述 */
    @JSONField(name = "contentDetail")
    public String contentDetail;
}
