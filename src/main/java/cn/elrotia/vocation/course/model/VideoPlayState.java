/*
 * Holds the playback state passed to the video UI: the promo video list, the current class
 * section, the playing position and several flags for visibility and playback choices.
 */
package cn.elrotia.vocation.course.model;

import cn.elrotia.vocation.course.api.CourseApi;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VideoPlayState {

    @JSONField(name = "propagandaVideoList")
    public List<CourseApi.PropagandaVideo> propagandaVideoList;

    /**
     * A single CourseApi.ClassSection, not a list.
     */
    @JSONField(name = "classList")
    public CourseApi.ClassSection classList;

    /**
     * A primitive int defaulting to 0; useVideoPosition below is a separate boolean that travels
     * with it.
     */
    @JSONField(name = "position")
    public int position;

    @JSONField(name = "isPlaying")
    public boolean isPlaying;

    @JSONField(name = "isVisibility")
    public boolean isVisibility;

    @JSONField(name = "useVideoPosition")
    public boolean useVideoPosition;

    @JSONField(name = "canPlayShowVideo")
    public boolean canPlayShowVideo;

    /**
     * Marks whether this state came from tapping an item.
     */
    @JSONField(name = "isFromClickItem")
    public boolean isFromClickItem;
}
