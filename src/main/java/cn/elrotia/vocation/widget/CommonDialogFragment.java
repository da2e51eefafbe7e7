/*
 * Shows a confirmation dialog whose title and optional button labels travel in the fragment's
 * argument bundle. The two factory methods build that bundle. onCreateView reads it, replaces the
 * layout's default texts only with non-empty values, and wires the two buttons to the listeners
 * set through the setters. onStart sizes the window to 75% of the screen width each time the
 * fragment starts. The listeners are held only in fields, not in the arguments.
 */
package cn.elrotia.vocation.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

public class CommonDialogFragment extends DialogFragment {

    /**
     * These keys are shared by the factories, which write them, and onCreateView, which reads
     * them.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CANCEL = "extra_cancel";
    private static final String EXTRA_SUBMIT = "extra_submit";

    /**
     * Only the title is stored here. The button keys are missing, getString returns null for them,
     * and both buttons keep the texts from the layout.
     */
    public static CommonDialogFragment newInstance(String title) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CommonDialogFragment newInstanceWithButtons(String title,
                                                              String cancel,
                                                              String submit) {
        CommonDialogFragment fragment = new CommonDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_CANCEL, cancel);
        bundle.putString(EXTRA_SUBMIT, submit);
        fragment.setArguments(bundle);
        return fragment;
    }

    private SubmitListener submitListener;
    private CancelListener cancelListener;

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // No title bar and a transparent window background leave only the inflated layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View rootView = inflater.inflate(R.layout.dialog_common, container);
        TextView title = (TextView) rootView.findViewById(R.id.dialog_title);
        TextView cancel = (TextView) rootView.findViewById(R.id.cancel);
        TextView submit = (TextView) rootView.findViewById(R.id.ok);

        // These stay empty when there are no arguments, so TextUtils.isEmpty skips every setText
        // below.
        String titleContent = "";
        String cancelContent = "";
        String submitContent = "";
        if (getArguments() != null) {
            titleContent = getArguments().getString(EXTRA_TITLE);
            cancelContent = getArguments().getString(EXTRA_CANCEL);
            submitContent = getArguments().getString(EXTRA_SUBMIT);
        }
        if (!TextUtils.isEmpty(titleContent)) {
            title.setText(titleContent);
        }

        if (!TextUtils.isEmpty(cancelContent)) {
            cancel.setText(cancelContent);
        }

        if (!TextUtils.isEmpty(submitContent)) {
            submit.setText(submitContent);
        }

        // Without a submit listener a tap on ok does nothing and the dialog stays open. With one,
        // the dialog is dismissed first and then onSubmit runs.
        rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    dismiss();
                    submitListener.onSubmit();
                }
            }
        });

        // Cancel always dismisses, and the optional listener is told afterwards.
        rootView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        return rootView;
    }

    /**
     * This runs after the dialog's window exists. On a screen 1080 px wide the width becomes (int)
     * 810.0 = 810, and the height wraps the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            window.setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface SubmitListener {
        void onSubmit();
    }

    public interface CancelListener {
        void onCancel();
    }
}
