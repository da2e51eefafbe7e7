/*
 * Builds its content through BottomDialogFragment's onCreateContentView and decides from two flags
 * which action rows to show. The flags come from the two-argument constructor and the listener
 * from setListener. Each action dismisses the sheet before the listener is told.
 */
package cn.elrotia.vocation.widget.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.BottomDialogFragment;

/**
 * Bottom sheet of actions on a post: "delete" for the user's own post, "report" for someone
 * else's when reporting is offered. Each row closes the sheet and tells the listener.
 */
public class MoreActionDialog extends BottomDialogFragment {

    private boolean isMine;
    private boolean canReport;
    private MoreActionListener listener;

    public interface MoreActionListener {
        void onDelete();

        void onReport();
    }

    /**
     * Leaves both flags false, so a sheet built this way shows neither action, only cancel.
     */
    public MoreActionDialog() {
    }

    public MoreActionDialog(boolean isMine, boolean canReport) {
        this.isMine = isMine;
        this.canReport = canReport;
    }

    public void setListener(MoreActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.widget_more_action_dialog, container, false);
        View delete = view.findViewById(R.id.more_action_delete);
        View report = view.findViewById(R.id.more_action_report);
        View divider = view.findViewById(R.id.more_action_divider);
        // Report is never offered on the user's own post, even when canReport is true.
        boolean showReport = canReport && !isMine;
        delete.setVisibility(isMine ? View.VISIBLE : View.GONE);
        report.setVisibility(showReport ? View.VISIBLE : View.GONE);
        divider.setVisibility(isMine && showReport ? View.VISIBLE : View.GONE);
        // The block that holds the actions is hidden when neither is shown; with isMine=false and
        // canReport=false, only cancel remains.
        view.findViewById(R.id.more_action_actions).setVisibility(isMine || showReport ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, the tap only closes the sheet.
                dismiss();
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onReport();
                }
            }
        });
        view.findViewById(R.id.more_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
