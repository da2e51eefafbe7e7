/*
 * Item parsed by fastjson with an id, name and type, plus list-state flags and a list of
 * ArticleDetail entries.
 */
package cn.elrotia.vocation.dreamland.entity;

import cn.elrotia.vocation.info.api.ArticleDetail;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class IndustryBean {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "type")
    public String type;


    /**
     * These flags carry no JSONField annotation and start false. enabled starts true, and items
     * starts as an empty list rather than null.
     */
    public boolean expanded, selected, hasChildren;


    public List<ArticleDetail> items = new ArrayList<>();


    public boolean enabled = true;

}
