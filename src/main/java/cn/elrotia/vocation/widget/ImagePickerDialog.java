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

import cn.elrotia.vocation.R;

/**
 * Bottom sheet asking where a picture comes from: the gallery or the camera. A choice closes the
 * sheet and is reported to the listener; cancel only closes it.
 */
public class ImagePickerDialog extends DialogFragment {

    private PhotoSelectListener photoSelectListener;

    public interface PhotoSelectListener {
        void onGallerySelected();

        void onCameraSelected();
    }

    public void setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
        }
        View view = inflater.inflate(R.layout.widget_image_picker_dialog, container, false);
        view.findViewById(R.id.picker_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (photoSelectListener != null) {
                    photoSelectListener.onGallerySelected();
                }
            }
        });
        view.findViewById(R.id.picker_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (photoSelectListener != null) {
                    photoSelectListener.onCameraSelected();
                }
            }
        });
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
