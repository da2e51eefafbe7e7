/*
 * Declares the JSON data shapes for course screens as classes nested in one interface; members of
 * an interface are implicitly public and static, so each can be built with new CourseApi.X().
 * Fastjson fills their public fields by the key in each @JSONField, so a Java field name may
 * differ from its key, as with classKnobbleList read from classList or knobbleId read from
 * sectionId. CourseDetailInfo ties one course to its videos, recommended courses, articles and
 * companies. CourseChapterInfo holds a chapter with ClassSection nodes, which nest through their
 * own classKnobbleList into a tree, and VideoLive entries. Fields marked serialize = false and
 * deserialize = false are never read from or written to JSON and hold client-side state only.
 */
package cn.elrotia.vocation.course.api;

import cn.elrotia.vocation.course.model.KnobbleInfo;
import cn.elrotia.vocation.info.api.InfoLabel;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * Serves only as a namespace: it declares no methods, and each nested class is a plain field
 * holder with an implicit no-argument constructor.
 */
public interface CourseApi {
    /**
     * Detail payload of one course; hours, prices and ids arrive as strings and are kept unparsed,
     * and any list whose key is absent from the JSON stays null.
     */
    class CourseDetailInfo {
        @JSONField(name = "classHours")
        public String classHours;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "courseName")
        public String courseName;
        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "coverMapUrl")
        public String coverMapUrl;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "number")
        public String number;
        @JSONField(name = "qrCode")
        public String qrCode;
        @JSONField(name = "qrCodeUrl")
        public String qrCodeUrl;
        @JSONField(name = "typeId")
        public String typeId;
        @JSONField(name = "typeName")
        public String typeName;
        /**
         * Both prices are strings, so any arithmetic or comparison needs parsing first; a missing
         * key leaves null.
         */
        @JSONField(name = "originalPrice")
        public String originalPrice;
        @JSONField(name = "price")
        public String price;
        /**
         * A missing key leaves the Java default false, so an absent flag reads the same as an
         * explicit false.
         */
        @JSONField(name = "isBuy")
        public boolean isBuy;
        @JSONField(name = "isBookCourse")
        public boolean isBookCourse;
        /**
         * An int, so a missing key yields 0.
         */
        @JSONField(name = "qrCodeType")
        public int qrCodeType;
        @JSONField(name = "isData")
        public boolean isData;
        @JSONField(name = "keyword")
        public String keyword;
        @JSONField(name = "propagandaVideoList")
        public List<PropagandaVideo> propagandaVideoList;
        @JSONField(name = "recommendCoursesList")
        public List<RecommendCourse> recommendCoursesList;
        @JSONField(name = "recommendArticleList")
        public List<ArticleInfo> recommendArticleList;
        @JSONField(name = "recommendCompanyList")
        public List<CompanyInfo> recommendCompanyList;

        @JSONField(name = "isRelevancyPractice")
        public boolean isRelevancyPractice;

        @JSONField(name = "practiceId")
        public String practiceId;
    }

    /**
     * Video entry used by CourseDetailInfo, CourseChapterInfo and ClassSection lists; isPlaying
     * and isSelect here are ordinary JSON keys, not excluded from the payload like the position
     * fields.
     */
    class PropagandaVideo {
        @JSONField(name = "videoCode")
        public String videoCode;
        @JSONField(name = "videoCover")
        public String videoCover;
        @JSONField(name = "videoCoverUrl")
        public String videoCoverUrl;
        @JSONField(name = "videoName")
        public String videoName;
        @JSONField(name = "videoEncrypt")
        public boolean videoEncrypt;
        @JSONField(name = "videoDuration")
        public String videoDuration;
        @JSONField(name = "isPlaying")
        public boolean isPlaying;
        @JSONField(name = "isSelect")
        public boolean isSelect;
    }

    /**
     * classHours is an int here, unlike the String classHours in CourseDetailInfo and CourseInfo,
     * so in this list the key must hold a number.
     */
    class RecommendCourse {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "classHours")
        public int classHours;
        @JSONField(name = "learnNumber")
        public int learnNumber;
    }

    class ArticleInfo {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "cover")
        public String cover;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "excerpt")
        public String excerpt;
        @JSONField(name = "recruitmented")
        public int recruitmented;
        /**
         * The field labels is filled from the key lables; the annotation's spelling, not the field
         * name, has to match the payload.
         */
        @JSONField(name = "lables")
        public List<InfoLabel> labels;
        @JSONField(name = "sourceLink")
        public String sourceLink;
    }

    class CompanyInfo {
        @JSONField(name = "companyId")
        public String companyId;
        @JSONField(name = "companyLogo")
        public String companyLogo;
        @JSONField(name = "companyName")
        public String companyName;
    }

    /**
     * Item type of the catalog list, from which CourseCatalogFragment copies coverMapUrl,
     * courseName, classHours, originalPrice, price and id when an entry is tapped. It implements
     * Serializable without a serialVersionUID, so the JVM derives one from the class shape.
     */
    class CourseInfo implements Serializable {
        @JSONField(name = "chapterBuy")
        public boolean chapterBuy;
        @JSONField(name = "chapterPrice")
        public String chapterPrice;
        @JSONField(name = "classCount")
        public String classCount;
        @JSONField(name = "classHours")
        public String classHours;
        @JSONField(name = "commentTotal")
        public int commentTotal;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "courseName")
        public String courseName;
        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "coverMapUrl")
        public String coverMapUrl;
        @JSONField(name = "defaultCoverUrl")
        public String defaultCoverUrl;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "isBookCourse")
        public boolean isBookCourse;
        @JSONField(name = "isBuy")
        public boolean isBuy;
        @JSONField(name = "isSelect")
        public boolean isSelect;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "originalPrice")
        public String originalPrice;
        /**
         * The classList key maps to KnobbleInfo elements here, while CourseChapterInfo maps the
         * same key to ClassSection elements.
         */
        @JSONField(name = "classList")
        public List<KnobbleInfo> classList;
    }

    class CourseChapterInfo {
        @JSONField(name = "isSelect")
        public boolean isSelect;
        @JSONField(name = "chapterBuy")
        public boolean chapterBuy;
        @JSONField(name = "chapterPrice")
        public String chapterPrice;
        /**
         * classCount is an int here but a String in CourseInfo.
         */
        @JSONField(name = "classCount")
        public int classCount;
        @JSONField(name = "classId")
        public String classId;
        @JSONField(name = "containNode")
        public boolean containNode;
        @JSONField(name = "courseId")
        public String courseId;
        @JSONField(name = "courseName")
        public String courseName;
        @JSONField(name = "coverMap")
        public String coverMap;
        @JSONField(name = "coverMapUrl")
        public String coverMapUrl;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "id")
        public String id;
        /**
         * Filled from the key classList despite the field name; each ClassSection in it can nest
         * further sections.
         */
        @JSONField(name = "classList")
        public List<ClassSection> classKnobbleList;
        @JSONField(name = "propagandaVideoList")
        public List<PropagandaVideo> propagandaVideoList;
        @JSONField(name = "videoLive")
        public VideoLive videoLive;
        @JSONField(name = "isBuy")
        public boolean isBuy;
        /**
         * Read from the key free; the Java name isFree does not appear in the JSON.
         */
        @JSONField(name = "free")
        public boolean isFree;
        @JSONField(name = "defaultCoverUrl")
        public String defaultCoverUrl;
        @JSONField(name = "isPlayTwo")
        public boolean isPlayTwo;
        @JSONField(name = "videoLiveList")
        public List<VideoLive> videoLiveList;
        @JSONField(name = "groupType")
        public int groupType;
        /** Display type of the row built from this chapter's own videos; not part of the payload. */
        @JSONField(serialize = false, deserialize = false)
        public int position;
    }

    /**
     * Recursive node: classKnobbleList holds children of the same type, so an outline can be of
     * any depth. The list stays null when its key is absent, so code walking the tree has to check
     * for null as well as empty.
     */
    class ClassSection {
        @JSONField(name = "classKnobbleList")
        public List<ClassSection> classKnobbleList;
        @JSONField(name = "sectionName")
        public String sectionName;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "isFirst")
        public boolean isFirst;
        @JSONField(name = "groupType")
        public int groupType;
        @JSONField(name = "videoLiveList")
        public List<VideoLive> videoLiveList;
        @JSONField(name = "videoId")
        public String videoId;
        @JSONField(name = "leaveType")
        public int leaveType;
        @JSONField(name = "isSelect")
        public boolean isSelect;
        @JSONField(name = "isPlaying")
        public boolean isPlaying;
        @JSONField(name = "free")
        public boolean isFree;
        @JSONField(name = "chapterId")
        public String chapterId;
        @JSONField(name = "coursesId")
        public String coursesId;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "createUid")
        public String createUid;
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "propagandaVideoList")
        public List<PropagandaVideo> propagandaVideoList;
        @JSONField(name = "videoLive")
        public VideoLive videoLive;
        @JSONField(name = "coverMapUrl")
        public String coverMapUrl;
        @JSONField(name = "isBuy")
        public boolean isBuy;
        // Row state of the flattened outline (CourseRepository.buildNodes); not part of the payload.
        @JSONField(serialize = false, deserialize = false)
        public int position;
        @JSONField(serialize = false, deserialize = false)
        public String parentName;
        /**
         * level and expanded start at 0 and false on every parsed object, since the JSON never
         * sets them.
         */
        @JSONField(serialize = false, deserialize = false)
        public int level;
        @JSONField(serialize = false, deserialize = false)
        public boolean expanded;
    }

    /**
     * One video or live session; all times are kept as the strings sent, and numberPlays is a
     * long.
     */
    class VideoLive {

        @JSONField(name = "videoName")
        public String videoName;
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "createTime")
        public String createTime;
        @JSONField(name = "createUid")
        public String createUid;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "handout")
        public String handout;
        @JSONField(name = "handoutUrl")
        public String handoutUrl;
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "liveEndTime")
        public String liveEndTime;
        @JSONField(name = "livePlayback")
        public boolean livePlayback;
        @JSONField(name = "liveRoomId")
        public String liveRoomId;
        @JSONField(name = "liveStartTime")
        public String liveStartTime;
        @JSONField(name = "numberPlays")
        public long numberPlays;
        @JSONField(name = "pid")
        public String pid;
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "updateTime")
        public String updateTime;
        @JSONField(name = "updateUid")
        public String updateUid;
        @JSONField(name = "videoCode")
        public String videoCode;
        @JSONField(name = "videoStartTime")
        public String videoStartTime;
        @JSONField(name = "videoDuration")
        public String videoDuration;
        @JSONField(name = "videoEncrypt")
        public boolean videoEncrypt;
        @JSONField(name = "teacherIntroduce")
        public String teacherIntroduce;
        @JSONField(name = "teacherName")
        public String teacherName;
        @JSONField(name = "liveSource")
        public String liveSource;
        @JSONField(name = "videoIntroduce")
        public String videoIntroduce;
        /**
         * The field liveLinks is filled from the key linkList.
         */
        @JSONField(name = "linkList")
        public List<String> liveLinks;
    }

    /**
     * Every field is renamed from its key: videoId from videoCode, isEncrypt from videoEncrypt,
     * title from videoName, knobbleId from sectionId, knobbleName from videoSectionName, and
     * interruptDuration from currentVideoPosition.
     */
    class VideoPlayInfo {

        @JSONField(name = "videoCode")
        public String videoId;
        @JSONField(name = "videoEncrypt")
        public boolean isEncrypt;
        @JSONField(name = "videoName")
        public String title;
        @JSONField(name = "sectionId")
        public String knobbleId;
        @JSONField(name = "videoSectionName")
        public String knobbleName;
        @JSONField(name = "type")
        public int type;
        @JSONField(name = "leaveType")
        public int leaveType;
        @JSONField(name = "vid")
        public String vid;
        @JSONField(name = "canPlay")
        public boolean canPlay;
        /**
         * An int, so an absent currentVideoPosition key gives 0.
         */
        @JSONField(name = "currentVideoPosition")
        public int interruptDuration;

    }

}
