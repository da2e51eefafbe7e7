/*
 * Persists update timestamps, privacy-agreement state and a practice-page flag in three private
 * SharedPreferences files. Every getter opens its file by name and falls back to a fixed default
 * when the key is absent. Every setter writes a single key with apply(). The privacy values work
 * together: hasNewPrivacyVersion compares the stored remote version with the locally agreed one,
 * and setPrivacyLocalVersion refuses to lower the local version, so that comparison only changes
 * when a new remote version is stored.
 */
package cn.elrotia.updater.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UpdatePrefs {
    /**
     * Holds the two update timestamps. The practice flag lives in its own file but is stored under
     * the key name updateTimeKey.
     */
    private static final String updatePrefsName = "app_update_time";
    private static final String updateTimeKey = "update_time_key";
    private static final String updateActivityTimeKey = "update_activity_time";// 活动更新时间标识

    /**
     隐私政策
     */
    private static final String userPrefsName = "user_file";

    // 用户 是否同意隐私政策
    private static final String privacyAgreedKey = "user_privacy_agreement_key";

    // 隐私政策html 地址访问url
    private static final String privacyAgreementUrlKey = "user_privacy_agreement_url";

    // 远程隐私政策版本
    private static final String privacyRemoteVersionKey = "user_privacy_agreement_remote_version_key";

    // 本机同意的隐私政策版本
    private static final String privacyLocalVersionKey = "user_privacy_agreement_lpcal_version_key";

    // 是否第一次启动
    private static final String privacyIsFirstKey = "user_privacy_agreement_is_first_key";

    /**
     是否显示练习页面
     */

    private static final String practicePrefsName = "practice_is_show_page";


    // 是否有新的隐私协议版本-即本机的版本（已同意的版本）比远程的版本小
    public static boolean hasNewPrivacyVersion(Context context) {
        // An unset remote version reads as 0 and never counts as new. With remote 3 and local 2
        // the result is true; with remote 0 and local 0 it is false. Each getter call does its own
        // preferences lookup.
        return getPrivacyRemoteVersion(context) != 0 &&
                getPrivacyRemoteVersion(context) > getPrivacyLocalVersion(context);
    }

    // 用户偏好设置数据清除
    public static void clearUserPrefs(Context context) {
        // Wipes every key in the user file, so the getters then return their defaults: false, "",
        // 0, 0 and true. The update and practice files are left alone. Any exception is printed
        // and swallowed.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(userPrefsName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear().apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getActivityUpdateTime(Context context){
        SharedPreferences preferences = context.getSharedPreferences(updatePrefsName, Activity.MODE_PRIVATE);
        // 0 means no activity update time has been stored yet.
        return preferences.getLong(updateActivityTimeKey, 0);
    }

    public static long getUpdateTime(Context context){
        SharedPreferences preferences = context.getSharedPreferences(updatePrefsName, Activity.MODE_PRIVATE);
        return preferences.getLong(updateTimeKey, 0);
    }

    public static boolean isPracticeShowPage(Context context){
        SharedPreferences preferences = context.getSharedPreferences(practicePrefsName, Activity.MODE_PRIVATE);
        // Reads the same file and key that setPracticeShowPage writes. It defaults to true, so the
        // page counts as shown until it is explicitly set to false.
        return preferences.getBoolean(updateTimeKey, true);
    }

    // 是否第一次打开app
    public static boolean isPrivacyFirstLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        // Stays true until setPrivacyFirstLaunch(false) is called, and becomes true again after
        // clearUserPrefs.
        return preferences.getBoolean(privacyIsFirstKey, true);
    }

    // 读取本机同意的隐私政策协议版本
    public static long getPrivacyLocalVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        return preferences.getLong(privacyLocalVersionKey, 0);
    }

    // 读取远程隐私政策版本
    public static long getPrivacyRemoteVersion(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        return preferences.getLong(privacyRemoteVersionKey, 0);
    }

    // 读取用户是否同意隐私政策
    public static boolean isPrivacyAgreed(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        // A missing flag counts as not agreed.
        return preferences.getBoolean(privacyAgreedKey, false);
    }

    /**
     * 读取隐私政策地址
     */
    public static String getPrivacyAgreementUrl(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        // Returns an empty string, not null, when no URL has been stored.
        return preferences.getString(privacyAgreementUrlKey, "");
    }

    public static void setActivityUpdateTime(Context context, long updateTime){
        SharedPreferences preferences = context.getSharedPreferences(updatePrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(updateActivityTimeKey, updateTime);
        // apply() makes the value visible to later getters at once and writes it to disk in the
        // background.
        editor.apply();
    }

    public static void setUpdateTime(Context context, long updateTime){
        SharedPreferences preferences = context.getSharedPreferences(updatePrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(updateTimeKey, updateTime);
        editor.apply();
    }

    /**
     * Despite its name, the updateTime parameter is the show-page flag.
     */
    public static void setPracticeShowPage(Context context, boolean updateTime){
        SharedPreferences preferences = context.getSharedPreferences(practicePrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(updateTimeKey, updateTime);
        editor.apply();
    }

    // 设置是否第一次打开app
    public static void setPrivacyFirstLaunch(Context context, boolean isFirstLaunch) {
        SharedPreferences prefs = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(privacyIsFirstKey, isFirstLaunch);
        editor.apply();
    }

    // 设置本机同意的隐私政策协议版本
    // 本机存的版本号只能递增
    public static void setPrivacyLocalVersion(Context context, long privacyLocalVersion) {
        // Equal values pass and are rewritten. If 5 is stored, a call with 4 returns early, while
        // a call with 5 or 6 is written.
        long oldPrivacyLocalVersion = getPrivacyLocalVersion(context);
        // 新设置进来的版本，如果本机的旧版本比新版本大，则跳过执行；否则，存储新版的值
        if (oldPrivacyLocalVersion > privacyLocalVersion) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(privacyLocalVersionKey, privacyLocalVersion);
        editor.apply();
    }

    // 设置远程隐私政策版本
    public static void setPrivacyRemoteVersion(Context context, long privacyRemoteVersion) {
        SharedPreferences prefs = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Unlike the local version, this has no ordering guard: a lower remote version overwrites
        // a higher one and can turn hasNewPrivacyVersion false.
        editor.putLong(privacyRemoteVersionKey, privacyRemoteVersion);
        editor.apply();
    }

    // 设置用户同意隐私政策
    public static void setPrivacyAgreed(Context context, boolean isPrivacyAgreed) {
        SharedPreferences prefs = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(privacyAgreedKey, isPrivacyAgreed);
        editor.apply();
    }

    public static void setPrivacyAgreementUrl(Context context, String privacyAgreementUrl) {
        SharedPreferences prefs = context.getSharedPreferences(userPrefsName, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(privacyAgreementUrlKey, privacyAgreementUrl);
        editor.apply();
    }
}
