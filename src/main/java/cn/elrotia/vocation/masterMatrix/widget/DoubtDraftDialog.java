package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.user.UserCache;

/**
 * Leaving MasterMatrixCreateDoubtActivity with a title or description typed: keep stores both in
 * UserCache (ContentShort / ContentDetail, read back when the screen opens again), discard clears
 * them; both close the screen.
 */
public class DoubtDraftDialog extends DialogFragment {

    private Activity hostActivity;
    private String title;
    private String detail;

    public static DoubtDraftDialog newInstance(Activity activity, String title, String detail) {
        DoubtDraftDialog dialog = new DoubtDraftDialog();
        dialog.hostActivity = activity;
        dialog.title = title;
        dialog.detail = detail;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.master_matrix_draft_question)
                .setPositiveButton(R.string.master_matrix_draft_keep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        close(true);
                    }
                })
                .setNegativeButton(R.string.master_matrix_draft_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        close(false);
                    }
                })
                .create();
    }

    void close(boolean keep) {
        UserCache.setContentShort(keep ? title : "");
        UserCache.setContentDetail(keep ? detail : "");
        dismissAllowingStateLoss();
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }
}
