/*
 * Carries the data for opening a chapter for playback: a default cover, flags for where the
 * request came from, the class and section data from CourseApi, and the chapter detail. Fastjson
 * fills it by the keys named in each @JSONField.
 */
package cn.elrotia.vocation.course.model;

import cn.elrotia.vocation.course.api.CourseApi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ChapterPlayInfo {

    /**
     * The JSON key "mDefaultCover" differs from the field name, so the annotation is what links
     * the two.
     */
    @JSONField(name = "mDefaultCover")
    public String defaultCover;

    @JSONField(name = "isFromChapter")
    public boolean isFromChapter;

    @JSONField(name = "isFromItem")
    public boolean isFromItem;

    @JSONField(name = "isPlayTwo")
    public boolean isPlayTwo;

    /**
     * Holds a single CourseApi.ClassSection, not a list, despite its name; the list of sections is
     * sectionList below.
     */
    @JSONField(name = "classList")
    public CourseApi.ClassSection classList;

    @JSONField(name = "sectionList")
    public List<CourseApi.ClassSection> sectionList;

    @JSONField(name = "propagandaVideoList")
    public List<CourseApi.PropagandaVideo> propagandaVideoList;

    @JSONField(name = "chapterDetail")
    public CourseApi.CourseChapterInfo chapterDetail;
}
