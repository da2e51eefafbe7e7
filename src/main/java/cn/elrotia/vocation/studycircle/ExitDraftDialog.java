package cn.elrotia.vocation.studycircle;

import android.app.Activity;

import cn.elrotia.vocation.masterMatrix.widget.DraftExitDialog;
import cn.elrotia.vocation.user.UserCache;

/**
 * Leaving StudyCircleCreateActivity with text typed: keep stores the text as the study-circle
 * draft (UserCache, read back when the screen opens again), discard clears it; both close the
 * screen.
 */
public class ExitDraftDialog extends DraftExitDialog {

    private String content;

    public static ExitDraftDialog newInstance(Activity activity, String content) {
        ExitDraftDialog dialog = new ExitDraftDialog();
        dialog.hostActivity = activity;
        dialog.content = content;
        return dialog;
    }

    @Override
    protected void storeDraft(boolean keep) {
        UserCache.setStudyCircleEdit(keep ? content : "");
    }
}
