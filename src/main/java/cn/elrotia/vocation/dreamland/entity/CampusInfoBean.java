/*
 * Plain fastjson-mapped holder for one campus item: its content, logo and title, plus the item id,
 * company id and company name, all kept as strings.
 */
package cn.elrotia.vocation.dreamland.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class CampusInfoBean {

    @JSONField(name = "content")
    public String content;
    @JSONField(name = "logo")
    public String logo;

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "companyId")
    public String companyId;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "companyName")
    public String companyName;
}
