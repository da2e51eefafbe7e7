/*
 * Holds a special topic as returned by getSpecialModules, getSpecialTopics and getTopicDetails.
 * status and multiple are Boolean wrappers, so they are null when absent and need a null check
 * before unboxing.
 */
package cn.elrotia.vocation.masterMatrix.model;

import com.alibaba.fastjson.annotation.JSONField;

public class TopicInfo {
    @JSONField(name = "id")
    public String id;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "coverImage")
    public String coverImage;

    @JSONField(name = "status")
    public Boolean status;

    @JSONField(name = "multiple")
    public Boolean multiple;

    @JSONField(name = "announcementDetail")
    public String announcementDetail;

    @JSONField(name = "announcementShort")
    public String announcementShort;

    @JSONField(name = "detailImage")
    public String detailImage;
}
