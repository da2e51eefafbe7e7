// Stand-in for BaijiaYun live and playback SDK (not served by any registry): playback rooms are not available here; entering one reports a failure.
package com.baijiayun.videoplayer.ui.playback;

import android.content.Context;

public final class PBRoomUI {

    private static final String NOT_AVAILABLE = "playback room not available";

    private PBRoomUI() {
    }

    /** Opens the recorded room: not available, so listener.onEnterPBRoomFailed is called. */
    public static void enterPBRoom(Context context, String roomId, String roomToken, String sessionId,
                                   OnEnterPBRoomFailedListener listener) {
        if (listener != null) {
            listener.onEnterPBRoomFailed(NOT_AVAILABLE);
        }
    }

    /** Opens a downloaded recording (video and signal files): not available, so the listener is told. */
    public static void enterLocalPBRoom(Context context, String videoPath, String signalPath,
                                        OnEnterPBRoomFailedListener listener) {
        if (listener != null) {
            listener.onEnterPBRoomFailed(NOT_AVAILABLE);
        }
    }

    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }
}
