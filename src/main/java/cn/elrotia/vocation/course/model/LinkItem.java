/*
 * Holds a named link with a clean flag, read from the JSON.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LinkItem {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "link")
    public String link;

    @JSONField(name = "clean")
    public boolean clean;
}
