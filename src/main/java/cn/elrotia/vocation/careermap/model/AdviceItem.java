/*
 * Holds one competition or certificate entry, with fastjson filling each field from its annotated
 * key.
 */
package cn.elrotia.vocation.careermap.model;

import com.alibaba.fastjson.annotation.JSONField;

public class AdviceItem {

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "image")
    public String image;

    @JSONField(name = "articleId")
    public String articleId;

    @JSONField(name = "text")
    public String text;

}
