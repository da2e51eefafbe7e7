/*
 * Fastjson bean mapped by JSONField names. Sub-fields are parsed into the nested SubLabel type,
 * while experts reuse IndustryDetail.ExpertInfo. SubLabel is itself Serializable, because Java
 * serialization of the detail also writes every element of sonLableList.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Industry ("field") detail of the older industry page MasterMatrixDetailsNewActivity: header
 * image, name and introduction, its experts and its sub-fields with their analysis text.
 */
public class MasterMatrixDetail implements Serializable {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "lableName")
    public String lableName;

    @JSONField(name = "backgroundImage")
    public String backgroundImage;

    @JSONField(name = "industryIntroduction")
    public String industryIntroduction;

    // 领域下的专家
    @JSONField(name = "teacherList")
    public List<IndustryDetail.ExpertInfo> teacherList;

    // 子领域
    @JSONField(name = "sonLableList")
    public List<SubLabel> sonLableList;

    /**
     * One sub-field card. analysis is HTML; the page strips its tags before showing it.
     */
    public static class SubLabel implements Serializable {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "lableName")
        public String lableName;

        @JSONField(name = "analysis")
        public String analysis;
    }
}
