// Stand-in for BaijiaYun live and playback SDK (not served by any registry): builds the (inert) player that BJYVideoView takes.
package com.baijiayun.videoplayer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

public final class VideoPlayerFactory {

    private VideoPlayerFactory() {
    }

    public static class Builder {

        private boolean backgroundAudio;
        private boolean breakPointPlay;
        private Lifecycle lifecycle;

        public Builder setSupportBackgroundAudio(boolean support) {
            backgroundAudio = support;
            return this;
        }

        public Builder setSupportBreakPointPlay(boolean support, Context context) {
            breakPointPlay = support;
            return this;
        }

        public Builder setLifecycle(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            return this;
        }

        /**
         * The settings stored by the setters above never reach the result: build returns a player
         * whose release does nothing, and setSupportBreakPointPlay also ignores its context,
         * whereas the SDK's builder makes a working player configured by them.
         */
        public IBJYVideoPlayer build() {
            return new IBJYVideoPlayer() {
                @Override
                public void release() {
                }
            };
        }
    }
}
