// Stand-in for Zhuge analytics SDK (not served by any registry): accepts events and user data; nothing is sent (the service is not available here).
package com.zhuge.analysis.stat;

import android.content.Context;

import com.zhuge.analysis.util.Logger;

import org.json.JSONObject;

public final class ZhugeSDK {

    private static final String TAG = "ZhugeSDK";
    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    private ZhugeSDK() {
    }

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    public void openLog() {
        Logger.enable();
    }

    /** {@code did} is a device id of the app's own; null lets the SDK choose one. */
    public void init(Context context, String appKey, String appChannel, String did) {
        Logger.i(TAG, "init channel=" + appChannel);
    }

    /**
     * Events are only logged here, never queued or uploaded as the real SDK does.
     */
    public void track(Context context, String eventName) {
        Logger.i(TAG, "track " + eventName);
    }

    public void track(Context context, String eventName, JSONObject properties) {
        Logger.i(TAG, "track " + eventName + " " + properties);
    }

    /** Starts timing {@code eventName}; endTrack records it with its duration. */
    public void startTrack(String eventName) {
        Logger.i(TAG, "startTrack " + eventName);
    }

    public void endTrack(String eventName, JSONObject properties) {
        Logger.i(TAG, "endTrack " + eventName + " " + properties);
    }

    public void identify(Context context, String userId, JSONObject properties) {
        Logger.i(TAG, "identify " + userId);
    }

    /** Sends what is queued; there is no service to send to. */
    public void flush(Context context) {
    }
}
