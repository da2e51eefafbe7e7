/*
 * Shows a pull-to-refresh list of subjects for one practice task step, lets the user pick one, and
 * submits that choice as a procedure request. start passes the step id, task name and source type
 * as Intent extras, and onCreate reads them, starts listening for a login event and runs the first
 * load. The adapter and a delayed item decoration are created only on the first load result. Later
 * loads, from a pull or a login event, only replace the adapter's data. Tapping the select view
 * sends the chosen subject id with the step id, and on success closes the screen and posts a
 * PracticeStepBean on the EventBus.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.practice.adapter.PracticeSubjectAdapter;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.ProcedureBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.bean.SubjectBean;
import cn.elrotia.vocation.practice.widght.SubjectItemDecoration;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PracticeSubjectActivity extends NavBaseActivity {

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.info_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.subject_select)
    TextView mSubjectView;

    /**
     * Stays null until the first successful load, and the login listener uses that to skip
     * reloading before any data has arrived.
     */
    private PracticeSubjectAdapter adapter;
    private String taskStepId;
    private String taskName;
    /**
     * Read with a default of 1, and it decides which step code onClickSelect posts.
     */
    private int fromType;
    /**
     * Each of these three handles is disposed before it is replaced and again in onDestroy, so at
     * most one login listener, one select request and one decoration timer are live at a time.
     */
    private Disposable loginDisposable;
    private Disposable selectDisposable;
    private Disposable timerDisposable;
    /**
     * Null until the adapter reports a choice, and onClickSelect does nothing while it is null.
     */
    private SubjectBean.SubjectItemBean selectedSubject;
    /**
     * Set true only by the timer callback once a decoration is actually attached, and checked
     * before another timer is scheduled.
     */
    private boolean itemDecorationAdded;


    /**
     * Listens for String events on the shared bus and reloads the list only when the event is
     * "login_success", the activity is not destroyed and the adapter exists.
     */
    private void observeLoginSuccess() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }

        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // The handle is kept so that a repeat call or onDestroy can cancel this
                        // subscription.
                        loginDisposable = d;
                    }

                    // isDestroyed needs API 17, hence the annotation on this callback.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String eventName) {
                        if (eventName.equals("login_success")) {
                            //登录成功
                            if (!isDestroyed()) {
                                if (adapter != null) {
                                    loadSubjects();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The three extra keys must match the ones read in onCreate. A missing from-type extra later
     * falls back to 1.
     */
    public static void start(Context context, String taskStepId, String taskName, int fromType) {
        Intent intent = new Intent(context, PracticeSubjectActivity.class);
        intent.putExtra("intent_task_step_id", taskStepId);
        intent.putExtra("intent_task_name", taskName);
        intent.putExtra("intent_from_type", fromType);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_practice_subject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeLoginSuccess();

        setTitle(getString(R.string.practice_select_subject));
        // The select view stays dimmed at 0.3 until a non-null subject is chosen, and the
        // selection listener then raises it to full opacity.
        mSubjectView.setAlpha(0.3F);
        taskStepId = getIntent().getStringExtra("intent_task_step_id");
        taskName = getIntent().getStringExtra("intent_task_name");
        fromType = getIntent().getIntExtra("intent_from_type", 1);
        // The first load starts before the refresh listener is set; the listener only affects
        // later pull gestures.
        loadSubjects();

        mSwipeRefreshLayout.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.YELLOW, Color.RED);
        mSwipeRefreshLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE); // 设定下拉圆圈的背景
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadSubjects();
            }
        });
    }

    /**
     * Fetches subjects on the io scheduler and handles the result on the main thread. Success and
     * failure both stop the refresh spinner.
     */
    private void loadSubjects() {
        PracticeRepository.getInstance().getSubjects()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<SubjectBean>>() {
                    @Override
                    public void onNext(@NonNull List<SubjectBean> studyAttendanceBeans) {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // After unbind the views are null, so a late result returns here without
                        // creating or feeding the adapter.
                        if (mRecyclerView == null) {
                            return;
                        }
                        // The adapter is built only once, on the first result, and the decoration
                        // is scheduled at that point. Refreshes skip this block.
                        if (adapter == null) {
                            if (!itemDecorationAdded) {
                                addItemDecorationDelayed();
                            }

                            adapter = new PracticeSubjectAdapter(PracticeSubjectActivity.this);
                            adapter.bindRecyclerView(mRecyclerView, false);
                            adapter.setListener(new PracticeSubjectAdapter.OnSubjectSelectListener() {
                                @Override
                                public void onSubjectSelected(SubjectBean.SubjectItemBean bean) {
                                    // A null selection clears selectedSubject, which blocks
                                    // onClickSelect, but leaves the view's alpha where it was.
                                    selectedSubject = bean;
                                    if (selectedSubject != null) {
                                        if (mSubjectView != null) {
                                            mSubjectView.setAlpha(1);
                                        }
                                    }
                                }
                            });
                        }
                        // Each result replaces the list, whether it came from the first load, a
                        // pull to refresh or a login reload.
                        adapter.setData(studyAttendanceBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner is stopped on failure too, so a failed refresh does not
                        // leave it spinning.
                        super.onError(e);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Waits 350 ms, then on the main thread attaches a SubjectItemDecoration to the recycler. Any
     * pending timer is cancelled first, so only the latest request runs.
     */
    private void addItemDecorationDelayed() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        Observable.timer(350, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Add the subject decoration unless one is already attached
                        if (mRecyclerView != null) {
                            // If a decoration already sits at index 0, nothing is added and
                            // itemDecorationAdded stays false.
                            if (mRecyclerView.getItemDecorationCount() > 0) {
                                if (mRecyclerView.getItemDecorationAt(0) == null) {
                                    mRecyclerView.addItemDecoration(new SubjectItemDecoration(PracticeSubjectActivity.this));
                                    itemDecorationAdded = true;
                                }
                            } else {
                                mRecyclerView.addItemDecoration(new SubjectItemDecoration(PracticeSubjectActivity.this));
                                itemDecorationAdded = true;
                            }
                        }
                    }

                    // Timer errors are ignored, and no decoration is added in that case.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @OnClick(R.id.subject_select)
    void onClickSelect() {
        // Taps before a subject is chosen are ignored, and no dialog or request starts.
        if (selectedSubject == null) {
            return;
        }
        // A previous request still in flight is disposed, so only the latest tap's response is
        // handled.
        if (selectDisposable != null) {
            selectDisposable.dispose();
        }

        // The loading dialog is dismissed in both onNext and onError.
        LoadingDialog.show(this, R.string.api_loading);
        // The body carries the task step id as procedureId, with the chosen subject's id wrapped
        // in procedureData.
        ProcedureBean body = new ProcedureBean();
        body.procedureId = taskStepId;

        ProcedureBean.TrendData wrap = new ProcedureBean.TrendData();
        wrap.subjectId = selectedSubject.id;
        body.procedureData = wrap;

        PracticeRepository.getInstance().executeProcedure(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<TaskDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                selectDisposable = d;
            }

            @Override
            public void onNext(@NonNull TaskDetailBean starTaskDetailBean) {
                try {
                    LoadingDialog.dismiss();
                    // finish() only schedules the activity's destruction, so the name update and
                    // the bus post below still run in this callback.
                    finish();
                    if (starTaskDetailBean != null) {
                        // The response's step name is overwritten with the task name received from
                        // the Intent, unless the response is null.
                        starTaskDetailBean.taskStepName = taskName;
                    }
                    // The step code is 6 when fromType is 1, including the default, and 5 for any
                    // other value. A null response is posted as is.
                    EventBus.getInstance().post(new PracticeStepBean(fromType == 1 ? 6 : 5, starTaskDetailBean));
                } catch (Exception e) {
                    // Any exception here is only printed, and the dialog has already been
                    // dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Disposes the login listener, the select request and the decoration timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }

        if (selectDisposable != null) {
            selectDisposable.dispose();
        }

        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }
}
