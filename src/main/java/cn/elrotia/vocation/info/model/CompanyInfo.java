/*
 * Fastjson-bound company summary holding an id, a name, short analysis text and a cover image URL,
 * each read from the JSON key of the same name.
 */
package cn.elrotia.vocation.info.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CompanyInfo {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "companyName")
    public String companyName;
    @JSONField(name = "analysisShort")
    public String analysisShort;
    @JSONField(name = "coverUrl")
    public String coverUrl;

}
