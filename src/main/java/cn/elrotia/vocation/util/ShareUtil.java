/*
 * Opens the app's share dialog for a link, with title, thumbnail, description, id, share type and
 * an optional source tag. share and shareFromJson both hand their fields to
 * checkPermissionAndShare. On API 23 to 32 it first requests storage permission through
 * RxPermissions and only then calls showShareDialog. showShareDialog keeps one static
 * SharePopDialog, refills it on each call and works as a toggle: a dialog that is already added is
 * dismissed and dropped instead of being shown again. isQqInstalled stands apart and scans the
 * installed packages.
 */
package cn.elrotia.vocation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.api.CommonSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import org.json.JSONObject;

public class ShareUtil {
    /**
     * Shared by every caller and reused with new data on each call; it is set to null only after a
     * dismiss in showShareDialog.
     */
    private static SharePopDialog shareDialog;

    private static void checkPermissionAndShare(AppCompatActivity activity, String url, String title, String
            thumbData, String describe, String uniqueID, int shareType, String from) {
        // Storage permission is requested at runtime only on API 23 to 32. Older versions go
        // straight to the dialog, and so do 33 and up, where the system denies this permission
        // to every app without asking (the dialog writes no files).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            RxPermissions permissionRequester = new RxPermissions(activity);
            permissionRequester.request("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new CommonSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean aBoolean) {
                    super.onNext(aBoolean);
                    // The dialog is shown only if the permission is granted; a denial shows a
                    // toast and nothing else.
                    if (aBoolean) {
                        showShareDialog(activity, url, title, thumbData, describe, uniqueID, shareType, from);
                    } else {
                        ToastUtils.show(activity, "暂无权限执行相关操作！");
                    }
                }
            });
        } else {
            showShareDialog(activity, url, title, thumbData, describe, uniqueID, shareType, from);
        }
    }

    /**
     * Json 分享
     *
     * @param activity
     * @param shareInfo
     * @param shareType
     */
    public static void shareFromJson(AppCompatActivity activity, String shareInfo, int shareType) {
        try {
            JSONObject shareJson = new JSONObject(shareInfo);
            // optString yields "" for absent keys, so missing fields reach the dialog as empty
            // strings rather than null.
            checkPermissionAndShare(activity, shareJson.optString("url"), shareJson.optString("title"), shareJson
                                            .optString("thumbData"), shareJson.optString("description"),
                                    shareJson.optString("id"), shareType, shareJson.optString("from"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通用的分享(业务独有,诸如from,复杂封面图,缩略图等请走json分享)
     *
     * @param activity
     * @param url
     * @param title
     * @param thumbData
     * @param describe
     * @param uniqueID
     * @param shareType
     */
    public static void share(AppCompatActivity activity, String url, String title, String thumbData, String
            describe, String uniqueID, int shareType) {
        // This path carries no source tag; callers that need one use shareFromJson.
        checkPermissionAndShare(activity, url, title, thumbData, describe, uniqueID, shareType, null);
    }

    /**
     * 判断QQ是否安装
     */

    public static boolean isQqInstalled(Context mContext) {
        try {
            PackageManager pm = mContext.getPackageManager();
            List<PackageInfo> pinfo = pm.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    // A linear search of every installed package by exact package name.
                    if (pinfo.get(i) != null && pinfo.get(i).packageName.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed package query is reported as installed.
            return true;
        }
        return false;
    }


    private static void showShareDialog(AppCompatActivity activity, String url, String title, String thumbData,
                                        String describe, String
                                                uniqueID, int shareType, String from) {
        try {
            if (shareDialog == null) {
                shareDialog = new SharePopDialog(activity, title, url, thumbData, describe, uniqueID, shareType, from);
            } else {
                shareDialog.setShareData(activity, title, url, thumbData, describe, uniqueID, shareType, from);
            }
            // This is tested after the data update, so a call made while the dialog is showing
            // dismisses it and discards the data just set. The next call then builds a fresh
            // dialog.
            boolean isAdded = shareDialog.isAdded();
            if (isAdded) {
                shareDialog.dismiss();
                shareDialog = null;
            } else {
                shareDialog.show(activity.getSupportFragmentManager(), "");
            }
        } catch (Exception e) {
            // Any failure while building, updating or showing the dialog is logged and swallowed.
            e.printStackTrace();
        }
    }


}
