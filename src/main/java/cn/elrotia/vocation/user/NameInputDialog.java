/*
 * Shows a titleless dialog with a transparent background for entering a name, prefilled from the
 * arguments that newInstance sets. onCreateView adds a text watcher that keeps the input to 16
 * characters and shows or hides a hint view. It also wires OK and cancel buttons, which dismiss
 * the dialog and then call the listeners registered through the setters. onStart sizes the window
 * to three quarters of the screen width. Create the dialog through newInstance, since onCreateView
 * reads its arguments, and set the listeners before the buttons can be pressed.
 */
package cn.elrotia.vocation.user;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;

public class NameInputDialog extends androidx.fragment.app.DialogFragment {
    private static final String EXTRA_CONTENT_KEY = "extra_content";
    private static final String EXTRA_FROM_KEY = "extra_from";

    private EditText nameInput;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;


    /**
     * Weighs a string: each char in the listed narrow ranges counts 1, any other char counts 2,
     * and the two tallies are summed. For "ab中", a and b give 1 each and 中 gives 2, so the result
     * is 4.
     */
    private int countChars(String input) {
        int singleByteLength = 0;
        int doubleByteLength = 0;
        char charInput;
        for (int i = 0; i < input.length(); i++) {
            charInput = input.charAt(i);
            if (charInput >= 0 && charInput < 0x81) {
                //编码小于0x81的字符记为1
                singleByteLength += 1;
            } else if (charInput >= 0xF8F0 && charInput < 0xF8F4) {
                //U+F8F0<=charInput<=U+F8F3 的字符记为1
                singleByteLength += 1;
            } else if (charInput >= 0xFF61 && charInput < 0xFFA0) {
                //半角片假名(U+FF61<=charInput<=U+FF9F)记为1
                singleByteLength += 1;
            } else {
                //其他字符记为2
                doubleByteLength += 2;
            }
        }
        return singleByteLength + doubleByteLength;
    }

    /**
     * Packs the initial name and the from code into the fragment arguments so they are kept with
     * the fragment; in this class only the name is read back, in onCreateView.
     */
    public static NameInputDialog newInstance(String initName, int from) {
        NameInputDialog dialog = new NameInputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CONTENT_KEY, initName);
        bundle.putInt(EXTRA_FROM_KEY, from);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before the content is inflated into the dialog,
        // and the transparent window background lets the layout's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View rootView = inflater.inflate(cn.elrotia.vocation.R.layout.dialog_input_name, container);
        nameInput = (EditText) rootView.findViewById(cn.elrotia.vocation.R.id.content);
        final TextView  hint = rootView.findViewById(cn.elrotia.vocation.R.id.content_hint);
        String name = getArguments().getString(EXTRA_CONTENT_KEY);
        if (!TextUtils.isEmpty(name)) {
            nameInput.setText(name);
        }
        nameInput.requestFocus();
        // Puts the cursor after any prefilled text.
        nameInput.setSelection(nameInput.length());
        nameInput.addTextChangedListener(new TextWatcher() {
            String temp;
            // temps[0] holds the text as it was just before the latest edit, so afterTextChanged
            // can roll back to it.
            String[] temps = new String[1];
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s.toString();
                temps[0] = temp;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The limit counts String.length (UTF-16 units), not countChars. Example: pasting
                // 10 chars into a 10-char name gives 20, so the previous 10-char text is put back
                // and the hint shown. If even the previous text was over 16, the field is emptied.
                // Because replace re-enters this watcher with at most 16 chars, which hides the
                // hint, VISIBLE must be set after replace.
                if (s.toString().length() > 16) {
                     if (temps[0].length()<=16) {
                         s.replace(0,s.length(),temps[0]);
                         hint.setVisibility(View.VISIBLE);
                     } else{
                         s.delete(0,s.toString().length());
                         hint.setVisibility(View.GONE);
                     }
                } else {
                    hint.setVisibility(View.GONE);
                }
            }
        });
        rootView.findViewById(cn.elrotia.vocation.R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a confirm listener. Input is trimmed, so whitespace-only
                // input counts as empty and shows the toast; a non-empty name dismisses first and
                // then reaches onConfirm.
                if (confirmListener != null) {
                    String input = nameInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(input)

                            ) {
                        dismiss();
                        confirmListener.onConfirm(input);
                    } else {
                        ToastUtils.show(BaseApplication.getContext(), cn.elrotia.vocation.R.string.name_empty);
                    }
                }
            }
        });
        rootView.findViewById(cn.elrotia.vocation.R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, the same order as OK; the cancel listener is
                // optional.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Width is 75% of the display width, e.g. 0.75 × 1080 = 810 px, truncated by the int
            // cast; the height follows the content. This is done in onStart, when the dialog's
            // window exists.
            dialog.getWindow().setLayout((int) (0.75 * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    interface CancelListener {
        void onCancel();
    }

    interface ConfirmListener {
        void onConfirm(String input);
    }
}
