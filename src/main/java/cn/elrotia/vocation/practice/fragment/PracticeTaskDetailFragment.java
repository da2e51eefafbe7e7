/*
 * Shows one practice task: its name, a collapsible intro and a list of steps, loaded through the
 * view model by task id. onViewCreated reads the id from the arguments and calls loadTaskInfo. Its
 * observer fills the header, reports the task's integral to the host activity, then calls
 * loadSteps. loadSteps observes the step list and rebuilds the adapter in showSteps on each
 * emission. A tap on a step, once the user is logged in and online, goes to handleStepClick. That
 * method picks a screen to open, plays a video in the host activity, or opens the invite poster
 * popup, depending on the step's actionType.
 */
package cn.elrotia.vocation.practice.fragment;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.practice.PracticeCreateActivity;
import cn.elrotia.vocation.practice.PracticeSubjectActivity;
import cn.elrotia.vocation.practice.PracticeTaskDetailActivity;
import cn.elrotia.vocation.practice.SelectIndustryActivity;
import cn.elrotia.vocation.practice.bean.CourseLessonBean;
import cn.elrotia.vocation.practice.bean.PracticeCardBean;
import cn.elrotia.vocation.practice.share.InviteSharePopup;
import cn.elrotia.vocation.practice.viewmodel.PracticeTaskStepDetailViewModel;
import cn.elrotia.vocation.practice.widght.QrCodeDialogFragment;
import cn.elrotia.vocation.util.JumpUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.TextViewLine5;
import cn.elrotia.vocation.widget.CustomDialog;

import java.util.List;

