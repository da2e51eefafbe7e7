/*
 * Application singleton holding process-wide state plus session and third-party SDK setup.
 * onCreate registers the WX and QQ share APIs from manifest meta-data, clears the WebView cache,
 * and calls initSdk only when the privacy agreement is accepted and no newer privacy version is
 * pending. logout runs clear to wipe the local user stores and tokens, fires a server-side logout,
 * then posts "logout_success" on the event bus. BaseActivity calls logout when a session event
 * arrives. The public static fields are mutable state that any screen can read and write.
 */
package cn.elrotia.vocation.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.analytics.AnalyticsTracker;
import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.account.AppSettings;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.association.model.MemberProfile;
import cn.elrotia.vocation.course.util.CourseRecordCache;
import cn.elrotia.vocation.course.util.CourseRecordPrefs;
import cn.elrotia.vocation.masterMatrix.model.NamedCount;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserPrefs;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.updater.util.UpdatePrefs;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.fm.openinstall.OpenInstall;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import com.zhuge.analysis.stat.ZhugeSDK;

public class MyApplication extends BaseApplication {
    /**
     * 微信
     */
    public static IWXAPI WXapi;

    /**
     * 创建社团相关
     */
    public static MemberProfile mAssociationCreateBean;
    /**
     * This map is shared across the process; clear and logout leave it untouched.
     */
    public static Map<String, NamedCount> map = new HashMap<>();

    public static boolean isHideCourse = true;
    public static int freePosition = 1;
    public static String COURSEID = "";

    /**
     * Guard for initSdk. It is an instance field on the single application object, so it holds for
     * the whole process.
     */
    private boolean sdkInitialized = false;
    private DRMServer drmServer;

    /**
     * The cast holds only when this class is the application declared for the process.
     */
    public static MyApplication getApp() {
        return (MyApplication) BaseApplication.getInstance();
    }

