/*
 * Serialized by fastjson, which writes each field under its JSONField name.
 */
package cn.elrotia.vocation.masterMatrix.request;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Body of POST app/question/add (StudyCircleConfirmDialog): the question text, the industry, how
 * many images will follow (uploaded one by one to app/question/image/add with the returned id) and
 * the flag the dialog sets.
 */
public class QuestionAddRequest {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "content")
    public String content;

    /**
     * A primitive, so it is always sent, with 0 when there are no images.
     */
    @JSONField(name = "mediaCount")
    public int mediaCount;

    /**
     * Boxed. By default fastjson leaves out null fields, so an unset flag is not sent at all.
     */
    @JSONField(name = "flag")
    public Boolean flag;
}
