/*
 * Image pop-up built as a DialogFragment. The caller sets the picture URL and the listeners before
 * showing it. onCreateView then loads the picture with Glide and wires the two taps, and onStart
 * sizes the window to 80% of the shorter screen side. A listener that wants the pop-up gone has to
 * dismiss it itself. dismiss goes through dismissAllowingStateLoss.
 */
package cn.elrotia.vocation.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;

import com.bumptech.glide.Glide;

/**
 * Pop-up that shows an activity's (promotion's) picture with a close button under it. A tap on the
 * picture goes to the confirm listener, a tap on the close button to the cancel listener; the
 * listeners decide whether the dialog closes. Without a listener the tap just closes it.
 */
public class AppActivityDialog extends DialogFragment {

    /**
     * The picture pop-up, the only type there is.
     */
    public static final int TYPE_IMAGE = 0;

    /**
     * Set only through a constructor and read only by getType.
     */
    private int type;
    /**
     * Read once in onCreateView, so a URL set after the view exists is not loaded.
     */
    private String imageUrl;
    private OnCancelListener cancelListener;
    private OnConfirmListener confirmListener;

    public AppActivityDialog() {
        this(TYPE_IMAGE);
    }

    public AppActivityDialog(int type) {
        this.type = type;
    }

    public interface OnCancelListener {
        void cancel();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public int getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOnCancelListener(OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content, which
        // DialogFragment sets only after onCreateView returns.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                // A transparent window background means only the layout's own shapes show around
                // the picture.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        View view = inflater.inflate(R.layout.widget_app_activity_dialog, container, false);
        ImageView image = view.findViewById(R.id.app_activity_image);
        // With a null or empty URL the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(image);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A set confirm listener takes over completely: the pop-up stays open unless the
                // listener dismisses it.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        view.findViewById(R.id.app_activity_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.cancel();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getActivity() != null) {
            // The smaller side keeps the width the same in portrait and landscape. For example, a
            // 1080×2340 screen gives 1080, so the window is 864 pixels wide; the height follows
            // the content.
            int width = Math.min(getResources().getDisplayMetrics().widthPixels,
                    getResources().getDisplayMetrics().heightPixels);
            dialog.getWindow().setLayout((int) (width * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Also callable after the activity saved its state (the image can arrive late).
     */
    @Override
    public void dismiss() {
        // Without a fragment manager the fragment is not added, so there is nothing to remove and
        // the call does nothing.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
