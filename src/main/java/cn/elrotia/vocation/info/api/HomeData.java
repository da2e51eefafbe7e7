/*
 * Maps the home screen payload onto four fields: the info articles, famous works, article topics
 * and a recruitment text, each taken by fastjson from its JSON key.
 */
package cn.elrotia.vocation.info.api;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeData {

    @JSONField(name = "info")
    public List<Info> articles;

    @JSONField(name = "famouListwork")
    public List<ArticleDetail> famousWorks;

    @JSONField(name = "articleTopics")
    public List<SubJectBean> topics;

    @JSONField(name = "recruitmented")
    public String recruitment;

}