import cn.elrotia.vocation.api.CommonSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PracticeTaskDetailFragment extends BaseFragment<PracticeTaskStepDetailViewModel> {

    /**
     * These four fields are filled by ButterKnife.bind in onCreateView and set back to null by
     * unbind in onDestroyView, which is why the callbacks below null-check them.
     */
    @BindView(R.id.practice_task_recycle)
    RecyclerView mRecyclerView;
    @BindView(R.id.practice_task_name)
    TextView mPracticeTaskName;
    @BindView(R.id.practice_task_content)
    TextViewLine5 mPracticeTaskContent;
    @BindView(R.id.practice_task_content_more)
    TextView mPracticeTaskContentMore;
    private Unbinder unbinder;
    
    /**
     * Last non-null task detail from loadTaskInfo; it supplies the integral for the poster and the
     * qrCode for showMoreDialog, and stays null until the first detail arrives.
     */
    private PracticeCardBean taskInfo;
    /**
     * Set while binding rows, so it holds the last bound row whose status is 1; getCurrentStep
     * returns null until such a row has been bound.
     */
    private CourseLessonBean mCurrentPlayStep;
    
    private String taskId;

    /**
     * Kept together with mStepsObserver so the next loadSteps call can detach the old observer
     * before observing a new list.
     */
    private LiveData<List<CourseLessonBean>> mStepsData;
    private Observer<List<CourseLessonBean>> mStepsObserver;

    public static PracticeTaskDetailFragment newInstance() {
        return new PracticeTaskDetailFragment();
    }

    /**
     * A null bundle leaves the arguments unset, so onViewCreated keeps whatever taskId setTaskId
     * stored.
     */
    public static PracticeTaskDetailFragment newInstanceWithArgs(Bundle bundle) {
        PracticeTaskDetailFragment fragment = new PracticeTaskDetailFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice_task_detail_home, container, false);
        // Binding must happen before onViewCreated, because loadTaskInfo returns early while
        // mRecyclerView is still null.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // When arguments exist, taskId is overwritten by the "intent_task_id" value, which is null
        // if that key is absent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            taskId = bundle.getString("intent_task_id");
        }
        
        loadTaskInfo();
    }

    /**
     * A new adapter is built for every emitted list, so row state such as isSelect lives in the
     * CourseLessonBean objects rather than in the adapter.
     */
    private void showSteps(List<CourseLessonBean> steps) {
        final BaseListAdapter2<CourseLessonBean> adapter = new BaseListAdapter2<CourseLessonBean>(R.layout.item_practice_task_step) {
            @Override
            public void onBindItem(ListViewHolder<CourseLessonBean> listViewHolder, int position) {
                final CourseLessonBean task = getItem(position);
                if (task == null) {
                    return;
                }
                TextView mBtnGetInfo = (TextView) listViewHolder.getView(R.id.task_get_info);
                // The get-info button is shown only when the step has a link; tapping it goes
                // through openUrl.
                if (TextUtils.isEmpty(task.link)) {
                    mBtnGetInfo.setVisibility(View.GONE);
                } else {
                    mBtnGetInfo.setVisibility(View.VISIBLE);
                }
                listViewHolder.setOnClickListener(R.id.task_get_info, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openUrl(task.link);
                    }
                });

                listViewHolder.setText(R.id.item_practice_step, task.name);
                if (TextUtils.isEmpty(task.target)) {
                    listViewHolder.setVisible(R.id.item_practice_step_target, false);
                } else {
                    listViewHolder.setVisible(R.id.item_practice_step_target, true);
                    listViewHolder.setText(R.id.item_practice_step_target, getString(R.string.practice_task_target_2, task.target));
                }
                if (TextUtils.isEmpty(task.integral)) {
                    listViewHolder.setVisible(R.id.task_award_get_num, false);
                } else {
                    listViewHolder.setVisible(R.id.task_award_get_num, true);
                    listViewHolder.setText(R.id.task_award_get_num, getString(R.string.practice_task_points_1, task.integral));
                }
                TextView status = (TextView) listViewHolder.getView(R.id.item_practice_step_status);
                TextView taskName = (TextView) listViewHolder.getView(R.id.item_practice_step);


                // Detail binding runs before the status null check, so a row without a status view
                // still gets its expandable detail.
                bindStepDetail(listViewHolder, task);
                if (status == null) {
                    return;
                }
                // Status 1 is the current step: its row is pushed to the host activity and
                // remembered in mCurrentPlayStep. Status 2 hides the status label and shows the
                // alternate indicator. Every other value, 3 included, shows the plain gray label.
                if (task.status == 1) {
                    if (getActivity() != null && getActivity() instanceof PracticeTaskDetailActivity) {
                        ((PracticeTaskDetailActivity)getActivity()).setTaskStepInfo(task);
                    }
                    mCurrentPlayStep = task;
                    status.setSelected(true);
                    status.setText(getString(R.string.practice_task_status_4));
                    status.setTextColor(getResources().getColor(R.color.color_ffffff));
                    taskName.setTextColor(getResources().getColor(R.color.gray_a200));
                    listViewHolder.getView(R.id.item_practice_step_status).setVisibility(View.VISIBLE);
                    listViewHolder.getView(R.id.item_practice_step_status_1).setVisibility(View.INVISIBLE);
                } else  if (task.status == 2){
                    status.setText(getString(R.string.practice_task_status_2));
                    taskName.setTextColor(getResources().getColor(R.color.gray_a200));
                    listViewHolder.getView(R.id.item_practice_step_status).setVisibility(View.INVISIBLE);
                    listViewHolder.getView(R.id.item_practice_step_status_1).setVisibility(View.VISIBLE);
                } else {
                    listViewHolder.getView(R.id.item_practice_step_status).setVisibility(View.VISIBLE);
                    listViewHolder.getView(R.id.item_practice_step_status_1).setVisibility(View.INVISIBLE);

                    status.setSelected(false);
                    status.setText(getString(R.string.practice_task_status_3));
                    taskName.setTextColor(getResources().getColor(R.color.gray_800));
                    status.setTextColor(getResources().getColor(R.color.gray_800));
                }
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
        adapter.setData(steps);
        // The login check runs on every tap; if it fails, or the fragment is detached, the tap is
        // dropped.
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(getActivity() == null || !LoginUtils.ensureLoggedInAndOnline(getActivity())){
                    return;
                }
                handleStepClick(adapter.getItem(position), mRecyclerView);
            }
        });
    }

    /**
     * Each call observes a new LiveData with the view lifecycle as owner, replacing the previous observer.
     */
    private void loadSteps() {

        // Without this removal, the previous list's observer would stay attached and keep calling
        // showSteps alongside the new one.
        if (mStepsData != null && mStepsObserver != null) {
            mStepsData.removeObserver(mStepsObserver);
        }
        mStepsObserver = new Observer<List<CourseLessonBean>>() {
            @Override
            public void onChanged(List<CourseLessonBean> steps) {
                if (steps == null) {
                    return;
                }
                showSteps(steps);
            }
        };
        mStepsData = getViewModel().loadStepList(this.taskId);
        // Observing with the view lifecycle stops list updates once the view is destroyed, while
        // the adapter callbacks still reach views that were bound earlier.
        mStepsData.observe(getViewLifecycleOwner(), mStepsObserver);
    }

    /**
     * Without a bound view this only leaves taskId stored; onViewCreated calls it again once the
     * view exists.
     */
    private void loadTaskInfo() {
        if (mRecyclerView == null) {
            return;
        }
        // This observer is owned by the fragment lifecycle, and each call adds a new one to the
        // LiveData that loadStepDetail returns.
        getViewModel().loadStepDetail(this.taskId).observe(this, new Observer<PracticeCardBean>() {
            @Override
            public void onChanged(final PracticeCardBean practiceCardBeans) {
                if(practiceCardBeans != null){
                    taskInfo = practiceCardBeans;
                    // Returning here also skips loadSteps, so the step list is loaded only when
                    // the header views are bound or the detail is null.
                    if(mPracticeTaskContent == null){
                        return;
                    }
                    if(mPracticeTaskName == null){
                        return;
                    }
                    mPracticeTaskName.setText(practiceCardBeans.name);
                    mPracticeTaskContent.setContentText(practiceCardBeans.intro,false,false,null);
                    // The line count is measured before any limit is applied and is captured by
                    // the toggle below. For example, an 8-line intro is cut to 5 lines with "more"
                    // shown, and expanding it sets the limit back to 8.
                    int lineCount = mPracticeTaskContent.getCurrentLineCount();
                    if(lineCount > 5){
                        mPracticeTaskContent.setMaxLines(5);
                        mPracticeTaskContent.setMaxLineCount(5);
                        mPracticeTaskContentMore.setVisibility(View.VISIBLE);
                    }else{
                        mPracticeTaskContentMore.setVisibility(View.GONE);
                    }
                    mPracticeTaskContentMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The current max-lines value is the toggle state: 5 means collapsed,
                            // so expand to the full lineCount; any other value means expanded, so
                            // collapse back to 5.
                            if(mPracticeTaskContent.getMaxLines() == 5){
                                mPracticeTaskContentMore.setText(getString(R.string.practice_task_see_close));
                                mPracticeTaskContent.setMaxLines(lineCount);
                                mPracticeTaskContent.setMaxLineCount(lineCount);
                                mPracticeTaskContent.setContentText(practiceCardBeans.intro,true,false,null);
                            }else{
                                mPracticeTaskContentMore.setText(getString(R.string.practice_task_see_all));
                                mPracticeTaskContent.setMaxLines(5);
                                mPracticeTaskContent.setMaxLineCount(5);
                                mPracticeTaskContent.setContentText(practiceCardBeans.intro,false,false,null);
                            }
                        }
                    });

                    if(getActivity() != null && getActivity() instanceof PracticeTaskDetailActivity) {
                        ((PracticeTaskDetailActivity)getActivity()).setTaskInfo(taskInfo.integral);
                    }
                }
                // Runs even when the detail is null, so the steps still load without a header.
                loadSteps();
            }
        });
    }

    private void handleStepClick(final CourseLessonBean task, RecyclerView recyclerView) {
        // Steps with status 3 do not respond to taps.
        if (task.status == 3) {
            return;
        }
        // actionTypes 1, 2 and 3 all open PracticeCreateActivity and differ only in the third
        // argument (1, 2, -1). Type 4 needs both a video code and a PracticeTaskDetailActivity
        // host. Any type not listed does nothing.
        switch (task.actionType) {
            case 1:
                PracticeCreateActivity.start(getActivity(), null, 1, task.id, task.name, 2, -1);
                break;
            case 2:
                PracticeCreateActivity.start(getActivity(), null, 2, task.id, task.name, 2, -1);
                break;
            case 3:
                PracticeCreateActivity.start(getActivity(), null, -1, task.id, task.name, 2, -1);
                break;
            case 4:
                if (getActivity() instanceof PracticeTaskDetailActivity) {
                    if (!TextUtils.isEmpty(task.videoCode)) {
                        PracticeTaskDetailActivity activity = (PracticeTaskDetailActivity) getActivity();
                        activity.setPlayTask(task.id, task.name);
                        activity.playTaskVideo(task.videoCode);
                    }
                }
                break;
            case 5:
                PracticeSubjectActivity.start(getActivity(), task.id, task.name, 2);
                break;
            case 6:
                SelectIndustryActivity.start(getActivity(), task.id, task.name, 2);
                break;
            case 7:
                // The fast-click guard stops repeated taps from stacking permission requests and
                // poster popups.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (recyclerView != null) {
                    savePoster(recyclerView, task);
                }
                break;
        }
    }

    /**
     * Both branches attach the popup to the current activity before showing it. The poster gets
     * the step target, the task integral (an empty string when taskInfo is null) and the step id.
     */
    private void savePoster(View view, CourseLessonBean task) {
        if (getActivity() == null) {
            return;
        }
        // Storage permission has to be granted at runtime on API 23+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions permissionHelper = new RxPermissions(getActivity());
            // The popup opens only if the permission result is true; otherwise a toast is shown
            // instead.
            permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new CommonSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean response) {
                    super.onNext(response);
                    if (response) {
                        InviteSharePopup.getInstance().attachActivity(getActivity());
                        if (task != null) {
                            InviteSharePopup.getInstance().showInvitePopup(mRecyclerView, task.target, taskInfo != null ? taskInfo.integral : "", task.id, "", "");
                        } else {
                            ToastUtils.show(getActivity(), "未获取到课程id，请刷新页面后重试！");
                        }
                    } else {
                        ToastUtils.show(getActivity(), "暂无权限执行相关操作！");
                    }
                }
            });
        } else {
            InviteSharePopup.getInstance().attachActivity(getActivity());
            if (task != null) {
                InviteSharePopup.getInstance().showInvitePopup(mRecyclerView, task.target, taskInfo != null ? taskInfo.integral : "", task.id, "", "");
            } else {
                ToastUtils.show(getActivity(), "未获取到课程id，请刷新页面后重试！");
            }
        }
    }

    /**
     * The detail text and the arrow are hidden when the step has no detail. Otherwise visibility
     * follows task.isSelect, so a recycled row redraws the state it had before.
     */
    private void bindStepDetail(ListViewHolder<CourseLessonBean> listViewHolder, final CourseLessonBean task) {
        if(listViewHolder == null) {
            return;
        }
        if(task == null) {
            return;
        }
        final ImageView arrow = (ImageView) listViewHolder.getView(R.id.task_click_more);
        final TextView textView = (TextView) listViewHolder.getView(R.id.item_practice_step_target_detail);
        if (arrow == null) {
            return;
        }
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(task.detail)){
            arrow.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            textView.setVisibility(task.isSelect ? View.VISIBLE : View.GONE);
            arrow.setImageResource(task.isSelect ? R.mipmap.ic_flag_up_1 : R.mipmap.ic_flag_down_1);
            // Only the last two characters of the formatted string are clickable. They toggle the
            // same isSelect flag as the arrow, so both controls stay in sync.
            SpannableString spanStr = new SpannableString(getString(R.string.practice_task_step_detail, task.detail));
            spanStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (task.isSelect) {
                        task.isSelect = false;
                        textView.setVisibility(View.GONE);
                        arrow.setImageResource(R.mipmap.ic_flag_down_1);
                    } else {
                        task.isSelect = true;
                        arrow.setImageResource(R.mipmap.ic_flag_up_1);
                        textView.setVisibility(View.VISIBLE);
                    }
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.other_100));
                    ds.setUnderlineText(false);
                }
            }, spanStr.length() - 2, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spanStr);
            textView.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明，否则会一直出现高亮
            // LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // This listener is set even when the detail is empty; the arrow is hidden then, so it
        // cannot be tapped.
        listViewHolder.setOnClickListener(R.id.task_click_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (task.isSelect) {
                    task.isSelect = false;
                    textView.setVisibility(View.GONE);
                    arrow.setImageResource(R.mipmap.ic_flag_down_1);
                } else {
                    task.isSelect = true;
                    arrow.setImageResource(R.mipmap.ic_flag_up_1);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The link is opened through JumpUtil, and a QR code dialog for the same URL is also shown
     * over this fragment.
     */
    private void openUrl(String url) {
        JumpUtil.open(getActivity(), url, "");

        QrCodeDialogFragment dialogFragment = QrCodeDialogFragment.newInstance(url);
        dialogFragment.show(getChildFragmentManager(), "");
    }

    @Override
    public PracticeTaskStepDetailViewModel createViewModel() {
        // The provider is keyed to this fragment, so the view model lives as long as the fragment
        // instance and outlives view re-creation.
        return new ViewModelProvider(this).get(PracticeTaskStepDetailViewModel.class);
    }

    public CourseLessonBean getCurrentStep() {
        return mCurrentPlayStep;
    }

    /**
     * Replaces the id and reloads; if the view is not bound yet, only the id is stored.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
        loadTaskInfo();
    }

    public void showMoreDialog() {
        final CustomDialog dialog = new CustomDialog(4);
        dialog.setWxInfo(taskInfo == null ? null : taskInfo.qrCode, -1);
        dialog.setCancelListener((CustomDialog.CancelListener) () -> dialog.dismiss());
        dialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // Confirm dismisses the dialog only when a QR code is present; otherwise the tap
                // does nothing and only cancel closes it.
                if (taskInfo == null || TextUtils.isEmpty(taskInfo.qrCode)) {
                    return;
                }
                dialog.dismiss();
            }
        });
        // getActivity() is dereferenced without a check, so this must only be called while the
        // fragment is attached.
        dialog.show(getActivity().getSupportFragmentManager(), "mdf");
    }
}
