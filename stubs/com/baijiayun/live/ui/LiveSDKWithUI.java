// Stand-in for BaijiaYun live and playback SDK (not served by any registry): live rooms are not available here; entering one reports an error.
package com.baijiayun.live.ui;

import android.content.Context;

import com.baijiayun.livecore.context.LPConstants;

public final class LiveSDKWithUI {

    static final String NOT_AVAILABLE = "live room not available";

    private LiveSDKWithUI() {
    }

    /** Enters room {@code roomId} signed by {@code sign}: not available, so listener.onError is called. */
    public static void enterRoom(Context context, long roomId, String sign, LiveRoomUserModel user,
                                 LiveSDKEnterRoomListener listener) {
        if (listener != null) {
            listener.onError(NOT_AVAILABLE);
        }
    }

    /** Enters a room by join code: not available, so listener.onError is called. */
    public static void enterRoom(Context context, String joinCode, String userName, String userAvatar,
                                 LiveSDKEnterRoomListener listener) {
        if (listener != null) {
            listener.onError(NOT_AVAILABLE);
        }
    }

    /** Who enters the room. */
    public static class LiveRoomUserModel {

        private final String userName;
        private final String userAvatar;
        private final String userNumber;
        private final LPConstants.LPUserType userType;

        public LiveRoomUserModel(String userName, String userAvatar, String userNumber, LPConstants.LPUserType userType) {
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.userNumber = userNumber;
            this.userType = userType;
        }
    }

    public interface LiveSDKEnterRoomListener {
        void onError(String msg);
    }
}
