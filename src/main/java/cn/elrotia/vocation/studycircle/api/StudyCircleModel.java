package cn.elrotia.vocation.studycircle.api;

import java.io.Serializable;
import java.util.List;

/**
 * Beans of the course study circle (a course element's discussion): its posts ("topics"), a
 * topic's detail and images, and the comments under a topic. Times arrive as epoch milliseconds
 * in text.
 */
public class StudyCircleModel {

    private StudyCircleModel() {
    }

    /**
     * One row of the list. Pinned rows (top) show only their text. Serializable, so the detail
     * screen can get it through the intent.
     */
    public static class StudyCircleItem implements Serializable {
        public String id;
        public boolean top;
        public String content;
        public String createTime;
        public String uid;
        public String userName;
        public String avatarUrl;
        public String sourceName;
        public List<String> thumbnailArray;
        public List<String> imageUrls;
        public boolean hand;
        public int handNum;
        public Integer comments;
    }

    public static class StudyCircleDetail {
        public String uid;
        public String userName;
        public String createTime;
        public String content;
        public String sourceName;
        public boolean hand;
        public Integer handNum;
    }

    /**
     * One image of a topic: the full picture and its thumbnail.
     */
    public static class StudyCircleBean {
        public String imageUrl;
        public String thumbnailUrl;
    }

    public static class StudyCircleComment {
        public String commentId;
        public String uid;
        public String userName;
        public String avatarUrl;
        public String createTime;
        public String content;
        /** Set when the comment carries an image. */
        public String imagePath;
        public boolean hand;
        public int handNum;
    }

    /**
     * Body of a new topic: its text, the course element it belongs to and the uploaded images.
     */
    public static class TopicRequest {
        public String content;
        public String sourceId;
        public List<String> imageUrls;
    }
}
