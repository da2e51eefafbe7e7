/*
 * Shows a bottom sheet of actions for one comment: reply, copy, delete and cancel. The constructor
 * fixes the comment params, the text to copy and whether deleting is allowed. The delete and reply
 * buttons call the CommentMoreListener, copy puts the text on the clipboard, and every button
 * dismisses the sheet. onStart sizes the window to full width and onStop clears its animation.
 */
package cn.elrotia.vocation.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.comment.listener.CommentMoreListener;
import cn.elrotia.vocation.util.JumpUtil;

public class CommentMoreDialog extends DialogFragment {

    private CommentMoreListener listener;
    private CommentParams params;
    private boolean canDelete;
    private boolean hideReply;
    private String copyText;

    public CommentMoreDialog(CommentParams params, String copyText, boolean canDelete) {
        this.params = params;
        this.copyText = copyText;
        this.canDelete = canDelete;
        // Reply starts hidden exactly when delete is shown; for example canDelete true hides reply
        // unless setHideReply(false) follows.
        this.hideReply = canDelete;
    }

    public void setListener(CommentMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in onCreateView, so it must be called before the view is created to have any
     * effect.
     */
    public void setHideReply(boolean hideReply) {
        this.hideReply = hideReply;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置背景为透明。
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the inflated layout's own shape show at the
        // bottom of the screen.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().setWindowAnimations(R.style.PopupAnimation_Bottom);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.dialog_comment_more, container);
        TextView tvDelete = view.findViewById(R.id.dialog_comment_delete);
        TextView tvReport = view.findViewById(R.id.dialog_comment_reply);
        // Visibility is decided once here from the flags; changing them after creation does not
        // update the shown rows.
        if (canDelete) {
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvDelete.setVisibility(View.GONE);
        }
        if (hideReply) {
            tvReport.setVisibility(View.GONE);
        } else {
            tvReport.setVisibility(View.VISIBLE);
        }
        // The reply row passes the comment params to onCommentReport, then closes the sheet
        // whether or not a listener is set.
        view.findViewById(R.id.dialog_comment_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentReport(params);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_comment_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the fragment is no longer attached to an activity the copy is skipped, but
                // the sheet still closes.
                if (getActivity() != null) {
                    JumpUtil.copyToClipboard(getActivity(), copyText, getString(R.string.copy_two));
                }
                dismiss();
            }
        });
        // Delete passes the same params to onCommentDelete; the button is only visible when
        // canDelete was true.
        view.findViewById(R.id.dialog_comment_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCommentDelete(params);
                }
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_comment_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Set in onStart, when the dialog window exists, to span the full width while the
            // height wraps the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Tapping outside the sheet cancels it.
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // Removes the bottom popup animation set in onCreateView once the fragment stops.
                getDialog().getWindow().setWindowAnimations(0);
            }
        }
    }

}
