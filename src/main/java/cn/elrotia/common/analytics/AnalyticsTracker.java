/*
 * Passes the signed-in account id to the analytics SDK, with an empty property object, once the
 * application context is available.
 */
package cn.elrotia.common.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zhuge.analysis.stat.ZhugeSDK;

import org.json.JSONObject;

import cn.elrotia.common.base.BaseApplication;

/**
 * Tells the analytics SDK (Zhuge) which account later events belong to.
 */
public class AnalyticsTracker {

    private AnalyticsTracker() {
    }

    /**
     * Identifies the signed-in account to Zhuge. An empty id (signed out) is not sent, as the SDK
     * has no call that forgets an identified account.
     */
    public static void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        Context context = BaseApplication.getContext();
        // Null when this is called before the application has attached its base context; the id is
        // then dropped, not queued.
        if (context == null) {
            return;
        }
        ZhugeSDK.getInstance().identify(context, userId, new JSONObject());
    }
}
