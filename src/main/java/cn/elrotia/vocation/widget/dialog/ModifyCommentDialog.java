/*
 * A DialogFragment built through newInstance, which stores the CommentParams directly on the
 * instance. setListener has to be called before the user taps confirm, or the tap only closes the
 * dialog. onCreateView removes the title and the window background and wires the two buttons;
 * onStart then sizes the window once the dialog exists.
 */
package cn.elrotia.vocation.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.bean.CommentParams;

/**
 * Asks to confirm a change to a comment or post (its removal, as the menus that open it offer).
 * Confirm closes the dialog and hands the params it was made with to the listener; cancel only
 * closes it.
 */
public class ModifyCommentDialog extends DialogFragment {

    /**
     * Set only by newInstance and handed back unchanged to the listener on confirm.
     */
    private CommentParams params;
    private ModifyCommentListener listener;

    public interface ModifyCommentListener {
        void onConfirm(CommentParams params);
    }

    public static ModifyCommentDialog newInstance(CommentParams params) {
        ModifyCommentDialog dialog = new ModifyCommentDialog();
        dialog.params = params;
        return dialog;
    }

    public void setListener(ModifyCommentListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A window feature has to be requested before the dialog's content is set, and
            // DialogFragment sets that content from the view this method returns.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                // A transparent window background leaves the layout's own background as the only
                // visible frame.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        View view = inflater.inflate(R.layout.widget_modify_comment_dialog, container, false);
        view.findViewById(R.id.modify_comment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.modify_comment_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so whatever the listener starts
                // happens with the dialog already gone.
                dismiss();
                if (listener != null) {
                    listener.onConfirm(params);
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window exists here, so it can be sized: 75% of the shorter screen side, e.g. 720
        // pixels on a 960 by 1600 display.
        if (dialog != null && dialog.getWindow() != null) {
            int width = Math.min(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            dialog.getWindow().setLayout((int) (width * 0.75f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
