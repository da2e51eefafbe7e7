/*
 * Puts a confirmation dialog in front of video playback or downloads when the device is not on
 * WiFi and the matching VideoSwitchPrefs switch is off. In every other case the action runs at
 * once.
 */
package cn.elrotia.vocation.common;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.video.VideoSwitchPrefs;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class NetworkDialogs {

    private NetworkDialogs() {
    }

    /**
     * 非 WiFi 网络且对应开关未打开时弹窗确认，否则直接执行 onContinue。
     */
    public static void showMobileNetworkDialog(Context context, final boolean isDownload,
                                               @NonNull final Runnable onContinue,
                                               @Nullable final Runnable onCancel) {
        int networkType = NetworkUtils.getNetworkType(context);
        // For example, a download on mobile data with the download switch on skips the dialog;
        // with the switch off, the dialog asks first.
        if (networkType != ConnectivityManager.TYPE_WIFI
                && ((isDownload && !VideoSwitchPrefs.isDownloadSwitchOn()) || !isDownload && !VideoSwitchPrefs.isVideoSwitchOn())) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
            // Not cancelable, so the dialog closes only through its buttons.
            builder.cancelable(false);
            // -1 表示无网络
            if (networkType == -1) {
                builder.content(R.string.common_network_mobile_none)
                        .negativeText(R.string.ok);
            } else {
                if (isDownload) {
                    builder.content(R.string.common_network_mobile_download);
                } else {
                    builder.content(R.string.common_network_mobile_video);
                }
                builder.positiveColorRes(R.color.red).positiveText(R.string.common_continue).negativeText(R.string.cancel);
            }
            // Connectivity is checked again on Continue. If a network is available the action
            // runs; otherwise the whole check repeats and a new dialog is shown.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        dialog.dismiss();
                        onContinue.run();
                    } else {
                        showMobileNetworkDialog(context, isDownload, onContinue, onCancel);
                    }
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    // onCancel may be null. In the no-network case the negative button is the only
                    // button set.
                    if (onCancel != null) {
                        onCancel.run();
                    }
                }
            }).show();
        } else {
            onContinue.run();
        }
    }
}
