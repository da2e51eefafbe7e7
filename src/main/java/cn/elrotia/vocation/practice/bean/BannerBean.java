/*
 * One banner entry parsed from JSON: an id, an image and a type code that selects its kind.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BannerBean {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "image")
    public String image;

    /**
     * 1:课程；2：话题；
     * 其他值警告：此数据异常以及可能会出现了
     */
    @JSONField(name = "type")
    public int type;
}
