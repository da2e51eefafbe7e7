/*
 * One row of a subject's knowledge list, as parsed by fastjson. The type field picks the row form
 * in SubjectDetailAdapter: 1 shows the books grid, and 2 shows an essence card built from cover,
 * title, excerpt and labels. name supplies the section title that ItemDecoration draws.
 */
package cn.elrotia.vocation.info.model;

import cn.elrotia.vocation.info.api.InfoLabel;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class SubjectKnowledge {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "subjectId")
    public String subjectId;
    /**
     *     type
     *     1-分类
     *     2-精华
     */
    @JSONField(name = "type")
    public int type;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "knowledgeType")
    public int knowledgeType;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "excerpt")
    public String excerpt;
    @JSONField(name = "labels")
    public List<InfoLabel> labels;


    /**
     * Parsed from the subjectKnowledgeBookDTOList key. An empty or null list hides the books grid.
     */
    @JSONField(name = "subjectKnowledgeBookDTOList")
    public List<SubjectKnowledgeBook> books;

    /**
     * One book in the grid. A tap opens its detail by id unless the id is null, "00" or "000".
     */
    public static class SubjectKnowledgeBook {

        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "excerpt")
        public String excerpt;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "labels")
        public List<InfoLabel> labels;
    }
}
