/*
 * Template for bottom sheets. Subclasses supply only their content through onCreateContentView,
 * while onCreateView prepares the dialog window and onStart sizes it.
 */
package cn.elrotia.vocation.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's bottom sheets: only the sheet's own layout shows (no title bar, a transparent
 * window), at the bottom of the screen, full width and as tall as its content.
 */
public abstract class BottomDialogFragment extends DialogFragment {

    /**
     * Inflates the sheet's layout (not attached to container) and wires its rows.
     */
    protected abstract View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Removing the title must come before the content is set, so it happens here, before the
        // subclass view is returned.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Gravity BOTTOM anchors the window to the screen's lower edge; onStart then makes
                // it span the full width.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
        }
        return onCreateContentView(inflater, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // This runs after super.onStart has shown the dialog, so the sizes apply to the shown
            // window; MATCH_PARENT removes the default side margins.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
