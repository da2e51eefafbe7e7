/*
 * Holds one comment on a course as the JSON returns it: the author, the text and time, and the
 * current user's like state with the like count.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseComment {

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "userId")
    public String userId;

    /**
     * Both avatarUrl and avatar are mapped from separate keys, and each is filled only if its own
     * key is present.
     */
    @JSONField(name = "avatarUrl")
    public String avatarUrl;

    @JSONField(name = "avatar")
    public String avatar;

    @JSONField(name = "userName")
    public String userName;

    @JSONField(name = "content")
    public String content;

    @JSONField(name = "createTime")
    public String createTime;

    /**
     * The like flag goes together with likeId and likeNum, which LikeState also carries.
     */
    @JSONField(name = "like")
    public boolean like;

    @JSONField(name = "likeId")
    public String likeId;

    @JSONField(name = "likeNum")
    public int likeNum;

    /**
     * Mapped on every comment object, not on an outer list wrapper.
     */
    @JSONField(name = "total")
    public int total;
}
