/*
 * Shows a dialog with a five-second countdown after a gain. When the countdown ends or the study
 * button is tapped, it checks login. It then either posts a finished practice step and opens the
 * main screen, or, for jump type 1, posts a course refresh event and opens the chapter. The
 * activity, course, chapter and jump type pass from newInstance into static fields, so every
 * instance sees the values from the latest call. The practice flag and id are per instance and
 * must be set through setPracticeInfo before the countdown ends or the button is tapped.
 */
package cn.elrotia.vocation.pager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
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
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.util.LoginUtils;

public class GainSuccessDialog extends DialogFragment {

    private TextView countDownText;
    private CountDown countDownTimer;
    private TextView goStudyButton;
    private static Activity activity;
    private static String chapterId;
    private static String courseId;
    /**
     * Only 1 leads to the chapter page; any other value just dismisses.
     */
    private static int jumpType;
    private boolean isPractice;

    private String practiceId;

    /**
     * The returned fragment's arguments bundle holds nothing; every later read of these values
     * goes to the static fields set here.
     */
    public static GainSuccessDialog newInstance(
            Activity act, String cId, String chId, int type) {
        Bundle args = new Bundle();

        GainSuccessDialog fragment = new GainSuccessDialog();
        fragment.setArguments(args);
        activity = act;
        courseId = cId;
        chapterId = chId;
        jumpType = type;
        return fragment;
    }

    private class CountDown extends CountDownTimer {

        public CountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Dismisses first, then follows the same branches as navigateAfterGain. Each stage has its
         * own try, so a failed dismiss still lets navigation run. Nothing navigates when activity
         * is null or the login check fails.
         */
        @Override
        public void onFinish() {
            try {
                GainSuccessDialog.this.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }

            try{
                if (null != activity) {
                    if (!LoginUtils.ensureLoggedInAndOnline(activity)) return;
                    if (isPractice && !TextUtils.isEmpty(practiceId)) {
                        // The step is marked finished and carries the practice id in its image URL
                        // field.
                        PracticeStepBean stepBean = new PracticeStepBean(1,"",-2);
                        stepBean.setFinished(true);
                        stepBean.setImageUrl(practiceId);
                        EventBus.getInstance().post(stepBean);
                        MainActivity.start(activity,1);
                        return;
                    }
                    if (jumpType == 1) {
                        CoursePayEvent coursePayEvent = new CoursePayEvent("refresh_course_ui_pay_success", courseId);
                        // The chapter id travels as the event's order id.
                        coursePayEvent.setOrderId(chapterId);
                        EventBus.getInstance().post(coursePayEvent);
                        CourseChapterNewActivity.startActivity(activity, courseId, chapterId);
                    } else {
                        GainSuccessDialog.this.dismiss();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onTick(long millis) {
            // Shows whole seconds by integer division, so 4,999 ms displays 4.
            countDownText.setText(String.format(
                    BaseApplication.getContext()
                            .getString(R.string.classroom_dialog_get_success_time),
                    millis / 1000));
        }
    }

    /**
     * Cancels the countdown first so onFinish cannot navigate a second time. If the login check
     * fails, it returns with the dialog still shown and no countdown running.
     */
    private void navigateAfterGain() {
        cancelTimer();
        if (!LoginUtils.ensureLoggedInAndOnline(activity)) return;
        GainSuccessDialog.this.dismiss();

        if (activity != null) {
            if (isPractice && !TextUtils.isEmpty(practiceId)) {
                PracticeStepBean stepBean = new PracticeStepBean(1,"",-2);
                stepBean.setImageUrl(practiceId);
                stepBean.setFinished(true);
                EventBus.getInstance().post(stepBean);
                MainActivity.start(activity,1);
                return;
            }
            if (jumpType == 1) {
                CoursePayEvent coursePayEvent = new CoursePayEvent(
                        "refresh_course_ui_pay_success", courseId);
                coursePayEvent.setOrderId(chapterId);
                EventBus.getInstance().post(coursePayEvent);
                CourseChapterNewActivity.startActivity(activity, courseId, chapterId);
            } else {
                GainSuccessDialog.this.dismiss();
            }
        }
    }

    public void cancelTimer() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    public void setPracticeInfo(boolean isPractice, String practiceId) {
        this.isPractice = isPractice;
        this.practiceId = practiceId;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_gain_success, container);
        goStudyButton = (TextView) view.findViewById(R.id.course_go_study);
        goStudyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateAfterGain();
            }
        });
        countDownText = (TextView) view.findViewById(R.id.count_down);
        // Runs 5,000 ms in total with a tick every 1,000 ms, starting as soon as the view is
        // built.
        countDownTimer = new CountDown(5000, 1000);
        countDownTimer.start();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending countdown so onFinish does not fire after the fragment is destroyed.
        cancelTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            //获取屏幕宽、高用
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 75% of the screen: a 1,080 px wide display gives 810 px.
            int width = (int) (dm.widthPixels*0.75);

            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches do not close the dialog; the timer or the button moves it on.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
