/*
 * One login banner page; fastjson maps the JSON keys id, image, title and content onto these
 * fields.
 */
package cn.elrotia.vocation.banner.model;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerItem {


    @JSONField(name = "id")
    public String bannerId;



    @JSONField(name = "image")
    public Integer imageRes;


    @JSONField(name = "title")
    public String title;


    @JSONField(name = "content")
    public String content;

}
