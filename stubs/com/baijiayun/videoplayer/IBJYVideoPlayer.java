// Stand-in for BaijiaYun live and playback SDK (not served by any registry): the player a BJYVideoView plays with.
package com.baijiayun.videoplayer;

public interface IBJYVideoPlayer {

    void release();
}
