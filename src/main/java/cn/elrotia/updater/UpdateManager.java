/*
 * Shows an update prompt for a caller-supplied UpdateInfo and runs the download and install
 * through BDAutoUpdateSDK. showUpdate skips null or status-1 info. displayDialog then uses the
 * listener's custom dialog, or builds a forced one when forceLevel is 0, or a dismissable one
 * otherwise. During the download, progress goes to the listener and to a notification, or for
 * forced updates to a static progress dialog. On completion the package is installed, or on
 * Android 8.0 and later without permission the unknown-sources settings screen is opened.
 */
package cn.elrotia.updater;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;

import cn.elrotia.updater.util.FormatUtil;
import cn.elrotia.updater.util.NotificationHelper;
import cn.elrotia.updater.util.UpdatePrefs;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

public class UpdateManager {
    private static final String TAG = "Updater";
    private static final boolean DEBUG = false;

    /**
     * Single progress dialog and its views, shared by all downloads. It is created on the first
     * forced progress event and cleared when the download completes, fails or stops.
     */
    private static Dialog progressDialog;
    private static TextView progressTitle;
    private static ProgressBar progressBar;

    public static final int REQUEST_INSTALL_CODE = 101;

    private UpdateManager() {}

    /**
     * Copies the UpdateInfo fields into a new SDK AppUpdateInfo. The version code used as
     * notification id is read from that object but not set here.
     */
    private static void startDownload(final Context context, UpdateInfo updateInfo, final UpdateListener listener, final boolean isForce) {
        if (context == null) {
            return;
        }

        final AppUpdateInfo appUpdateInfo = new com.baidu.autoupdatesdk.AppUpdateInfo();
        appUpdateInfo.setAppPath(updateInfo.getDownloadPath());
        appUpdateInfo.setAppUrl(updateInfo.getDownloadUrl());
        appUpdateInfo.setAppVersionName(updateInfo.getVersionName());
        appUpdateInfo.setAppChangeLog(updateInfo.getContent());
        appUpdateInfo.setForceUpdate(updateInfo.getForceLevel());

        CPUpdateDownloadCallback downloadCallback = new CPUpdateDownloadCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }

            // Closes the progress dialog and the notification before installing and before
            // reporting onSuccess.
            @Override
            public void onDownloadComplete(String apkPath) {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                NotificationHelper.cancel(context, appUpdateInfo.getAppVersionCode());
                installApkOrRequestPermission(context, apkPath);
                if (listener != null) {
                    listener.onSuccess(apkPath);
                }

                // Forced downloads also cancel notification id 0, as do the fail and stop
                // callbacks.
                if (isForce) {
                    NotificationHelper.cancel(context, 0);
                }
            }

            @Override
            public void onFail(Throwable throwable, String errStr) {
                NotificationHelper.cancel(context, appUpdateInfo.getAppVersionCode());
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (listener != null) {
                    listener.onFailure(throwable, errStr);
                }
                if (isForce) {
                    NotificationHelper.cancel(context, 0);
                }
            }

            @Override
            public void onPercent(int i, long done, long total) {
                if (listener != null) {
                    listener.onProgress(i, done, total, isForce);
                }
                if (context != null) {
                    if (isForce) {
                        updateProgress(context, i, done, total);
                    } else {
                        NotificationHelper.showProgress(context, context.getString(R.string.app_downloading), appUpdateInfo.getAppSname(), appUpdateInfo.getAppVersionCode(), appUpdateInfo.getAppVersionName(), i, 100);
                    }
                }
            }

