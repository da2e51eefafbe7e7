/*
 * Asks the user to confirm a delete and, on confirm, runs a repository request for the item stored
 * by newInstance. newInstance writes the item id, name and source flag into static fields, which
 * the OK handler reads through deleteThought. On success the dialog shows a toast and posts an
 * ItemSummary on the EventBus. On success or error it re-enables OK and closes itself.
 */
package cn.elrotia.vocation.course.widget;

import android.app.Dialog;
import android.content.Context;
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

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.ItemSummary;
import cn.elrotia.vocation.util.LoginUtils;

public class StudyCircleDeleteDialog extends DialogFragment {
    /**
     * Static, so every instance shares these three fields. Whichever dialog runs deleteThought
     * uses the values from the most recent newInstance call, and none of them are kept in the
     * fragment arguments.
     */
    private static String sourceId;
    private static String sourceName;
    private static boolean fromTabs;

    static boolean isFromTabs() {
        return fromTabs;
    }

    /**
     * Returns early when the login check fails. Otherwise it subscribes to getCourseStatus for
     * sourceName and handles the result in onNext or onError.
     */
    private void deleteThought(Context context, TextView tvOk) {
        if (!LoginUtils.ensureLoggedInAndOnline(context)) return;
        CourseRepository.getInstance().getCourseStatus(sourceName)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        tvOk.setClickable(true);
                        StudyCircleDeleteDialog.this.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        ToastUtils.show(BaseApplication.getContext(), R.string.my_thought_delete_success);
                        // The event type is 14 when fromTabs is set and 4 otherwise. For example,
                        // fromTabs true with id "a" and name "b" posts ItemSummary(14, "a", "b").
                        ItemSummary event = new ItemSummary(isFromTabs() ? 14 : 4, sourceId, sourceName);
                        EventBus.getInstance().post(event);
                        tvOk.setClickable(true);
                        StudyCircleDeleteDialog.this.dismiss();
                    }
                });
    }

    public static StudyCircleDeleteDialog newInstance(String id, String name, boolean fromTabs) {
        StudyCircleDeleteDialog deleteDialog = new StudyCircleDeleteDialog();
        StudyCircleDeleteDialog.sourceId = id;
        StudyCircleDeleteDialog.sourceName = name;
        StudyCircleDeleteDialog.fromTabs = fromTabs;
        return deleteDialog;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_study_circle_delete, container);
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(R.string.study_circle_dialog_delete_comment_tv);
        TextView tvOk = view.findViewById(R.id.ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request starts so repeated taps cannot send it twice; the
                // subscriber callbacks turn it back on.
                tvOk.setClickable(false);
                deleteThought(view.getContext(), tvOk);
            }
        });
        View tvCancel = view.findViewById(R.id.cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            // Uses the same sizing as the chapter dialog: an 800-pixel-wide display gives a
            // 600-pixel window.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // 设置Dialog的宽度为屏幕宽度的3/4，高度自适应
            dialog.getWindow().setLayout((int) (outMetrics.widthPixels * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
