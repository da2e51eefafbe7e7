/*
 * Groups three counts read from JSON; they are Integer rather than int, so a missing key leaves
 * null, and unboxing without a check throws NullPointerException.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CountSummary {
    // 提问问题的数量
    @JSONField(name = "questionCount")
    public Integer questionCount;

    // 已回复的问题数量
    @JSONField(name = "commentCount")
    public Integer commentCount;

    // 已点赞的问题数量
    @JSONField(name = "approveCount")
    public Integer approveCount;
}
