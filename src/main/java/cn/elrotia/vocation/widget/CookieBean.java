/*
 * Plain data holder filled entirely in its constructor from UserCache, MyApplication and
 * StatusBarUtils. Each instance is therefore a snapshot of the state at construction time. Its
 * public fields are what the JSON serialiser writes.
 */
package cn.elrotia.vocation.widget;

import android.content.Context;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.BuildConfig;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.user.UserCache;

/**
 * What the app tells its web pages about itself through the JS bridge ("getCookie", "config",
 * "getTop"), serialised with fastjson: the signed-in account (token, uid; absent when signed out),
 * the device id and app version the API requests carry, the status bar height in CSS pixels, and
 * whether the screen is immersive (the page lies under the status bar and pads itself by that
 * height). type is the page mode some screens pass along ("0", "1").
 */
public class CookieBean {

    public String token;
    public String uid;
    public String uuid;
    public String version = BuildConfig.versionName;
    public String platform = "android";
    public int statusBarHeight;
    public boolean immersive;
    public String type;

    public CookieBean() {
        this(false);
    }

    public CookieBean(boolean immersive) {
        this(immersive, null);
    }

    public CookieBean(boolean immersive, String type) {
        this.immersive = immersive;
        this.type = type;
        // Only a non-empty token counts as signed in. In that case both token and uid are set;
        // otherwise both stay null.
        String accountToken = UserCache.getAccountToken();
        if (accountToken != null && !accountToken.isEmpty()) {
            token = accountToken;
            uid = UserCache.getAccountId();
        }
        MyApplication app = MyApplication.getApp();
        // Without an application instance, uuid stays null and statusBarHeight stays 0.
        if (app != null) {
            uuid = app.getUUID();
            statusBarHeight = toCssPixels(app, StatusBarUtils.getStatusBarHeight(app));
        }
    }

    private static int toCssPixels(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Physical pixels divided by density give CSS pixels, rounded; for example, 72 px at
        // density 3.0 becomes 24. A non-positive density returns px unchanged.
        return density > 0 ? Math.round(px / density) : px;
    }
}
