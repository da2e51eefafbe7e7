/*
 * Builds a centered dialog with no title bar that summarizes one practice task step and reports
 * the user's choice. The constructor inflates the practice layout only for TYPE_PRACTICE and then
 * sizes the window. bindData fills the views from a TaskDetailBean according to its status and
 * attaches the two click handlers. Each handler dismisses the dialog and posts a PracticeStepBean
 * on the shared EventBus carrying the task id, section type, status and url. When the task id is
 * empty or the status is -1, the handler also opens another screen, and the entrance value decides
 * the close button's code and target screen.
 */
package cn.elrotia.vocation.practice.widght;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.supercourse.SuperCourseDetailsActivity;

/**
 * 实践作业的弹窗
 */
public class PracticeDialog extends AppCompatDialog {
    /**
     * Only this type inflates a layout; any other value leaves contentView null, and bindData then
     * returns at once.
     */
    public static final int TYPE_PRACTICE = 100;
    private int dialogType;
    /**
     * Serves both as an Activity for reading display metrics and as the context for starting
     * screens from the click handlers.
     */
    private Context context;
    private View contentView;
    /**
     * Read when a button is clicked, not when data is bound, so setEntrance only has to run before
     * the click; 1 selects the alternate close behaviour and any other value, including the
     * default 0, selects the standard one.
     */
    private int entrance = 0;

