package cn.elrotia.vocation.association.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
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
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.user.UserCache;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗
 */
public class SaveDialogFragment extends DialogFragment {

    /**
     * These fields are static and shared by all instances. They are set by newInstance and set
     * again from the arguments and the current activity when the view is created.
     */
    private static List<LocalMedia> mediaList;
    private static String sourceTag;
    private static Activity hostActivity;

    private static final String ARG_SOURCE = "source";
    private static final String ARG_MEDIA = "media";

    /**
     * Must be called before the dialog is shown, because both buttons read hostActivity, sourceTag
     * and mediaList. The returned dialog also carries the source and the images as arguments.
     */
    public static SaveDialogFragment newInstance(Activity context, String source, List<LocalMedia> mList) {

        SaveDialogFragment dialog = new SaveDialogFragment();
        hostActivity = context;
        sourceTag = source;
        mediaList = mList;
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        if (mList != null) {
            args.putParcelableArrayList(ARG_MEDIA, new ArrayList<>(mList));
        }
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        Bundle args = getArguments();
        if (args != null) {
            sourceTag = args.getString(ARG_SOURCE);
            mediaList = args.getParcelableArrayList(ARG_MEDIA);
        }
        hostActivity = getActivity();

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_study_circle_save, container);

        TextView title = view.findViewById(R.id.title);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView ok = view.findViewById(R.id.ok);

        title.setText(getString(R.string.is_save));
        cancel.setText(getString(R.string.cancel));
        ok.setText(getString(R.string.ok));

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving stores sourceTag as the draft. Images are stored only when the list is
                // non-empty; otherwise any images stored earlier stay as they were.
                UserCache.setClubMasterEdit2(sourceTag);
                if (mediaList != null && mediaList.size() > 0) {
                    UserCache.setClubMasterImages2(mediaList);
                }
                dismiss();
                hostActivity.finish();

                // hostActivity must be a NavBaseActivity, or this cast throws.
                NavBaseActivity activity = ((NavBaseActivity) hostActivity);

                if(activity != null ){
                    // The exit animation is applied after finish() for the closing activity.
                    activity.overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
                }

            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel discards the draft by storing an empty string and an empty image list.
                UserCache.setClubMasterEdit2("");
                UserCache.setClubMasterImages2(new ArrayList<>());
                dismiss();
                hostActivity.finish();

                NavBaseActivity activity = ((NavBaseActivity) hostActivity);

                if(activity != null ){
                    activity.overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
                }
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
            Window window = dialog.getWindow();
            // The width is 75% of the screen, e.g. 810 px on a 1080 px display; the height wraps
            // the content.
            window.setLayout((int) (dm.widthPixels * 0.75), WindowManager.LayoutParams.WRAP_CONTENT);

            // Taps outside do not close the dialog; the user has to choose ok or cancel.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    interface VoidCallback {
        void invoke();
    }


    interface StringCallback {
        void onResult(String etCode);
    }

}
