/*
 * A fastjson-mapped news row that keeps the id, title and time keys as strings; NewsListAdapter
 * shows the title and the time.
 */
package cn.elrotia.vocation.news;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One news entry of a news list. time is text in "yyyy-MM-dd HH:mm:ss" form, as the detail
 * page's header formats it.
 */
public class News {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "time")
    public String time;
}
