/*
 * Reads an image address from its arguments and loads it into the dialog's image view with Glide,
 * showing a placeholder drawable until the image arrives. Create it with newInstance so the
 * address is in the arguments. A null or empty address skips the load and leaves the image view as
 * the layout defines it.
 */
package cn.elrotia.vocation.practice.widght;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;

import cn.elrotia.vocation.R;

/**
 * Shows the QR code image at the given address in a small dialog with a close button.
 */
public class QrCodeDialogFragment extends DialogFragment {

    private static final String ARG_URL = "qr_code_url";

    public static QrCodeDialogFragment newInstance(String url) {
        QrCodeDialogFragment fragment = new QrCodeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog's title bar; passing 0 as the theme keeps the default theme for that
        // style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qr_code, container, false);
        ImageView image = view.findViewById(R.id.qr_code_image);
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (url != null && url.length() > 0) {
            Glide.with(this).load(url).placeholder(R.drawable.default_big).into(image);
        }
        view.findViewById(R.id.qr_code_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses even if the fragment state was already saved, so a tap after the
                // activity has paused does not throw.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
