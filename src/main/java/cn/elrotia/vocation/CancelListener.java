/*
 * Handles the cancel button of the activity dialog. It stores the time from DayTimeUtils.endOfDay
 * as the activity update time, which keeps showPendingDialogs from asking again before then, and
 * then dismisses and clears the shared dialog.
 */
package cn.elrotia.vocation;

import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.widget.AppActivityDialog;
import cn.elrotia.vocation.widget.DayTimeUtils;

class CancelListener implements AppActivityDialog.OnCancelListener {
    final AppActivityTarget target;

    CancelListener(AppActivityTarget target) {
        this.target = target;
    }

    @Override
    public void cancel() {
        UpdatePrefs.setActivityUpdateTime(target.activity, DayTimeUtils.endOfDay(System.currentTimeMillis()));
        if (target.activity.appActivityDialog != null) {
            target.activity.appActivityDialog.dismiss();
            target.activity.appActivityDialog = null;
        }
    }
}
