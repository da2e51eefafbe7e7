package cn.elrotia.vocation.masterMatrix.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;

/**
 * Shown by QuestionAnsweringDetailActivity when a user who is neither a teacher of the topic nor
 * allowed to ask taps "ask": explains that asking is closed to them, with one button to close.
 */
public class StudyCircleSaveDialog extends DialogFragment {

    public static StudyCircleSaveDialog newInstance(Activity activity) {
        return new StudyCircleSaveDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.master_matrix_ask_not_allowed)
                .setPositiveButton(R.string.master_matrix_ask_not_allowed_ok, null)
                .create();
    }
}
