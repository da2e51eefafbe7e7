/*
 * Shows a full-screen, focusable PopupWindow over an Activity describing a practice task, and dims
 * that Activity's window while it is open. show stores the Activity and TaskDetailBean in the one
 * shared instance. createPopup then inflates the layout, caches its views and fills texts and
 * visibility according to task.status. Both buttons dismiss the popup. The dismiss listener
 * restores full opacity, posts a PracticeStepBean on EventBus (2 after the close button, 1
 * otherwise), may start MainActivity, and then clears activity, task and the flag.
 */
package cn.elrotia.vocation.practice.widght;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;

public class PracticeTaskPopup {

    /**
     * Set by show and cleared in the dismiss listener; bindTaskView and the listener read it.
     */
    private TaskDetailBean task;

    private PopupWindow popupWindow;

    /**
     * Activity the popup is shown over and whose window alpha is changed; also cleared on dismiss.
     */
    private Activity activity;

    private TextView titleView;
    private TextView nameView;
    private TextView pointsView;
    private TextView nextNameView;
    private TextView nextTitleView;
    private TextView nextButton;
    private ImageView closeButton;
    private ConstraintLayout pointsBody;
    private ConstraintLayout nextBody;
    private ImageView pointsImage;
    private ConstraintLayout centerBody;
    private TextView centerPointsView;

