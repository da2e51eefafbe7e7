/*
 * Gives fastjson the JSON shape of an article: Article maps the id, title and time keys onto
 * public string fields, with no conversion.
 */
package cn.elrotia.vocation.news;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Articles as the news pages receive them.
 */
public class ArticleData {

    /**
     * One article; id and time are text, as the detail page reads them back from its intent.
     */
    public static class Article {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "time")
        public String time;
    }
}