    public PracticeDialog(Context context,int dialogType) {
        super(context);
        this.context = context;
        this.dialogType = dialogType;
        // A window feature has to be requested before content is set, so initWindow runs first;
        // sizing follows because it adjusts the window that now holds the content.
        initWindow();
        setWindowSize();
    }


    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (dialogType == TYPE_PRACTICE) { // 实践任务
            contentView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_practice, null);
            setContentView(contentView);
        }
    }

    private void setWindowSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Precondition: the context given to the constructor must be an Activity, or the cast
        // below throws.
        if (context != null) {
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Using the shorter side keeps the width the same in portrait and landscape; on a
            // 1080x2340 screen the width is 1080, so the dialog becomes 810 pixels wide.
            int width = Math.min(dm.widthPixels, dm.heightPixels);
            if (null != getWindow()) {
                getWindow().setGravity(Gravity.CENTER);
                double v = 0.75;
                int realWidth = (int) (width * v);
                // Height fills the parent, and the gravity set above centers the window.
                getWindow().setLayout(realWidth, WindowManager.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public void setEntrance(int entrance){
        this.entrance = entrance;
    }

    /**
     * Fills the views for one task step and wires both buttons; the handlers read detail when
     * clicked.
     */
    public void bindData(final TaskDetailBean detail) {
        if (contentView == null) return;
        TextView practiceTitle = contentView.findViewById(R.id.practice_project_title);
        TextView currentTitle = contentView.findViewById(R.id.practice_project_name);
        TextView integralNum = contentView.findViewById(R.id.practice_project_points_num);
        TextView sampleName = contentView.findViewById(R.id.practice_project_next_name);
        TextView sampleTitle = contentView.findViewById(R.id.practice_project_next_title);
        TextView operationTextView = contentView.findViewById(R.id.practice_next);
        ImageView close = contentView.findViewById(R.id.practice_dialog_close);
        final ConstraintLayout contentLayout = contentView.findViewById(R.id.practice_project_body);
        final ConstraintLayout sampleLayout = contentView.findViewById(R.id.practice_project_next_body);
        ImageView integralImg = contentView.findViewById(R.id.practice_project_points_img);
        final ConstraintLayout layoutCenter = contentView.findViewById(R.id.practice_project_center_body);
        TextView centerText = contentView.findViewById(R.id.practice_project_center_points_num);
        // The view lookups above also run when detail is null, and returning here leaves both
        // buttons without listeners.
        if (detail == null) return;

        // The step name set here is a fallback; the status branches below overwrite it when
        // currentName is not empty.
        if (currentTitle != null) {
            currentTitle.setText(context.getApplicationContext().
                    getString(R.string.practice_task_step, detail.taskStepName));
        }

        // A blank integral hides the points row; otherwise the row and the center block receive
        // the same formatted points string.
        if (!TextUtils.isEmpty(detail.integral)) {
            contentLayout.setVisibility(View.VISIBLE);
            integralNum.setText(context.getApplicationContext()
                    .getString(R.string.practice_task_points, detail.integral));
            centerText.setText(context.getApplicationContext()
                    .getString(R.string.practice_task_points, detail.integral));
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // Status -1 reduces the dialog to a single message: every section and the operation button
        // are hidden, and the points, if any, appear in the center block instead.
        if (detail.status == -1) {
            practiceTitle.setText(context.getApplicationContext()
                    .getString(R.string.practice_task_dialog_4));
            currentTitle.setVisibility(View.GONE);
            sampleLayout.setVisibility(View.GONE);
            integralImg.setVisibility(View.GONE);
            operationTextView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(detail.integral)) {
                layoutCenter.setVisibility(View.GONE);
            } else {
                layoutCenter.setVisibility(View.VISIBLE);
            }
        } else if (detail.status == 1) {
            // Status 1 shows the current and next steps with their targets, and each target row is
            // hidden when its text is empty.
            TextView mCurrentTarget = contentView.findViewById(R.id.practice_project_name_target);
            TextView mNextTarget = contentView.findViewById(R.id.practice_project_next_name_target);

            if (TextUtils.isEmpty(detail.currentTarget)) {
                mCurrentTarget.setVisibility(View.GONE);
            } else {
                mCurrentTarget.setVisibility(View.VISIBLE);
                mCurrentTarget.setText(context.getApplicationContext()
                        .getString(R.string.practice_task_target_1, detail.currentTarget));
            }

            if (TextUtils.isEmpty(detail.target)) {
                mNextTarget.setVisibility(View.GONE);
            } else {
                mNextTarget.setVisibility(View.VISIBLE);
                mNextTarget.setText(context.getApplicationContext()
                        .getString(R.string.practice_task_target_1, detail.target));
            }

            practiceTitle.setText(context.getApplicationContext().getString(R.string.practice_dialog_title));
            if (!TextUtils.isEmpty(detail.currentName)) {
                currentTitle.setText(context.getApplicationContext()
                        .getString(R.string.practice_task_step_1, detail.currentName));
            }
            if (detail.name != null) {
                sampleName.setText(context.getApplicationContext()
                        .getString(R.string.practice_task_step_1, detail.name));
            }
            operationTextView.setText(context.getApplicationContext()
                    .getString(R.string.practice_task_dialog_1_3));
            sampleTitle.setText(context.getApplicationContext()
                    .getString(R.string.practice_task_dialog_1_2));
        } else if (detail.status == 2 || detail.status == 3 || detail.status == 4) {
            // Statuses 2, 3 and 4 show the step names as plain text under the same next-step
            // heading, and only the operation button's text differs; any other status keeps just
            // the step name and points set above.
            practiceTitle.setText(context.getApplicationContext().getString(R.string.practice_dialog_title));
            if (!TextUtils.isEmpty(detail.currentName)) {
                currentTitle.setText(detail.currentName);
            }
            if (detail.name != null) {
                sampleName.setText(detail.name);
            }
            sampleTitle.setText(context.getApplicationContext()
                    .getString(R.string.practice_task_dialog_1_1));

            switch (detail.status) {
                case 2:
                    operationTextView.setText(context.getApplicationContext()
                            .getString(R.string.practice_task_dialog_2));
                    break;
                case 3:
                    operationTextView.setText(context.getApplicationContext()
                            .getString(R.string.practice_task_dialog_5));
                    break;
                case 4:
                    operationTextView.setText(context.getApplicationContext()
                            .getString(R.string.practice_task_dialog_6));
                    break;
                default:
                    break;
            }
        }

        // The close handler posts code 2 when entrance is 1 and 7 otherwise; when the task id is
        // empty or the status is -1 it opens MainActivity or the super-course details screen for
        // those same two cases.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PracticeStepBean tmpTaskDetailBean;
                if (entrance == 1){
                    tmpTaskDetailBean = new PracticeStepBean(2, detail.taskId, detail.classOrSectionType,detail.status);
                }else {
                    tmpTaskDetailBean = new PracticeStepBean(7, detail.taskId, detail.classOrSectionType,detail.status);
                }
                // The url is copied into the event's description only when it is present.
                if (!TextUtils.isEmpty(detail.url)) {
                    tmpTaskDetailBean.setDescription(detail.url);
                }
                EventBus.getInstance().post(tmpTaskDetailBean);

                if(TextUtils.isEmpty(detail.taskId) || detail.status == -1){
                    if (context != null ){
                        if (entrance == 1){
                            MainActivity.start(context,1);
                        }else {
                            SuperCourseDetailsActivity.startActivity(context);
                        }
                    }
                }
            }
        });

        // The operation button posts code 1 and, under the same empty-id or -1 condition, opens
        // MainActivity with argument 1 whatever the entrance.
        operationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PracticeStepBean tmpTaskDetailBean = new PracticeStepBean(1, detail.taskId, detail.classOrSectionType, detail.status);
                if(!TextUtils.isEmpty(detail.url)) {
                    tmpTaskDetailBean.setDescription(detail.url);
                }
                EventBus.getInstance().post(tmpTaskDetailBean);

                if(TextUtils.isEmpty(detail.taskId) || detail.status == -1){
                    if (context != null ){
                        MainActivity.start(context,1);
                    }
                }
            }
        });
    }
}
