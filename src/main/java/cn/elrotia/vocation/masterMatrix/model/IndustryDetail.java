/*
 * Describes one industry as returned by getIndustryDetail, including a list of ExpertInfo records;
 * the nested TeacherInfo type is the element type of getTopicTeachers. Both nested classes are
 * static and Serializable, so they can be created on their own and are serialized together with
 * the outer object. Fastjson fills the public fields by key name.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class IndustryDetail implements Serializable {
    // 门类id
    @JSONField(name = "id")
    public String id;

    // 门类名称
    @JSONField(name = "industryName")
    public String industryName;

    @JSONField(name = "industryIntroduce")
    public String industryIntroduce;

    // 门类是否有专家
    @JSONField(name = "expert")
    public boolean expert;

    @JSONField(name = "image")
    public String image;

    /**
     * Two separate cover image URL keys, B and S; both are plain strings and stay null when
     * absent.
     */
    @JSONField(name = "appCoverBImageUrl")
    public String appCoverBImageUrl;

    @JSONField(name = "appCoverSImageUrl")
    public String appCoverSImageUrl;

    /**
     * Snapshot of the follow state at fetch time; followIndustry and unfollowIndustry do not touch
     * this object, so it changes only if the caller updates it or fetches again.
     */
    @JSONField(name = "isFollow")
    public boolean isFollow;

    // 门类下专家详细信息
    @JSONField(name = "expertList")
    public List<ExpertInfo> expertList;

    public static class ExpertInfo implements Serializable {
        // 专家昵称
        @JSONField(name = "nickName")
        public String nickName;

        @JSONField(name = "realName")
        public String realName;

        // 专家头像
        @JSONField(name = "avatar")
        public String avatar;

        /**
         * uid and expertId are read from separate keys; neither is derived from the other.
         */
        @JSONField(name = "uid")
        public String uid;

        @JSONField(name = "industryId")
        public String industryId;

        @JSONField(name = "introduction")
        public String introduction;

        @JSONField(name = "photo")
        public String photo;

        @JSONField(name = "expertId")
        public String expertId;

        @JSONField(name = "expertAchieve")
        public String expertAchieve;

        @JSONField(name = "expertTitle")
        public String expertTitle;
    }

    /**
     * Shares nickName, realName, avatar, uid, industryId and introduction with ExpertInfo, but
     * reads photoUrl instead of photo and teacher-prefixed keys instead of expert-prefixed ones,
     * so the two types are not interchangeable.
     */
    public static class TeacherInfo implements Serializable {
        @JSONField(name = "nickName")
        public String nickName;

        @JSONField(name = "realName")
        public String realName;

        @JSONField(name = "avatar")
        public String avatar;

        @JSONField(name = "uid")
        public String uid;

        /**
         * Read from its own key alongside uid; the two are independent.
         */
        @JSONField(name = "teacherUid")
        public String teacherUid;

        @JSONField(name = "industryId")
        public String industryId;

        @JSONField(name = "introduction")
        public String introduction;

        @JSONField(name = "photoUrl")
        public String photoUrl;

        @JSONField(name = "teacherId")
        public String teacherId;

        @JSONField(name = "teacherAchieve")
        public String teacherAchieve;

        @JSONField(name = "teacherTitle")
        public String teacherTitle;
    }
}
