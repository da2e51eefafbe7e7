// Stand-in for material-dialogs 0.9 (its served build needs the old support library): an androidx AlertDialog with title, content and buttons that calls the button callbacks.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

/** A button press calls its callback, then the dialog closes. */
public class MaterialDialog extends AlertDialog {

    private final Builder builder;

    /**
     * Only the title, content, cancelable flag and the positive and negative buttons are applied.
     * Unlike material-dialogs, this stub has no neutral button even though DialogAction has
     * NEUTRAL, and no autoDismiss, so AlertDialog always closes the dialog after a press. It also
     * extends AlertDialog, so buttons come from getButton rather than the library's
     * getActionButton.
     */
    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        setCancelable(builder.cancelable);
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onPositive != null) {
                        builder.onPositive.onClick(MaterialDialog.this, DialogAction.POSITIVE);
                    }
                }
            });
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (builder.onNegative != null) {
                        builder.onNegative.onClick(MaterialDialog.this, DialogAction.NEGATIVE);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (builder.contentColorRes != 0) {
            TextView message = findViewById(android.R.id.message);
            if (message != null) {
                message.setTextColor(ContextCompat.getColor(getContext(), builder.contentColorRes));
            }
        }
        if (builder.positiveColorRes != 0) {
            Button positive = getButton(BUTTON_POSITIVE);
            if (positive != null) {
                positive.setTextColor(ContextCompat.getColor(getContext(), builder.positiveColorRes));
            }
        }
    }

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence content;
        private int contentColorRes;
        private CharSequence positiveText;
        private int positiveColorRes;
        private CharSequence negativeText;
        private SingleButtonCallback onPositive;
        private SingleButtonCallback onNegative;
        private boolean cancelable = true;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColorRes = colorRes;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getText(positiveRes));
        }

        public Builder positiveText(@NonNull CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder positiveColorRes(int colorRes) {
            this.positiveColorRes = colorRes;
            return this;
        }

        public Builder negativeText(int negativeRes) {
            return negativeText(context.getText(negativeRes));
        }

        public Builder negativeText(@NonNull CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