            @Override
            public void onStop() {
                NotificationHelper.cancel(context, appUpdateInfo.getAppVersionCode());
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                if (listener != null) {
                    listener.onDownloadStop();
                }
                if (isForce) {
                    NotificationHelper.cancel(context, 0);
                }
            }
        };

        BDAutoUpdateSDK.cpUpdateDownload(context.getApplicationContext(), appUpdateInfo, downloadCallback);
    }

    /**
     * From API 26 without the unknown-sources permission, it only opens the settings screen, and
     * the install is not retried here.
     */
    private static void installApkOrRequestPermission(Context context, String apkPath) {
        if (context == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            boolean hasPermission = context.getPackageManager().canRequestPackageInstalls();
            if (!hasPermission) {
                openUnknownSourcesSettings(context);
            } else {
                BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), apkPath);
            }
        } else {
            BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), apkPath);
        }
    }

    public static void showUpdate(Context context, UpdateInfo updateInfo, UpdateListener listener) {
        // Null info or a status of 1 shows nothing, and a null context is ignored the same way.
        if (updateInfo == null || updateInfo.getStatus() == 1) {
            return;
        }

        if (context != null) {
            UpdateManager.displayDialog(context, updateInfo, listener);
        }
    }

    private static Dialog buildUpdateDialog(final Context context, final UpdateInfo updateInfo, final UpdateListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView btnDelay = (TextView) view.findViewById(R.id.update_delay);
        TextView btnNow = (TextView) view.findViewById(R.id.update_now);

        content.setText(updateInfo.getContent());

        final Dialog dialog = builder.setCancelable(false).setView(view).create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons store FormatUtil.getEndOfDayMillis of the current time in
                // UpdatePrefs, so either choice records the same next-update time.
                long nextUpdateMills = FormatUtil.getEndOfDayMillis(System.currentTimeMillis());
                UpdatePrefs.setUpdateTime(context, nextUpdateMills);
                dialog.dismiss();
                if (listener != null) {
                    listener.onUpdateDelayed();
                }
            }
        });

        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long nextUpdateMills = FormatUtil.getEndOfDayMillis(System.currentTimeMillis());
                UpdatePrefs.setUpdateTime(context, nextUpdateMills);

                dialog.dismiss();
                if (listener != null) {
                    listener.onUpdateNow();
                }

                // isForce false routes progress to a notification instead of the progress dialog.
                startDownload(context, updateInfo, listener, false);
            }
        });

        return dialog;
    }

    /**
     * Has only an update button and cannot be cancelled, so the prompt can be left only by
     * starting the download.
     */
    private static Dialog buildForceUpdateDialog(final Context context, final UpdateInfo updateInfo, final UpdateListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.update_force_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView btnUpdate = (TextView) view.findViewById(R.id.update_force);

        content.setText(updateInfo.getContent());

        final Dialog dialog = builder.setCancelable(false).setView(view).create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownload(context, updateInfo, listener, true);
            }
        });

        return dialog;
    }

    /**
     * Also stores the inflated title and bar in the static fields that updateProgress writes. The
     * title shows no sizes until updateProgress sets it.
     */
    private static Dialog buildProgressDialog(final Context context, final int percent, final long done, final long total) {
        if (context == null) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View view = LayoutInflater.from(context).inflate(R.layout.update_progress_dialog, null);
        progressTitle = (TextView) view.findViewById(R.id.update_progress_title);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress_percent);
        progressBar.setProgress(percent);

        final Dialog dialog = builder.setCancelable(false).setView(view).create();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        return dialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void installApkIfAllowed(Context context, String path) {
        if (context == null) {
            return;
        }

        boolean hasPermission = context.getPackageManager().canRequestPackageInstalls();
        if (hasPermission && !TextUtils.isEmpty(path)) {
            BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), path);
        }
    }

    /**
     * The listener's custom dialog wins; otherwise forceLevel 0 picks the forced dialog. Any
     * exception while building or showing is printed, and no prompt appears.
     */
    private static void displayDialog(final Context context, final UpdateInfo updateInfo, final UpdateListener listener) {
        if (context == null) {
            return;
        }

        Dialog dialog = null;

        try {
            if (listener != null) {
                dialog = listener.getCustomDialog();
            }

            if (dialog == null) {
                if (updateInfo.getForceLevel() == 0) {
                    dialog = buildForceUpdateDialog(context, updateInfo, listener);
                } else {
                    dialog = buildUpdateDialog(context, updateInfo, listener);
                }
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the dialog on the first call, then updates it on every call.
     */
    private static void updateProgress(final Context context, int percent, long done, long total) {
        if (progressDialog == null && context != null) {
            progressDialog = buildProgressDialog(context, percent, done, total);
            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        if (progressBar != null) {
            // Values 0 and 1 are shown as 2, so the bar is never drawn empty once progress is
            // reported.
            if (percent < 2) {
                progressBar.setProgress(2);
            } else {
                progressBar.setProgress(percent);
            }
        }
        if (progressTitle != null && context != null) {
            // Shows done and total as formatted sizes through the app_downloading_progress string.
            progressTitle.setText(context.getString(R.string.app_downloading_progress, FormatUtil.formatFileSize(done), FormatUtil.formatFileSize(total)));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void openUnknownSourcesSettings(Context context) {
        if (context == null) {
            return;
        }

        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL_CODE);
    }

    /**
     * onProgress carries isForce so the caller knows whether the dialog or a notification shows
     * progress.
     */
    public interface UpdateListener {
        void onUpdateNow();

        void onUpdateDelayed();

        void onDownloadStart();

        void onSuccess(String apkPath);

        void onProgress(int percent, long done, long total, boolean isForce);

        void onFailure(Throwable throwable, String errStr);

        void onDownloadStop();

        Dialog getCustomDialog();
    }
}
