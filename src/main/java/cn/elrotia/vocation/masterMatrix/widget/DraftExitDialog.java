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

/**
 * Base of the dialogs asked when a compose screen is left with text typed: keep stores the draft,
 * discard clears it (both through storeDraft); either way the dialog and the screen close.
 */
public abstract class DraftExitDialog extends DialogFragment {

    /**
     * The compose screen, finished once the draft is stored or cleared.
     */
    protected Activity hostActivity;

    /**
     * Stores the draft in UserCache when keep is true, otherwise clears it there.
     */
    protected abstract void storeDraft(boolean keep);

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
        storeDraft(keep);
        dismissAllowingStateLoss();
        if (hostActivity != null) {
            hostActivity.finish();
        }
    }
}
