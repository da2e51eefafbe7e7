/*
 * Login guards that all read MyApplication's login flag and, when the user is not logged in, open
 * PhoneInputActivity with the same fixed arguments (3, null, false). A null context always skips
 * the redirect, and the boolean methods return false in that case.
 */
package cn.elrotia.vocation.util;

import android.content.Context;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.PhoneInputActivity;
import cn.elrotia.vocation.common.MyApplication;

public class LoginUtils {

    /**
     * 登录检测操作。如果登录了，正常执行，如果未登录，跳转登录界面
     */
    public static boolean ensureLoggedIn(Context mContext) {
        if (mContext != null) {
            // Starting the login screen does not wait for its result, so the caller simply gets
            // false and must stop there.
            if (!MyApplication.getApp().isLogined()) {
                PhoneInputActivity.start(mContext, 3, null, false);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 登录与网络检测操作。如果登录了与网络可用，正常执行，如果未登录，跳转登录界面；
     * 如果网络断开，提示网络不可用
     */
    public static boolean ensureLoggedInAndOnline(Context mContext) {
        if (mContext != null) {
            if (!MyApplication.getApp().isLogined()) {
                PhoneInputActivity.start(mContext, 3, null, false);
                return false;
            } else if (!NetworkUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                ToastUtils.show(mContext, mContext.getResources().getString(R.string.api_error_network_not_available));
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 如果登录了，不执行操作，如果未登录，跳转登录界面
     */
    public static void redirectIfNotLogged(Context mContext) {
        if (mContext != null) {
            if (!MyApplication.getApp().isLogined()) {
                PhoneInputActivity.start(mContext, 3, null, false);
            }
        }
    }

    /**
     * 强制跳转登录
     */
    public static void redirectToLogin(Context mContext) {
        // Opens the login screen whether or not the user is already logged in.
        if (mContext != null) {
            PhoneInputActivity.start(mContext, 3, null, false);
        }
    }
}
