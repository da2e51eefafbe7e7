/*
 * Models one section of an industry home feed: type and name describe the section, and each
 * remaining field is a list bound to its own JSON key. Some element types are nested here while
 * others come from the info, famous, masterMatrix and seastars packages. Fields whose keys are
 * absent stay null, so readers check each list before use.
 */
package cn.elrotia.vocation.practice.bean;

import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.seastars.model.TopicInfo;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class IndustryHomeBean {

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "industry")
    public List<IndustryItem> industry;

    @JSONField(name = "templateList")
    public List<BookItem> templateList;

    @JSONField(name = "enterprise")
    public List<CourseItem> enterprise;

    @JSONField(name = "knowledge")
    public List<SubjectKnowledge> knowledge;

    @JSONField(name = "book")
    public List<SubjectKnowledge.SubjectKnowledgeBook> book;

    @JSONField(name = "recruitment")
    public List<RecomListBean> recruitment;

    @JSONField(name = "hotList")
    public List<TopicInfo> hotList;

    @JSONField(name = "popularTopics")
    public List<QuestionDetail> popularTopics;

    @JSONField(name = "news")
    public List<Info> news;

    @JSONField(name = "industryExperience")
    public List<ExperienceItem> industryExperience;

    /**
     * Non-static inner class, so every instance is tied to an enclosing IndustryHomeBean and
     * cannot be created with new from outside one.
     */
    public class ExperienceItem {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "img")
        public List<String> img;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "content")
        public String content;
    }

    public class HotListItem {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "img")
        public String img;

    }

    /**
     * Static nested, unlike ExperienceItem and CourseItem, so it can be created without an
     * IndustryHomeBean.
     */
    public static class IndustryItem {

        @JSONField(name = "industryId")
        public String industryId;

        @JSONField(name = "industryName")
        public String industryName;

        @JSONField(name = "imageUrl")
        public String imageUrl;
    }

    /**
     * Also a non-static inner class; it maps entries of the enterprise list, each with a cover
     * image and an industry name.
     */
    public class CourseItem {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "cover")
        public String cover;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "industryName")
        public String industryName;

    }

    /**
     * Static nested element type for the templateList key.
     */
    public static class BookItem {
        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "content")
        public String content;
    }
}
