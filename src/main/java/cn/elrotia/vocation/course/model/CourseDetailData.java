/*
 * Models a course as a tree for listing and selecting its videos. The course holds ChapterDetail
 * entries, each ChapterDetail holds ChapterItem classes, each class holds SectionItem sections,
 * and each section holds VideoItem videos. Each level has its own selection flag. Nothing in these
 * classes keeps a parent flag in step with its children, so whoever changes one must update the
 * rest.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.download.dao.DownloadEntity;

import java.util.List;

public class CourseDetailData {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "coverMap")
    public String coverMap;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "originalPrice")
    public String originalPrice;

    /**
     * A String here, whereas CourseDetail.classHours is an Integer.
     */
    @JSONField(name = "classHours")
    public String classHours;

    @JSONField(name = "qrCode")
    public String qrCode;

    /**
     * Despite its name, the list holds the chapter tree (ChapterDetail), not just promo clips.
     */
    @JSONField(name = "propagandaVideoList")
    public List<ChapterDetail> propagandaVideoList;

    /**
     * Prices, counts and the bought flag are all strings, so any math on them needs parsing first.
     */
    public static class ChapterDetail{

        @JSONField(name = "classHours")
        public String classHours;

        @JSONField(name = "classCount")
        public String classCount;

        @JSONField(name = "chapterBuy")
        public String chapterBuy;

        @JSONField(name = "containNode")
        public String containNode;

        @JSONField(name = "courseName")
        public String courseName;

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "chapterPrice")
        public String chapterPrice;

        /**
         * The JSON key is "VideoLive" with a capital V, so the annotation is needed to map it to
         * the lower-case field; the same holds for ChapterItem and SectionItem.
         */
        @JSONField(name = "VideoLive")
        public VideoItem videoLive;

        /**
         * Marks the whole chapter as selected; it is separate from the isSelect flag on each
         * class.
         */
        @JSONField(name = "isSelectAll")
        public boolean isSelectAll;

        @JSONField(name = "classList")
        public List<ChapterItem> classList;

        @JSONField(name = "className")
        public List<String> className;

    }

    /**
     * A class inside a chapter, whose videos are grouped into sections.
     */
    public static class ChapterItem{

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "VideoLive")
        public VideoItem videoLive;

        @JSONField(name = "isSelect")
        public boolean isSelect;

        public List<SectionItem> sections;
    }

    public static class SectionItem{

        @JSONField(name = "id")
        public String id;

        /**
         * Carries a sectionId besides its own id.
         */
        @JSONField(name = "sectionId")
        public String sectionId;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "VideoLive")
        public VideoItem videoLive;

        @JSONField(name = "isSelect")
        public boolean isSelect;

        /**
         * Has no annotation; it holds the leaf VideoItem entries of this section.
         */
        public List<VideoItem> videos;
    }

    /**
     * A single playable video together with its chapter, section and sub-section names and its
     * download state.
     */
    public static class VideoItem {

        @JSONField(name = "id")
        public String id;

        @JSONField(name = "chapterId")
        public String chapterId;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "chapterName")
        public String chapterName;

        @JSONField(name = "sectionName")
        public String sectionName;

        @JSONField(name = "littleSectionName")
        public String littleSectionName;

        @JSONField(name = "type")
        public int type;

        @JSONField(name = "videoCode")
        public String videoCode;

        @JSONField(name = "flag")
        public int flag;

        @JSONField(name = "handoutUrl")
        public String handoutUrl;

        /**
         * Flags a video as encrypted; the class itself does nothing with this flag.
         */
        @JSONField(name = "videoEncrypt")
        public boolean videoEncrypt;

        @JSONField(name = "isSelect")
        public boolean isSelect;

        /**
         * Has no annotation; it links the video to its DownloadEntity record, which stays null
         * until something assigns it.
         */
        public DownloadEntity downloadInfo;
    }
}
