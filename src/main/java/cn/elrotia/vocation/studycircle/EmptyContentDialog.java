package cn.elrotia.vocation.studycircle;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;

/**
 * Shown when "publish" is tapped with no text: says the post is empty, with one button to close.
 */
public class EmptyContentDialog extends DialogFragment {

    public static EmptyContentDialog newInstance() {
        return new EmptyContentDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.study_circle_dialog_empty)
                .setPositiveButton(R.string.ok, null)
                .create();
    }
}