    /**
     * True only when the close button caused the dismissal; the dismiss listener turns it into
     * code 2, or code 1 for any other dismissal, and then resets it.
     */
    private boolean closeClicked = false;

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final PracticeTaskPopup instance = new PracticeTaskPopup();
    }

    public static PracticeTaskPopup getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Does nothing when task is null. Statuses 1, 2 and 3 set the title, current and next names
     * and button texts from different string resources. Status 1 also shows or hides two target
     * lines, and status -1 collapses the popup to a summary. Any other status keeps only the step
     * name and points set at the top.
     */
    private void bindTaskView(View view) {
        if (task != null) {
            if (nameView != null) {
                // Set first from taskStepName; statuses 1 to 3 may overwrite it with currentName
                // below.
                nameView.setText(activity.getApplicationContext().getString(R.string.practice_task_step, task.taskStepName));
            }

            // Points go into both the top block and the center block; for status -1 the top block
            // is hidden again below, so only the center copy can show.
            if (!TextUtils.isEmpty(task.integral)) {
                pointsBody.setVisibility(View.VISIBLE);
                pointsView.setText(activity.getApplicationContext().getString(R.string.practice_task_points, task.integral));
                centerPointsView.setText(activity.getApplicationContext().getString(R.string.practice_task_points, task.integral));
            } else {
                pointsBody.setVisibility(View.GONE);
            }

            if (task.status == -1) {
                titleView.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_4));
                nameView.setVisibility(View.GONE);
                nextBody.setVisibility(View.GONE);
                pointsImage.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                pointsBody.setVisibility(View.GONE);
                // Example: status -1 with integral "10" leaves, of the views bound here, only the
                // title, close button and centered points visible; with an empty integral the
                // centered points are hidden too.
                if (TextUtils.isEmpty(task.integral)) {
                    centerBody.setVisibility(View.GONE);
                } else {
                    centerBody.setVisibility(View.VISIBLE);
                }
            } else if (task.status == 1) {
                // The target views are looked up here, not in bindViews, since only status 1 uses
                // them.
                TextView tv = view.findViewById(R.id.practice_project_name_target);
                TextView nt = view.findViewById(R.id.practice_project_next_name_target);
                if (TextUtils.isEmpty(task.currentTarget)) {
                    tv.setVisibility(View.GONE);
                } else {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(activity.getApplicationContext().getString(R.string.practice_task_target_1, task.currentTarget));
                }
                if (TextUtils.isEmpty(task.target)) {
                    nt.setVisibility(View.GONE);
                } else {
                    nt.setVisibility(View.VISIBLE);
                    nt.setText(activity.getApplicationContext().getString(R.string.practice_task_target_1, task.target));
                }

                titleView.setText(activity.getApplicationContext().getString(R.string.practice_dialog_title));
                if (!TextUtils.isEmpty(task.currentName)) {
                    nameView.setText(activity.getApplicationContext().getString(R.string.practice_task_step_1, task.currentName));
                }
                // name is checked only for null, so an empty name still replaces the text with the
                // formatted string.
                if (task.name != null) {
                    nextNameView.setText(activity.getApplicationContext().getString(R.string.practice_task_step_1, task.name));
                }
                nextButton.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_1_3));
                nextTitleView.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_1_2));
            } else if (task.status == 2) {
                titleView.setText(activity.getApplicationContext().getString(R.string.practice_dialog_title));
                if (!TextUtils.isEmpty(task.currentName)) {
                    nameView.setText(activity.getApplicationContext().getString(R.string.practice_task_current_name, task.currentName));
                }
                if (task.name != null) {
                    nextNameView.setText(activity.getApplicationContext().getString(R.string.practice_task_current_name, task.name));
                }
                nextButton.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_1_4));
                nextTitleView.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_1_1));
            } else if (task.status == 3) {
                titleView.setText(activity.getApplicationContext().getString(R.string.practice_dialog_title));
                if (!TextUtils.isEmpty(task.currentName)) {
                    nameView.setText(activity.getApplicationContext().getString(R.string.practice_task_current_name_1, task.currentName));
                }
                if (task.name != null) {
                    nextNameView.setText(activity.getApplicationContext().getString(R.string.practice_task_current_name_1, task.name));
                }
                nextButton.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_2));
                nextTitleView.setText(activity.getApplicationContext().getString(R.string.practice_task_dialog_2_1));
            }

            // closeClicked is set before dismiss so the dismiss listener reads true and reports
            // code 2.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWindowAlpha(1.0f);
                    closeClicked = true;
                    popupWindow.dismiss();
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWindowAlpha(1.0f);
                    // Set explicitly to false so the dismiss listener reports code 1 for the next
                    // button.
                    closeClicked = false;
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Caches the views of the freshly inflated layout before bindTaskView uses them; a null view
     * returns early and leaves the previous references as they were.
     */
    private void bindViews(View view) {
        if (view == null) {
            return;
        }
        titleView = view.findViewById(R.id.practice_project_title);
        nameView = view.findViewById(R.id.practice_project_name);
        pointsView = view.findViewById(R.id.practice_project_points_num);
        nextNameView = view.findViewById(R.id.practice_project_next_name);
        nextTitleView = view.findViewById(R.id.practice_project_next_title);
        nextButton = view.findViewById(R.id.practice_next);
        closeButton = view.findViewById(R.id.practice_dialog_close);
        pointsBody = view.findViewById(R.id.practice_project_body);
        nextBody = view.findViewById(R.id.practice_project_next_body);
        pointsImage = view.findViewById(R.id.practice_project_points_img);
        centerBody = view.findViewById(R.id.practice_project_center_body);
        centerPointsView = view.findViewById(R.id.practice_project_center_points_num);
        bindTaskView(view);
    }

    /**
     * 设置页面透明度
     *
     * @param alpha 透明的百分比,1为无透明,0为全透明,取值范围0～1f
     */
    public void setWindowAlpha(float alpha) {
        // Dims the whole Activity window, e.g. 0.2f from show, and 1.0f restores it. Returns
        // quietly when activity is null, as it is after dismissal clears it, and any exception is
        // only printed.
        try {
            // 给当前Activity设置透明度
            if (activity == null || activity.getWindow() == null) {
                return;
            }

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = alpha;
                // FLAG_DIM_BEHIND is added on every call, including when 1.0f is restored, and is
                // not cleared here.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 给指定的Activity设置透明度
     *
     * @param act   Activity
     * @param alpha 透明度
     */
    public void setWindowAlphaFor(Activity act, float alpha) {
        // Same steps as setWindowAlpha, but for a caller-given Activity instead of the stored one.
        try {
            if (act == null || act.getWindow() == null) {
                return;
            }

            WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            if (lp != null) {
                lp.alpha = alpha;
                act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                act.getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses one PopupWindow across shows but inflates a new layout each time, so the view fields
     * refer to the current content. activity and task must already be set, as show does.
     */
    public void createPopup() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow();
        }

        //设置width / height
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_practice, null);
        bindViews(view);
        popupWindow.setContentView(view);
        // Outside touches are not set to dismiss the popup; the close and next buttons dismiss it
        // explicitly.
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上
            // From Android 7.0 (API 24) up, disabling clipping lets the full-screen window extend
            // beyond the screen bounds.
            popupWindow.setClippingEnabled(false);
        }
        //关闭时恢复透明度并发送事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复透明度
                setWindowAlpha(1.0f);
                // Example: tapping close posts PracticeStepBean(2, taskId, status); tapping next
                // posts PracticeStepBean(1, taskId, status).
                EventBus.getInstance().post(new PracticeStepBean(closeClicked ? 2 : 1, task.taskId, task.status));
                // A task with an empty taskId or with status -1 leads to MainActivity once the
                // popup closes.
                if ((TextUtils.isEmpty(task.taskId) || task.status == -1) && activity != null) {
                    MainActivity.start(activity);
                }
                // Clearing these fields stops the singleton from holding the Activity after the
                // popup closes; the next show sets them again.
                activity = null;
                task = null;
                closeClicked = false;
            }
        });
    }

    /**
     * Ignores the call when any argument is null. Fields are set before createPopup because
     * inflation uses activity and binding reads task. The popup is centered over anchror's window,
     * and then the Activity is dimmed to 0.2.
     */
    public void show(Activity ac, View anchror, TaskDetailBean task) {
        if (ac == null || anchror == null || task == null) {
            return;
        }

        this.activity = ac;
        this.task = task;

        createPopup();
        // 显示在父控件的正中央
        popupWindow.showAtLocation(anchror, Gravity.CENTER, 0, 0);
        // 当弹出Popupwindow时，背景变半透明
        setWindowAlpha(0.2f);
    }
}
