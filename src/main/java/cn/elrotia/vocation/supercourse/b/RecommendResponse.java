/*
 * fastjson model of a recommendation reply: the isShowPage flag and a list of courses with name,
 * cover, counts and prices.
 */
package cn.elrotia.vocation.supercourse.b;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RecommendResponse {
    public static class RecommendCourse {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "name")
        public String name;
        @JSONField(name = "coverMap")
        public String coverUrl;
        @JSONField(name = "chapterCount")
        public int chapterCount;
        @JSONField(name = "classHours")
        public int classHours;
        @JSONField(name = "learnNumber")
        public int learnNumber;
        /**
         * Prices stay strings as received, while the counts are ints.
         */
        @JSONField(name = "price")
        public String price;
        @JSONField(name = "originalPrice")
        public String originalPrice;

    }
    @JSONField(name = "isShowPage")
    public boolean showPage;
    @JSONField(name = "recommendCourse")
    public List<RecommendCourse> recommendCourses;
}
