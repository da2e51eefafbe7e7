// Stand-in for BaijiaYun live and playback SDK (not served by any registry): the video view; the player is not available here, so it shows that instead of a video.
package com.baijiayun.videoplayer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baijiayun.videoplayer.IBJYVideoPlayer;
import com.baijiayun.videoplayer.ui.listener.IComponentEventListener;

public class BJYVideoView extends FrameLayout {

    private final TextView message;
    private IBJYVideoPlayer player;
    private IComponentEventListener componentEventListener;

    public BJYVideoView(Context context) {
        this(context, null);
    }

    public BJYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initPlayer(IBJYVideoPlayer player) {
        this.player = player;
    }

    /** Events from the on-screen controls go here; this stand-in shows no controls. */
    public void setComponentEventListener(IComponentEventListener listener) {
        componentEventListener = listener;
    }

    public void setupLocalVideoWithFilePath(String path) {
        message.setText("视频播放不可用");
    }

    public void setupOnlineVideoWithId(long videoId, String token, boolean encrypted) {
        message.setText("视频播放不可用");
    }

    /** Sends an event to the on-screen controls; there are none in this stand-in. */
    public void sendCustomEvent(int eventCode, Bundle bundle) {
    }

    public void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
