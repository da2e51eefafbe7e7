/*
 * Bottom sheet built on BottomDialogFragment that only wires three rows of its layout: two choices
 * forwarded to the PhotoSelectListener and a cancel row.
 */
package cn.elrotia.vocation.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;

/**
 * Bottom sheet asking where a picture comes from: the gallery or the camera. A choice closes the
 * sheet and is reported to the listener; cancel only closes it.
 */
public class ImagePickerDialog extends BottomDialogFragment {

    /**
     * Optional; while it is null, the choice rows just close the sheet. It is held in a field
     * only, so it is gone if the fragment is recreated.
     */
    private PhotoSelectListener photoSelectListener;

    public interface PhotoSelectListener {
        void onGallerySelected();

        void onCameraSelected();
    }

    public void setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.widget_image_picker_dialog, container, false);
        view.findViewById(R.id.picker_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the callback, so whatever the listener opens
                // starts with the sheet already closing.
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
        // Cancel reports nothing; the listener is not told that the sheet closed.
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
