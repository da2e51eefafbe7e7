/*
 * Asks whether to keep an unfinished post when its editor closes. OK writes the draft text, the
 * topic and the media into one of two sets of UserCache slots, chosen by saveType. Cancel blanks
 * the same slots. Both buttons then dismiss the dialog and finish the host activity with a
 * slide-down exit animation. The values live in static fields set by newInstance, so newInstance
 * must run before the dialog is shown, and a later call replaces the values any open dialog will
 * save. onStart sets the window to three quarters of the screen width.
 */
package cn.elrotia.vocation.seastars;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.user.UserCache;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class SaveTopicDialog extends DialogFragment {
    /**
     * All four fields are static, so they hold the values from the most recent newInstance call
     * rather than per-dialog state; they are read only when a button is clicked.
     */
    private static String sourceKey;                  // 草稿
    private static TopicDetail selectedTopic;       // 所选话题
    private static List<LocalMedia> mediaList;      // 所选图片视频
    /**
     * A value of 1 selects the second slot set (edit2/images2, no topic); any other value selects
     * the first set, which also stores the topic.
     */
    private static int saveType;                   // 草稿类型

    /**
     * Stores the arguments in the shared static fields, not in the fragment's arguments bundle.
     * The button handlers read them when clicked and close the activity the dialog is attached to.
     */
    public static SaveTopicDialog newInstance(Activity act, String key, TopicDetail topic, List<LocalMedia> media,int type) {
        SaveTopicDialog dialog = new SaveTopicDialog();
        sourceKey = key;
        selectedTopic = topic;
        mediaList = media;
        saveType = type;
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns; the transparent window background lets
        // the inflated layout's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_study_circle_save, container);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        title.setText(getString( R.string.is_save));
        cancel.setText(getString( R.string.cancel));
        ok.setText(getString( R.string.ok));
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null topic or a null or empty media list writes nothing for that value, so
                // whatever that slot already held stays; only the text is always written.
                if (saveType == 1) {
                    UserCache.setStaMasterEdit2(sourceKey);
                    if (mediaList != null && mediaList.size() > 0) {
                        UserCache.setStaMasterImages2(mediaList);
                    }
                } else {
                    UserCache.setStaMasterEdit1(sourceKey);
                    if (selectedTopic != null ) {
                        UserCache.setStaMasterBean(selectedTopic);
                    }
                    if (mediaList != null && mediaList.size() > 0) {
                        UserCache.setStaMasterImages1(mediaList);
                    }
                }

                // The host activity is read before dismiss() so the reference is still held when
                // it is finished after the fragment is removed.
                Activity activity = getActivity();
                dismiss();
                activity.finish();
                NavBaseActivity base =((NavBaseActivity)activity);
                if (base != null) {
                    // Passed after finish(), so bottom_exit animates the closing activity out
                    // while bottom_not_anim applies to the one revealed beneath it.
                    base.overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Overwrites the chosen slot set with an empty string, an empty image list and,
                // for the first set, a null topic, so any draft stored there is replaced.
                if (saveType == 1) {
                    UserCache.setStaMasterEdit2("");
                    UserCache.setStaMasterImages2(new ArrayList<LocalMedia>());
                } else {
                    UserCache.setStaMasterEdit1("");
                    UserCache.setStaMasterBean(null);
                    UserCache.setStaMasterImages1(new ArrayList<LocalMedia>());
                }
                Activity activity = getActivity();
                dismiss();
                activity.finish();
                NavBaseActivity base =((NavBaseActivity)activity);
                if (base != null) {
                    base.overridePendingTransition(R.anim.bottom_not_anim, R.anim.bottom_exit);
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
            DisplayMetrics display = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
            // Width is 75% of the display, truncated to int; on a 1080 px wide screen the dialog
            // is 810 px wide and its height wraps the content.
            dialog.getWindow().setLayout((int) (display.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Taps outside the window do not close it, so a button press is needed to leave
            // through the save or discard paths.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    interface ConfirmCallback {
        void onConfirm();
    }

    interface ResultCallback {
        void onResult(String folderNames);
    }
}
