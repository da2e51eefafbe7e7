package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Activity;

import cn.elrotia.vocation.user.UserCache;

/**
 * Leaving MasterMatrixCreateDoubtActivity with a title or description typed: keep stores both in
 * UserCache (ContentShort / ContentDetail, read back when the screen opens again), discard clears
 * them; both close the screen.
 */
public class DoubtDraftDialog extends DraftExitDialog {

    private String title;
    private String detail;

    public static DoubtDraftDialog newInstance(Activity activity, String title, String detail) {
        DoubtDraftDialog dialog = new DoubtDraftDialog();
        dialog.hostActivity = activity;
        dialog.title = title;
        dialog.detail = detail;
        return dialog;
    }

    @Override
    protected void storeDraft(boolean keep) {
        UserCache.setContentShort(keep ? title : "");
        UserCache.setContentDetail(keep ? detail : "");
    }
}
