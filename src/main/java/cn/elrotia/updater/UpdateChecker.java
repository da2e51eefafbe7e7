/*
 * Runs an update check through BDAutoUpdateSDK and reports the outcome through UpdateCallback.
 * With no update, onNoUpdate is called. Update info alone shows the caller's custom dialog or a
 * built one, and an install response installs the downloaded package directly. The built dialog's
 * update button starts the SDK download and forwards its events. On completion the package is
 * installed, or on Android 8.0 and later without install permission the unknown-sources settings
 * screen opens for REQUEST_INSTALL_CODE, after which installApkIfAllowed can retry.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;

public class UpdateChecker {
    private static final String TAG = "Updater";
    private static final boolean DEBUG = false;

    /**
     * Request code for the unknown-sources settings screen, public so an Activity's
     * onActivityResult can match it.
     */
    public static final  int REQUEST_INSTALL_CODE = 101;

    private UpdateChecker() {}

    /**
     * From API 26, installing needs the unknown-sources permission. Without it the user is sent to
     * settings and nothing is installed in this call.
     */
    private static void installApkOrRequestPermission(Context context, String apkPath) {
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

    /**
     * The SDK gets the application context, while the original context is kept for the dialog and
     * the settings screen.
     */
    public static void checkForUpdate(final Context context, final UpdateCallback callback) {
        CPCheckUpdateCallback cb = new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo updateInfo, AppUpdateInfoForInstall updateResponse) {
                // With no callback nothing happens at all, not even the direct install below.
                if (callback == null) {
                    return;
                }

                if (updateInfo == null && updateResponse == null) {
                    callback.onNoUpdate();
                } else if (updateResponse == null) {
                    UpdateChecker.showDialog(context, updateInfo, callback);
                } else {
                    // An install response means a package is ready, so it is installed without
                    // showing a dialog.
                    BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), updateResponse.getInstallPath());
                }
            }
        };

        BDAutoUpdateSDK.cpUpdateCheck(context.getApplicationContext(), cb);
    }

    /**
     * Shows the change log as HTML with two buttons: later dismisses and reports onDelay, and now
     * dismisses and starts the SDK download. The dialog is not cancelable, so only a button closes
     * it.
     */
    private static Dialog buildUpdateDialog(final Context context, final AppUpdateInfo updateInfo, final UpdateCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView btnDelay = (TextView) view.findViewById(R.id.update_delay);
        TextView btnNow = (TextView) view.findViewById(R.id.update_now);

        if (TextUtils.isEmpty(updateInfo.getAppChangeLog())) {
            content.setText("");
        } else {
            content.setText(Html.fromHtml(updateInfo.getAppChangeLog()));
        }

        final Dialog dialog = builder.setCancelable(false).setView(view).create();
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout supply the dialog's visible
            // shape.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        btnDelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onDelay();
                }
            }
        });

        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BDAutoUpdateSDK.cpUpdateDownload(context.getApplicationContext(), updateInfo, new CPUpdateDownloadCallback() {
                    @Override
                    public void onStart() {
                        if (callback != null) {
                            callback.onDownloadStart();
                        }
                    }

                    @Override
                    public void onDownloadComplete(String path) {
                        // The install is attempted before onSuccess, so onSuccess also fires when
                        // the user has been sent to settings instead.
                        installApkOrRequestPermission(context, path);
                        if (callback != null) {
                            callback.onSuccess(path);
                        }
                    }

                    @Override
                    public void onFail(Throwable error, String content) {
                        if (callback != null) {
                            callback.onFailure(error, content);
                        }
                    }

                    @Override
                    public void onPercent(int percent, long done, long total) {
                        if (callback != null) {
                            callback.onProgress(percent, done, total);
                        }
                    }

                    @Override
                    public void onStop() {
                        if (callback != null) {
                            callback.onDownloadStop();
                        }
                    }
                });
            }
        });

        return dialog;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void installApkIfAllowed(Context context, String path) {
        boolean hasPermission = context.getPackageManager().canRequestPackageInstalls();
        if (hasPermission && !TextUtils.isEmpty(path)) {
            BDAutoUpdateSDK.cpUpdateInstall(context.getApplicationContext(), path);
        }
    }

    /**
     * A non-null dialog from getCustomDialog replaces the built one and gets no button wiring from
     * here.
     */
    private static void showDialog(Context context, AppUpdateInfo updateInfo, UpdateCallback callback) {
        Dialog dialog = null;
        if (callback != null) {
            dialog = callback.getCustomDialog();
        }

        if (dialog == null) {
            dialog = buildUpdateDialog(context, updateInfo, callback);
        }

        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void openUnknownSourcesSettings(Context context) {
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri);
        ((Activity) context).startActivityForResult(intent, REQUEST_INSTALL_CODE);
    }

    /**
     * Events of one update check. getCustomDialog is asked first and may return null to use the
     * built dialog.
     */
    public interface UpdateCallback {
        void onDelay();

        void onDownloadStart();

        void onSuccess(String path);

        void onProgress(int percent, long done, long total);

        void onFailure(Throwable error, String content);

        void onDownloadStop();

        void onNoUpdate();

        Dialog getCustomDialog();
    }
}
