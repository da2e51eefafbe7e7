/*
 * Holds the like state that comes back after liking, with the list position it belongs to.
 */
package cn.elrotia.vocation.course.model;

import com.alibaba.fastjson.annotation.JSONField;

public class LikeState {

    @JSONField(name = "like")
    public boolean like;

    @JSONField(name = "likeId")
    public String likeId;

    /**
     * Used to find the entry this state applies to.
     */
    @JSONField(name = "position")
    public int position;
}