    /**
     * When the user is not logged in, this shows a toast and returns false so the caller can stop
     * the action.
     */
    public boolean applyLogin(Context context) {
        if (!isLogined()) {
            ToastUtils.show(context, "您还未登录，请登录后再操作.");
            return false;
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Wipes both in-memory and persisted user data. The stored record JSON is reset to "{}" rather
     * than removed, and the logged-in flag and current user are both cleared, so isLogined returns
     * false afterwards.
     */
    public void clear() {
        // clear webview cache
        clearWebViewCache(true);
        UserDataStore.getInstance().clearAll();
        UserCache.saveRecord("{}");
        CourseRecordPrefs.getInstance().saveCourseRecord("{}");
        CourseRecordCache.getInstance().clear();
        UserPrefs.saveUser(null);
        UserViewHelper.getInstance().clearCurrentUser();
        UserCache.setRefreshToken("");
        UserCache.setAccountId("");
        UserCache.setAccountAvatar("");
        AnalyticsTracker.setUserId("");
        UserCache.setAccountToken("");
        TokenStore.setToken(null);
        UserCache.setLoggedInValue(Boolean.FALSE);
        UserCache.setUploadTime(0L);
    }

    public void clearAssociationCreateBean() {
        if (mAssociationCreateBean != null) {
            mAssociationCreateBean = null;
        }
    }

    /**
     * Lazily created and cached. start is only attempted when the server reports no port. If start
     * throws, the error is logged and the same instance is still cached and returned, so later
     * calls do not try to start it again.
     */
    public DRMServer getDRMServer() {
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.setRequestRetryCount(20);
            if (drmServer.getPort() <= 0) {
                try {
                    drmServer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drmServer;
    }

    /**
     * 防止适应系统字体的辅助功能系统字体变大，屏蔽该功能，全部使用默认的字体
     */
    @Override
    public Resources getResources() {
        // Example: with a system font scale of 1.3, the configuration is rewritten to 1.0 on this
        // call, so sp sizes render at their default size whatever the accessibility setting.
        Resources resources = super.getResources();
        if (null != resources) {
            try {
                if (null != resources.getConfiguration() && resources.getConfiguration().fontScale != 1.0f) {
                    Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = 1.0f;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return resources;
    }

    @NonNull
    public String getUUID() {
        // A non-null device id is stored under "api_request_id". When the lookup returns null, the
        // last stored value is returned instead.
        String deviceId = KeyboardUtils.getDeviceId(this);
        if (deviceId == null) {
            deviceId = CommonPrefs.getInstance().getString("api_request_id");
        } else {
            CommonPrefs.getInstance().putString("api_request_id", deviceId);
        }
        return deviceId;
    }

    public void initSdk() {
        // The SDKs are initialised once per process; later calls return at once.
        if (sdkInitialized) {
            return;
        }
        // The flag is set before any SDK runs, so a failure does not cause another attempt. Each
        // SDK after the first sits in its own try block, so one failure does not stop the rest.
        sdkInitialized = true;
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        try {
            // 清除tbs缓存
            new WebView(this).clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The app id comes from manifest meta-data, and null is passed when the key is absent.
            Bugly.init(this, KeyboardUtils.getMetaString(this, "BUGLY_APP_ID", null), false);
            CrashReport.setIsDevelopmentDevice(this, false);
            CrashReport.setAppChannel(this, KeyboardUtils.getChannel(BaseApplication.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            OpenInstall.init(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ZhugeSDK.getInstance().openLog();
            String appKey = KeyboardUtils.getMetaString(this, "ZHUGE_APPKEY", null);
            String channel = KeyboardUtils.getMetaString(this, "ZHUGE_CHANNEL", null);
            ZhugeSDK.getInstance().init(this, appKey, channel, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both the persisted flag and an in-memory current user are required; if either is missing,
     * the user counts as logged out.
     */
    public boolean isLogined() {
        boolean isLoggedIn = UserCache.isLoggedIn();
        UserInfo currentUser = UserViewHelper.getInstance().getCurrentUser();
        return isLoggedIn && (null != currentUser);
    }

    /**
     * The local state is cleared before the server call, so the app is logged out locally whatever
     * the network result.
     */
    public void logout() {
        clear();

        //后台退出登录
        new AccountRepository().logout().subscribe();
        EventBus.getInstance().post("logout_success");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //注册微信
        String wxId = String.valueOf(KeyboardUtils.getMetaValue(this, "WX_ID"));
        WXapi = WXAPIFactory.createWXAPI(this, wxId, true);
        WXapi.registerApp(wxId);
        PlatformConfig.setQQZone(String.valueOf(KeyboardUtils.getMetaValue(this, "QQ_ID")),
                String.valueOf(KeyboardUtils.getMetaValue(this, "QQ_KEY")));

        //清除webview缓存
        clearWebViewCache(false);
        //已同意隐私协议且没有新版本时初始化SDK
        boolean privacyAgreed = UpdatePrefs.isPrivacyAgreed(this);
        boolean hasNewPrivacyVersion = UpdatePrefs.hasNewPrivacyVersion(this);
        // Example: agreed true and no new version means the SDKs start now; otherwise they wait
        // for a later call to initSdk.
        if (!hasNewPrivacyVersion && privacyAgreed) {
            initSdk();
        }
    }

    /**
     * When bt is true, the cache of the bundled com.tencent.smtt WebView is cleared too. The
     * platform WebView cache is cleared in both cases, and any failure is only logged.
     */
    private void clearWebViewCache(boolean bt) {
        try {
            if (bt) {
                new WebView(BaseApplication.getContext()).clearCache(true);
            }
            new android.webkit.WebView(BaseApplication.getContext()).clearCache(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: stored code 10 and installed code 12 returns true and stores 12, so the next call
     * returns false. A downgrade, with stored 12 and installed 10, returns false.
     */
    private boolean hasVersionChanged() {
        int versionCode = AppSettings.getVersionCode();
        int code = KeyboardUtils.getAppVersionCode(getApplicationContext());
        boolean changed = versionCode < code;
        if (changed) {
            // update version code
            AppSettings.setVersionCode(code);
        }
        return changed;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void stopDRMServer() {
        if (null != drmServer) {
            // The field is nulled so the next getDRMServer builds and starts a fresh server.
            drmServer.stop();
            drmServer = null;
        }
    }
}
