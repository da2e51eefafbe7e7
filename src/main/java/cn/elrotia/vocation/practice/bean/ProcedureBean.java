/*
 * Pairs a procedure id with its submitted data, a TrendData holding text, images, industry ids and
 * a subject id, nested in the JSON under procedureData.
 */
package cn.elrotia.vocation.practice.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProcedureBean {

    @JSONField(name = "procedureId")
    public String procedureId;

    @JSONField(name = "procedureData")
    public TrendData procedureData;

    /**
     * Static nested, so it needs no enclosing ProcedureBean instance.
     */
    public static class TrendData {

        @JSONField(name = "trendId")
        public String trendId;

        @JSONField(name = "content")
        public String content;

        @JSONField(name = "images")
        public List<String> images;

        @JSONField(name = "industryIds")
        public List<String> industryIds;

        @JSONField(name = "subjectId")
        public String subjectId;
    }
}
