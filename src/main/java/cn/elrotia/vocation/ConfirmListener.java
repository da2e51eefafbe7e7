/*
 * Handles the confirm button of the activity dialog. A series of checks can leave the dialog open
 * for another try; only after all of them pass is the dialog closed, the daily suppression time
 * stored, and HomeNavigator asked to open the activity's target.
 */
package cn.elrotia.vocation;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.home.HomeNavigator;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.AppActivityDialog;
import cn.elrotia.vocation.widget.DayTimeUtils;

class ConfirmListener implements AppActivityDialog.OnConfirmListener {
    final AppActivityTarget target;

    ConfirmListener(AppActivityTarget target) {
        this.target = target;
    }

    @Override
    public void onConfirm() {
        // Without a network the dialog stays open and the user only sees a toast.
        if (!NetworkUtils.isNetworkAvailable(target.activity)) {
            ToastUtils.show(target.activity, target.activity.getString(R.string.api_error_network_not_available));
            return;
        }
        // For redirectType 4 or 2 the user must be logged in and online; when
        // ensureLoggedInAndOnline returns false the dialog stays open. A null activityInfo skips
        // this check.
        if (target.activityInfo != null && (Integer.valueOf(4).equals(target.activityInfo.redirectType) || Integer.valueOf(2).equals(target.activityInfo.redirectType)) && !LoginUtils.ensureLoggedInAndOnline(target.activity)) {
            return;
        }
        if (target.activity.appActivityDialog != null) {
            target.activity.appActivityDialog.dismiss();
            target.activity.appActivityDialog = null;
        }
        // The suppression time is written only here, after the checks pass, so an attempt that
        // fails leaves the dialog eligible to appear again.
        UpdatePrefs.setActivityUpdateTime(target.activity, DayTimeUtils.endOfDay(System.currentTimeMillis()));
        HomeNavigator.getInstance().jumpToTarget(target.activity, target.activityInfo);
    }
}
