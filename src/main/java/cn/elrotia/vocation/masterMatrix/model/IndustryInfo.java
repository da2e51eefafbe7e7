/*
 * List element returned by listIndustries, fetchAllIndustries, listAllIndustries and
 * searchIndustryByName; it shares the id, name, introduction, cover, expert and follow keys with
 * IndustryDetail but has no expertList.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class IndustryInfo implements Serializable {
    @JSONField(name = "industryName")
    public String industryName;

    @JSONField(name = "expert")
    public boolean expert;

    // 简介
    @JSONField(name = "industryIntroduce")
    public String industryIntroduce;

    @JSONField(name = "appCoverBImageUrl")
    public String appCoverBImageUrl;

    @JSONField(name = "appCoverSImageUrl")
    public String appCoverSImageUrl;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "isFollow")
    public boolean isFollow;

    /**
     * Read from the isSelect key; IndustryDetail has no matching field.
     */
    @JSONField(name = "isSelect")
    public boolean isSelect;
}
