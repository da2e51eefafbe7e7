package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

import cn.elrotia.download.dao.DownloadEntity;

import java.io.Serializable;
import java.util.List;

/**
 * 获取全方位课程的目录
 */

public class ChapterTree implements Serializable {

    /**
     * JSON keys differ from the field names: pId is read into parentId and isSelect into selected.
     */
    public static class VideoItem implements Serializable {
        @JSONField(name = "id")
        public String id;
        /**
         * pId	String	父ID
         */
        @JSONField(name = "pId")
        public String parentId;
        /**
         * videoName	String	视频名称
         */
        @JSONField(name = "videoName")
        public String videoName;
        @JSONField(name = "chapterId")
        public String chapterId;
        @JSONField(name = "chapterName")
        public String chapterName;
        /**
         * type	int	视频类型
         */
        @JSONField(name = "type")
        public int type;

        /**
         * videoCode	String	视频id
         */
        @JSONField(name = "videoCode")
        public String videoCode;
        /**
         * handoutUrl	String	课程讲义
         */
        @JSONField(name = "handoutUrl")
        public String handoutUrl;
        /**
         * flag	--	视频标识
         */
        @JSONField(name = "flag")
        public int flag;
        /**
         * videoEncrypt	Boolean	视频是否加密  true 表示加密  false表示未加密
         */
        @JSONField(name = "videoEncrypt")
        public boolean videoEncrypt;
        /**
         * isSelect	Boolean	是否选中
         */
        @JSONField(name = "isSelect")
        public boolean selected;

        @JSONField(name = "download")
        public DownloadEntity download;

        /** 视频排序字段 */
        @JSONField(name = "sortTag")
        public String sortTag;

    }

    /**
     * 小节知识点
     */
    public static class LittleSection implements Serializable {
        /**
         * The JSON key id fills a differently named field at each level: littleSectionId,
         * sectionId or chapterId.
         */
        @JSONField(name = "id")
        public String littleSectionId;
        /**
         * name	String	节名称
         */
        @JSONField(name = "name")
        public String littleSectionName;
        /**
         * pId	无	父ID
         */
        @JSONField(name = "pId")
        public String pId;

        /**
         * isSelect	Boolean	是否选中
         */
        @JSONField(name = "isSelect")
        public boolean isSelect;

        /**
         * videoLive	Object	单个视频数据对象
         */
        @JSONField(name = "videoLive")
        public VideoItem videoLive;
        /**
         * videoLiveList	Array	视频列表
         */
        @JSONField(name = "videoLiveList")
        public List<VideoItem> videoLiveList;

    }

    /**
     * 小节
     */
    public static class ClassSection implements Serializable {

        @JSONField(name = "id")
        public String sectionId;
        /**
         * name	String	节名称
         */
        @JSONField(name = "name")
        public String sectionName;
        /**
         * pId	无	父ID
         */
        @JSONField(name = "pId")
        public String pId;

        /**
         * isSelect	Boolean	是否选中
         */
        @JSONField(name = "isSelect")
        public boolean isSelect;

        /**
         *  小节知识点
         */
        @JSONField(name = "classKnobbleList")
        public List<LittleSection> classKnobbleList;

        /**
         * videoLive	Object	单个视频数据对象
         */
        @JSONField(name = "videoLive")
        public VideoItem videoLive;
        /**
         * videoLiveList	Array	视频列表
         */
        @JSONField(name = "videoLiveList")
        public List<VideoItem> videoLiveList;
    }

    /**
     * 章节
     */
    public static class ChapterItem implements Serializable {
        /**
         * id	String	章ID
         */
        @JSONField(name = "id")
        public String chapterId;
        /**
         * name	String	章名称
         */
        @JSONField(name = "name")
        public String chapterName;
        /**
         * pId	无	父ID
         */
        @JSONField(name = "pId")
        public String pId;

        /**
         * isSelect	Boolean	是否选中
         */
        @JSONField(name = "isSelect")
        public boolean isSelect;

        /**
         * classList	无	课程
         */
        @JSONField(name = "classList")
        public List<ClassSection> classList;

        /**
         * videoLiveList	Array	视频列表
         */
        @JSONField(name = "videoLiveList")
        public List<VideoItem> videoLiveList;
    }


    @JSONField(name = "chapterList")
    public List<ChapterItem> chapterList;

}
