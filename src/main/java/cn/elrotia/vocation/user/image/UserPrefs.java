/*
 * Persists user-related values: the logged-in UserInfo as a fastjson string under one key in
 * UserDataStore, and three message switches, each in its own SharedPreferences file named after
 * the key it stores. Readers return 0 or false when a switch was never written. Writers use
 * apply(), so the new value can be read at once while the disk write finishes in the background.
 */
package cn.elrotia.vocation.user.image;

import android.content.Context;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.vocation.common.UserDataStore;
import cn.elrotia.vocation.user.bean.UserInfo;

import com.alibaba.fastjson.JSON;

public class UserPrefs {
    private static final String USER_CACHE_KEY = "user_mine";
    private static final String MESSAGE_SWITCH_INT_PREF = "message_switch_int";
    private static final String MSG_FABULOUS_SWITCH_PREF = "msg_fabulous_switch";
    private static final String MSG_SWITCH_PREF          = "msg_switch";

    // -------- 用户缓存（统一从 UserDataStore 读写）--------
    public static void saveUser(UserInfo user) {
        // Serializes the whole object; readUserCache returns this same string, which
        // UserViewHelper.getCurrentUser parses back through UserInfo.fromJson.
        UserDataStore.getInstance().putString(USER_CACHE_KEY, JSON.toJSONString(user));
    }

    /**
     * Package-private, so only classes in this package, such as UserViewHelper, read the raw JSON.
     */
    static String readUserCache() {
        return UserDataStore.getInstance().getString(USER_CACHE_KEY);
    }

    // -------- 消息相关开关：各自独立的 SP 文件 --------
    public static int getMessageSwitchInt() {
        // The file name and the key are the same string, so each switch sits alone in its own
        // preferences file.
        return BaseApplication.getContext()
                .getSharedPreferences(MESSAGE_SWITCH_INT_PREF, Context.MODE_PRIVATE)
                .getInt(MESSAGE_SWITCH_INT_PREF, 0);
    }

    public static void setMessageSwitchInt(int v) {
        BaseApplication.getContext()
                .getSharedPreferences(MESSAGE_SWITCH_INT_PREF, Context.MODE_PRIVATE)
                .edit()
                .putInt(MESSAGE_SWITCH_INT_PREF, v)
                .apply();
    }

    public static boolean isFabulousSwitchOn() {
        return BaseApplication.getContext()
                .getSharedPreferences(MSG_FABULOUS_SWITCH_PREF, Context.MODE_PRIVATE)
                .getBoolean(MSG_FABULOUS_SWITCH_PREF, false);
    }

    public static void setFabulousSwitch(boolean on) {
        BaseApplication.getContext()
                .getSharedPreferences(MSG_FABULOUS_SWITCH_PREF, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(MSG_FABULOUS_SWITCH_PREF, on)
                .apply();
    }

    public static boolean isMsgSwitchOn() {
        return BaseApplication.getContext()
                .getSharedPreferences(MSG_SWITCH_PREF, Context.MODE_PRIVATE)
                .getBoolean(MSG_SWITCH_PREF, false);
    }

    public static void setMsgSwitch(boolean on) {
        BaseApplication.getContext()
                .getSharedPreferences(MSG_SWITCH_PREF, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(MSG_SWITCH_PREF, on)
                .apply();
    }
}
