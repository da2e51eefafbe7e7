/*
 * Drives the practice screen inside MainActivity. A status request chooses between a
 * recommended-course list, shown through SuperCoursePracticeNoCourseAdapter, and, for logged-in
 * users, a study-progress view built by PracticeDetailAdapter. Loading runs as a chain:
 * loadStatus, then loadPracticeDetail, then loadProcedureList, then showProjects. The loading flag
 * stops a new chain from starting over a running one, and each request disposes the one it
 * replaces. Once data is shown, scheduleGuides may start a four-step highlight tour while the list
 * is frozen, if the SHOW_PRACTICE_GUIDE preference is unset and a step event set refreshPending.
 * Bus subscriptions made in onViewCreated react to practice steps, master-matrix updates and topic
 * comment counts, and onDestroy disposes every stored subscription.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.masterMatrix.model.ItemStats;
import cn.elrotia.vocation.masterMatrix.model.LabelCount;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.practice.adapter.NewsAdapter;
import cn.elrotia.vocation.practice.bean.IndustryHomeBean;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.share.InviteSharePopup;
import cn.elrotia.vocation.practice.widght.PracticeDialog;
import cn.elrotia.vocation.supercourse.adapter.PracticeDetailAdapter;
import cn.elrotia.vocation.supercourse.adapter.SuperCoursePracticeNoCourseAdapter;
import cn.elrotia.vocation.supercourse.api.SuperCourseRepository;
import cn.elrotia.vocation.supercourse.b.ProjectSelection;
import cn.elrotia.vocation.supercourse.b.RecommendResponse;
import cn.elrotia.vocation.supercourse.b.TaskProgressInfo;
import cn.elrotia.vocation.supercourse.callback.ActionCallback;
import cn.elrotia.vocation.supercourse.widget.CLinerLayoutManager;
import cn.elrotia.vocation.supercourse.widget.SuperCoursePracticeGuide;
import cn.elrotia.vocation.webview.FunctionWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Must be hosted by MainActivity, because the guide code casts getActivity() to it and checks
 * getCurrentPosition() == 1 before showing any guide.
 */
public class SuperCoursePracticeFragment extends LazyLoadFragment {


    /**
     * Header area. It gets status-bar top padding, a transparent background when no course is
     * shown, and the practice top image once a study-speed result arrives.
     */
    @BindView(R.id.practice_top_body)
    ConstraintLayout mPracticeTopBody;
    /**
     * Pulling it restarts the whole chain with refresh=true. Most paths that end a load set
     * refreshing back to false.
     */
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    /**
     * Click target for the invite flow, and also the anchor view passed to
     * InviteSharePopup.showInvitePopup.
     */
    @BindView(R.id.practice_invite)
    ImageView mPracticeInvite;
    /**
     * Shown by updateErrorView only when the network is unavailable and no practiceDetail is
     * cached. Clicking it retries with the spinner shown.
     */
    @BindView(R.id.app_error_body)
    View appErrorBody;
    @BindView(R.id.load_retry)
    TextView appErrorRetry;

    private Unbinder unbinder;

    /**
     * Project-show-status request of the current loadStatus call. It is assigned in onSubscribe
     * and disposed when loadStatus runs again.
     */
    private Disposable statusSubscription;
    /**
     * Study-speed request. A new loadPracticeDetail disposes the previous one, so an older
     * response cannot overwrite a newer one.
     */
    private Disposable practiceLoadSubscription;
    /**
     * The three master-matrix bus streams are stored only so onDestroy can dispose them.
     * subscribeMasterMatrixEvents does not dispose earlier ones itself.
     */
    private Disposable masterMatrixHelpSubscription;
    private Disposable worldTopicSubscription;
    private Disposable masterMatrixTaskSubscription;
    private Disposable masterMatrixMemberSubscription;
    private Disposable loginSubscription;
    private Disposable practiceEventSubscription;
    /**
     * Holds the 200 ms timer from scheduleGuides that launches showGuides. A new schedule disposes
     * the pending one.
     */
    private Disposable unusedSubscription;

    /*状态承接的数据*/
    private boolean guideShown;
    /**
     * Becomes true once the first guide is on screen, so a second tour cannot start over it. It is
     * reset by enableLayoutScroll and by onVisible.
     */
    private boolean guideShowing = false;
    /**
     * Set in the status request's onSubscribe and cleared where the chain ends. While it is true,
     * loadStatus calls that carry no status are dropped.
     */
    private boolean loading = false;
    /**
     * Copied from isFinished() of step events 1, 2, 3, 4 and 7. Together with !guideShown it
     * freezes scrolling, forces a fresh adapter and triggers the tour. It is cleared by showGuides
     * or by a failed detail load.
     */
    private boolean refreshPending = false;
    /**
     * Reused across showProjects calls only as long as the RecyclerView still has it installed.
     */
    private CLinerLayoutManager layoutManager;

    /**
     * Last non-null study-speed result. A failed load keeps it, so the list reload, the invite
     * popup and the offline error check still have project data.
     */
    private TaskProgressInfo practiceDetail;
    /**
     * Null whenever the no-course list is showing, or when a rebuild is wanted, and showProjects
     * then creates it on demand. The bus handlers ignore events while it is null.
     */
    private PracticeDetailAdapter adapter;
    /**
     * Created once and reused. It is re-attached with its previous data when the study-speed
     * result is null.
     */
    private SuperCoursePracticeNoCourseAdapter noCourseAdapter;


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 绑定布局
        View rootView = inflater.inflate(R.layout.fragment_super_course_practice_layout,container,false);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Disposing every held subscription stops network and bus callbacks from reaching the fragment
     * after it is destroyed. Unbinding afterwards nulls the view fields that those callbacks
     * check.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (statusSubscription != null) {
            statusSubscription.dispose();
        }
        if (practiceLoadSubscription != null) {
            practiceLoadSubscription.dispose();
        }
        if (masterMatrixHelpSubscription != null) {
            masterMatrixHelpSubscription.dispose();
        }
        if (worldTopicSubscription != null) {
            worldTopicSubscription.dispose();
        }
        if (masterMatrixTaskSubscription != null) {
            masterMatrixTaskSubscription.dispose();
        }
        if (masterMatrixMemberSubscription != null) {
            masterMatrixMemberSubscription.dispose();
        }

        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        if (practiceEventSubscription != null) {
            practiceEventSubscription.dispose();
        }
        if (unusedSubscription != null) {
            unusedSubscription.dispose();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On API 21 and later, pads the header by the status bar height so its content starts
        // below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
            mPracticeTopBody.setPadding(0, statusBarHeight, 0, 0);
        }
        // Order matters here. The refresh listener is set first, and the first load then shows the
        // spinner via refresh=true. The bus streams are subscribed afterwards.
        initSwipeRefresh();
        loadStatus(true, null);
        subscribePracticeEvent();
        subscribeMasterMatrixEvents();
        subscribeWorldTopicEvent();
    }

    /**
     * Becoming visible reloads silently with refresh=false, so no spinner appears. If a chain is
     * already running, the loading flag drops this call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadStatus(false, null);
        }
    }

    @Override
    protected void onVisible() {
        // Clearing guideShowing lets showGuides start a tour again after the fragment comes back
        // into view.
        super.onVisible();
        guideShowing = false;
    }

    @OnClick(R.id.app_error_body)
    void onClickRetry() {
        // Same entry as pull-to-refresh: the full chain with the spinner shown.
        loadStatus(true, null);
    }


    @OnClick(R.id.app_function_icon)
    void onClickFunction() {
        FunctionWebActivity.start(getActivity(), 9);
    }




    /**
     * Takes no arguments. All state is loaded after the view is created.
     */
    public static SuperCoursePracticeFragment newInstance() {
        return new SuperCoursePracticeFragment();
    }

    /**
     * refresh decides whether loadPracticeDetail shows the spinner. status is forwarded to
     * getStudySpeed, and when non-empty it bypasses the loading guard and forces a new detail
     * adapter. Example: a pull-to-refresh during a load (status null) returns here, while a step
     * event with a non-empty image URL still reloads.
     */
    private void loadStatus(boolean refresh, String status) {
        if (loading && TextUtils.isEmpty(status)) {
            return;
        }
        // Cancels any pending status request so only the newest response is handled.
        if (statusSubscription != null) {
            statusSubscription.dispose();
        }

        // The removal check runs only while the fragment is visible to the user, so its toasts are
        // not shown from the background.
        if (getUserVisibleHint()) {
            subscribeProjectRemoval();
        }
         // onSubscribe sets loading to true. Every branch below either clears it or hands the
         // chain on to loadPracticeDetail.
         SuperCourseRepository.getInstance().getProjectShowStatus().subscribe(new CommonSubscriber<RecommendResponse>() {
            @Override
            public void onSubscribe(Disposable c) {
                super.onSubscribe(c);
                statusSubscription = c;
                loading = true;
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull RecommendResponse vo) {
                // The views are gone, either not created yet or already unbound, so the chain ends
                // here and loading is cleared.
                if (mRecyclerView == null) {
                    loading = false;
                    return;
                }
                // showPage selects the recommended-course list. adapter is nulled so a later
                // detail load builds a fresh PracticeDetailAdapter instead of reusing a detached
                // one.
                if (vo.showPage) {
                    loading = false;
                    adapter = null;
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    mPracticeTopBody.setBackgroundColor(getResources().getColor(R.color.transparent));
                    if (noCourseAdapter == null) {
                        noCourseAdapter = new SuperCoursePracticeNoCourseAdapter(getActivity());
                    }
                    noCourseAdapter.setUseEmpty(true);
                    if (mRecyclerView != null) {
                        noCourseAdapter.bindRecyclerView(mRecyclerView, false);
                    }
                    noCourseAdapter.setData(vo.recommendCourses);
                } else {
                    // Only logged-in users get the progress view. For others the chain ends with
                    // just the spinner stopped.
                    if (MyApplication.getApp().isLogined()) {
                        loadPracticeDetail(refresh, status);
                    } else {
                        loading = false;
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                // A failed status check is treated like showPage=false, so logged-in users still
                // get their progress view.
                if (MyApplication.getApp().isLogined()) {
                    loadPracticeDetail(refresh, status);
                } else {
                    loading = false;
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    /**
     * Shows one toast per removed project name, with the name formatted into the message, or a
     * single generic toast when the list is null or empty. Nothing is shown if subtract is false
     * or the activity is gone, and errors are ignored.
     */
    private void subscribeProjectRemoval() {
        SuperCourseRepository.getInstance().getTeamSubtract().subscribe(new CommonSubscriber<ProjectSelection>() {
                    @Override
                    public void onError(Throwable t) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ProjectSelection vo) {
                        if (vo.subtract && getActivity() != null) {
                            if (vo.projects != null && vo.projects.size() > 0) {
                                for (String e : vo.projects) {
                                    ToastUtils.show(getActivity(), getString(R.string.practice_team_remove_toast2, e));
                                }
                            } else {
                                ToastUtils.show(getActivity(), getString(R.string.practice_team_remove_toast));
                            }
                        }
                    }
                });
    }

    /**
     * Final step of the chain. beans is null when the list request failed and the network check
     * chose to render anyway.
     */
    private void showProjects(List<IndustryHomeBean> beans) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (mRecyclerView == null) {
            return;
        }
        // A new manager is needed when the no-course adapter has been shown in between and the
        // RecyclerView no longer holds this one.
        if (layoutManager == null || mRecyclerView.getLayoutManager() != layoutManager) {
            layoutManager = new CLinerLayoutManager(getActivity());
        }
        // Scrolling stays frozen until the last guide of the tour is dismissed, or until
        // showGuides fails.
        if (!guideShown && refreshPending) {
            layoutManager.setScrollable(false);
        }
        mRecyclerView.setLayoutManager(layoutManager);
        // The first build passes practiceDetail to the constructor and routes the adapter's
        // make-team action to onClickInvite. Later calls only push the new project info and data
        // into the existing adapter.
        if (adapter == null) {
            adapter = new PracticeDetailAdapter(getActivity(), practiceDetail);
            adapter.setUseEmpty(true);
            if (mRecyclerView != null) {
                adapter.bindRecyclerView(mRecyclerView, false);
            }
            adapter.setData(beans);

            adapter.setMakeTeamListener(new ActionCallback() {
                @Override
                public void run() {
                    onClickInvite();
                }
            });

        } else {
            adapter.setProjectInfo(practiceDetail);
            adapter.setData(beans);
        }


        // Runs after the data is set, because the guides look up rows through
        // adapter.getGuideView.
        scheduleGuides();
    }

    /**
     * Middle step of the chain. It leaves loading set when it hands on to loadProcedureList, and
     * clears it only when the result is null.
     */
    private void loadPracticeDetail(boolean refresh, String status) {
        if (practiceLoadSubscription != null) {
            practiceLoadSubscription.dispose();
        }

        // Without an activity no request is made, so the chain ends here.
        if (getActivity() == null) {
            loading = false;
            return;
        }
        // Runs before the request so that the error page reflects the current network state and
        // whether a detail is cached.
        updateErrorView();
        if (mSwipeRefreshLayout != null) {
            // With refresh=false, for example on a visibility or step reload, any spinner still
            // showing is turned off instead.
            mSwipeRefreshLayout.setRefreshing(refresh);
        }
        SuperCourseRepository.getInstance().getStudySpeed(status).subscribe(new CommonSubscriber<TaskProgressInfo>() {
                    @Override
                    public void onSubscribe(Disposable c) {
                        super.onSubscribe(c);
                        practiceLoadSubscription = c;
                    }

                    @Override
                    public void onNext(TaskProgressInfo t) {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        if (t != null) {
                            if (mPracticeTopBody != null) {
                                mPracticeTopBody.setBackgroundResource(R.mipmap.ic_practice_top_bg);
                            }
                            // Read on every result, so a tour completed elsewhere stops later
                            // rebuilds and freezes.
                            guideShown = CommonPrefs.getInstance().getBoolean("SHOW_PRACTICE_GUIDE");
                            // Parsed as (!guideShown && refreshPending) || status non-empty.
                            // Example: with the tour already done and status "", the adapter is
                            // reused. With a non-empty status, a new PracticeDetailAdapter is
                            // built from the new result.
                            if (!guideShown && refreshPending || !TextUtils.isEmpty(status)) {
                                adapter = null;
                            }
                            // Must be assigned before loadProcedureList, which reads
                            // procedureExcuteData.id from it.
                            practiceDetail = t;
                            loadProcedureList();
                        } else {
                            // A null result means no course is in progress. The no-course list is
                            // re-attached with its old data, or created empty, and the chain ends.
                            if (mRecyclerView != null) {
                                adapter = null;
                                if (mPracticeTopBody != null) {
                                    mPracticeTopBody.setBackgroundColor(getResources().getColor(R.color.transparent));
                                }
                                if (noCourseAdapter != null) {
                                    mRecyclerView.setAdapter(noCourseAdapter);
                                    noCourseAdapter.notifyDataSetChanged();
                                } else {
                                    noCourseAdapter = new SuperCoursePracticeNoCourseAdapter(getActivity());
                                    mRecyclerView.setAdapter(noCourseAdapter);
                                    noCourseAdapter.setData(null);
                                }
                            }
                            loading = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        // After a failure the tour is cancelled for this round. The list still
                        // loads, using the id from any earlier practiceDetail or "" if there is
                        // none.
                        guideShown = true;
                        refreshPending = false;
                        loadProcedureList();
                    }
                });
    }

    private void loadProcedureList() {
        // Uses procedureExcuteData.id when available, otherwise "". The request runs on the io
        // scheduler and its results are delivered on the main thread.
        SuperCourseRepository.getInstance().getRecommendList(practiceDetail != null && practiceDetail.procedureExcuteData != null ?
                practiceDetail.procedureExcuteData.id : "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<IndustryHomeBean>>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull List<IndustryHomeBean> vo) {
                        // loading is cleared on both success and failure, which ends the chain
                        // started by loadStatus.
                        loading = false;
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                        showProjects(vo);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        // Parsed as (activity present && online) || practiceDetail == null.
                        // Example: offline with a cached detail takes the else branch and keeps
                        // the current list. Online, or with nothing cached, calls
                        // showProjects(null).
                        if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext()) || practiceDetail == null) {
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            showProjects(null);
                        } else {
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }

                    }
                });
    }

    private void scheduleGuides() {
        // A tour is scheduled only when it has not been completed and a finished step is pending.
        // The 200 ms delay runs it after the pass that set the new data.
        if (mRecyclerView != null && !guideShown && refreshPending) {
            if (unusedSubscription != null) {
                unusedSubscription.dispose();
            }
            unusedSubscription = Observable.just("1")
                    .delay(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String s) throws Exception {
                            showGuides();
                        }
                    });
        }
    }

    private void initSwipeRefresh() {
        if (mSwipeRefreshLayout != null) {
            // Sets four opaque progress colors, a pull distance of 300 px before a refresh starts,
            // and a white spinner background. A pull restarts the chain with the spinner shown.
            mSwipeRefreshLayout.setColorSchemeColors(0xff0000ff, 0xff00ff00, 0xffffff00, 0xffff0000);
            mSwipeRefreshLayout.setDistanceToTriggerSync(300);
            mSwipeRefreshLayout.setProgressBackgroundColorSchemeColor(0xffffffff);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadStatus(true, null);
                }
            });
        }
    }

    /**
     * Called when the last guide is dismissed. The cast assumes that showProjects installed a
     * CLinerLayoutManager.
     */
    private void enableLayoutScroll() {
        ((CLinerLayoutManager) mRecyclerView.getLayoutManager()).setScrollable(true);
        guideShowing = false;
    }

    /**
     * Fourth and last step. It is skipped if MainActivity has moved away from position 1 since the
     * tour began. Its layout gets no margin adjustment in inflateGuideView.
     */
    private void showInviteGuide(SuperCoursePracticeGuide guide) {
        if (((MainActivity) getActivity()).getCurrentPosition() == 1) {
            View g = inflateGuideView(R.layout.super_course_practice_guide_4, adapter.getGuideView(4));
            guide.showWithContent(g);
        }
    }

    /**
     * Third step, shown when the task guide is dismissed. Its content layout is returned by
     * inflateGuideView without repositioning.
     */
    private void showProgressGuide(SuperCoursePracticeGuide guide) {
        if (((MainActivity) getActivity()).getCurrentPosition() == 1) {
            View g = inflateGuideView(R.layout.super_course_practice_guide_3, adapter.getGuideView(3));
            guide.showWithContent(g);
        }
    }

    /**
     * Second step. inflateGuideView places its content 15 dp below the bottom of
     * adapter.getGuideView(2).
     */
    private void showTaskGuide(SuperCoursePracticeGuide guideMain) {
        if (((MainActivity) getActivity()).getCurrentPosition() == 1) {
            View g = inflateGuideView(R.layout.super_course_practice_guide_2, adapter.getGuideView(2));
            guideMain.showWithContent(g);
        }
    }

    private void subscribeLoginEvent() {
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onSubscribe(Disposable c) {
                super.onSubscribe(c);
                loginSubscription = c;
            }

            @RequiresApi(api = 17)
            @Override
            public void onNext(String s) {
                if (TextUtils.equals(s, "login_success") && !isDetached()) {
                    loadStatus(false, null);
                }
            }
        });
    }

    /**
     * Step events come through the bus on an io subscription and are handled on the main thread.
     * Re-subscribing disposes the previous stream.
     */
    private void subscribePracticeEvent() {
        if ( practiceEventSubscription!= null) {
            practiceEventSubscription.dispose();
        }
        EventBus.getInstance().toObservable(PracticeStepBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PracticeStepBean>() {

                    @Override
                    public void onSubscribe(Disposable c) {
                        super.onSubscribe(c);
                        practiceEventSubscription = c;
                    }

                    @RequiresApi(api = 17)
                    @Override
                    public void onNext(PracticeStepBean step) {
                        // Null events and events arriving after the fragment is detached are
                        // dropped.
                        if (step == null) {
                            return;
                        }
                        if (isDetached()) {
                            return;
                        }
                        // Steps 1, 2, 3, 4 and 7 record whether the step finished, then reload
                        // with the step's image URL as status. The non-empty status bypasses the
                        // loading guard. Other indexes except 6 are ignored.
                        if (step.getIndex() == 1
                                || step.getIndex() == 2
                                || step.getIndex() == 3
                                || step.getIndex() == 4 ||
                                step.getIndex() == 7) {
                            refreshPending = step.isFinished();
                            loadStatus(false, step.getImageUrl());
                        } else if (step.getIndex() == 6) {
                            // Step 6 opens the practice dialog for the event's task, and does
                            // nothing when the task is missing.
                            TaskDetailBean task = step.getTask();
                            if (task == null) {
                                return;
                            }
                            showPracticeDialog(task);
                        }
                    }
                });
    }

    /**
     * These three bus streams update the topic rows of the detail adapter's master-matrix list: a
     * like toggled, new comment and like counts, a deleted topic (status 2). Events are ignored
     * until that list has been bound, and exceptions inside the handlers are swallowed.
     */
    private void subscribeMasterMatrixEvents() {
        EventBus.getInstance().toObservable(TriStateItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TriStateItem>() {
                    @Override
                    public void onSubscribe(Disposable c) {
                        super.onSubscribe(c);
                        masterMatrixMemberSubscription = c;
                    }
                    @Override
                    public void onNext(TriStateItem triStateItem) {
                        // Null events are skipped. The update applies only after the detail
                        // adapter exists and has created its master-matrix adapter.
                        if (null != triStateItem) {
                            try {
                                if (adapter==null){
                                    return;
                                }
                                if (null != adapter.getMasterMatrixAdapter()) {
                                    // Passes the event's title and visible flag to the detail
                                    // adapter, which updates the matching row.
                                    adapter.updateApproveState(triStateItem.getTitle(), triStateItem.isVisible());
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                });
        EventBus.getInstance().toObservable(LabelCount.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<LabelCount>() {
                    @Override
                    public void onSubscribe(Disposable c) {
                        super.onSubscribe(c);
                        masterMatrixTaskSubscription = c;
                    }

                    @Override
                    public void onNext(LabelCount labelCount) {
                        if (null != labelCount) {
                            try {
                                if (adapter==null){
                                    return;
                                }
                                if (null != adapter.getMasterMatrixAdapter()) {
                                    // Forwards name, count and total so the matching row can show
                                    // the new counts.
                                    adapter.updateCommentCount(labelCount.getName(), labelCount.getCount(), labelCount.getTotal());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
        EventBus.getInstance().toObservable(ItemStats.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ItemStats>() {
                    @Override
                    public void onSubscribe(Disposable c) {
                        super.onSubscribe(c);
                        masterMatrixHelpSubscription = c;
                    }

                    @Override
                    public void onNext(ItemStats itemStats) {
                        try {
                            // Only status 2 triggers scrollToMasterMatrixItem with the event's
                            // title. itemStats is dereferenced inside the try, so a null event
                            // ends in the catch.
                            if (2 == itemStats.getStatus()) {
                                if (adapter==null){
                                    return;
                                }
                                if (null != adapter.getMasterMatrixAdapter()) {
                                    adapter.scrollToMasterMatrixItem(itemStats.getTitle());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Keeps the comment counts of the news rows in the detail adapter in step with changes made on
     * a topic's comment screen.
     */
    private void subscribeWorldTopicEvent() {
        if (worldTopicSubscription != null) {
            worldTopicSubscription.dispose();
        }
        EventBus.getInstance().toObservable(WorldTopicCommentState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<WorldTopicCommentState>() {

                    @Override
                    public void onSubscribe(Disposable c) {
                        super.onSubscribe(c);
                        worldTopicSubscription = c;
                    }

                    @Override
                    public void onNext(WorldTopicCommentState worldTopicCommentState) {
                        // Events with other tags share this type and are ignored.
                        if (TextUtils.equals("refresh_world_topic_comment", worldTopicCommentState.getTag())) {
                            if (adapter==null){
                                return;
                            }
                            NewsAdapter newsAdapter = adapter.getNewsAdapter();
                            if (null == newsAdapter) {
                                return;
                            }
                            // The row at the given position must still exist and carry the same id
                            // as the event's source, so an event never changes the count of a
                            // different topic.
                            if (newsAdapter.getItem(worldTopicCommentState.getPosition()) != null
                                    && TextUtils.equals(worldTopicCommentState.getSourceId(), newsAdapter.getItem(worldTopicCommentState.getPosition()).id)) {
                                // isLoading true lowers the count but not below zero, otherwise it
                                // is raised by one. Example: a count of 0 with isLoading stays 0,
                                // and a count of 3 without it becomes 4.
                                if (worldTopicCommentState.isLoading()) {
                                    if (newsAdapter.getItem(worldTopicCommentState.getPosition()).commentCount > 0)
                                        newsAdapter.getItem(worldTopicCommentState.getPosition()).commentCount--;
                                } else {
                                    newsAdapter.getItem(worldTopicCommentState.getPosition()).commentCount++;
                                }
                                // Redraws only the affected row instead of the whole list.
                                newsAdapter.notifyItemChanged(worldTopicCommentState.getPosition());
                            }
                        }
                    }
                });
    }

    private void showGuides() {
        try {
            // Runs only with a detail adapter, no tour already on screen, and MainActivity at
            // position 1.
            if (adapter != null
                    && !guideShowing
                    && ((MainActivity) getActivity()).getCurrentPosition() == 1) {
                // The preference is stored before any guide is built, so the tour counts as shown
                // even if it fails or is interrupted part way.
                CommonPrefs.getInstance().putBoolean("SHOW_PRACTICE_GUIDE", Boolean.TRUE);
                refreshPending = false;

                // 引导依次展示：1 -> 2 -> 3 -> 4，关闭上一个时展示下一个
                View topic = adapter.getGuideView(4);
                SuperCoursePracticeGuide guideInvite = new SuperCoursePracticeGuide(getActivity());
                guideInvite.setHighlight(topic, -DensityUtils.dp2px(5.0F), -DensityUtils.dp2px(10.0F),
                        DensityUtils.dp2px(5.0F), DensityUtils.dp2px(10.0F));
                guideInvite.setCancelable(true);
                // Dismissing the invite guide ends the tour, restores scrolling and clears
                // guideShowing.
                guideInvite.setDismissListener(() -> enableLayoutScroll());
                guideInvite.setCorners(DensityUtils.dp2px(12.0F));

                View progress = adapter.getGuideView(3);
                final SuperCoursePracticeGuide guideProgress = new SuperCoursePracticeGuide(getActivity());
                guideProgress.setHighlight(progress, DensityUtils.dp2px(7.0F), -DensityUtils.dp2px(40.0F),
                        -DensityUtils.dp2px(7.0F), 0);
                guideProgress.setCancelable(true);
                guideProgress.setCorners(DensityUtils.dp2px(12.0F));
                guideProgress.setDismissListener(() -> showInviteGuide(guideInvite));

                View task = adapter.getGuideView(2);
                final SuperCoursePracticeGuide guideMain = new SuperCoursePracticeGuide(getActivity());
                guideMain.setHighlight(task, 0, -DensityUtils.dp2px(49.0F), 0, 0);
                guideMain.setCancelable(true);
                guideMain.setCorners(DensityUtils.dp2px(12.0F));
                guideMain.setDismissListener(() -> showProgressGuide(guideProgress));

                View guide = adapter.getGuideView(1);
                final SuperCoursePracticeGuide guideStart = new SuperCoursePracticeGuide(getActivity());
                guideStart.setHighlight(guide, 0, 0, 0, 0);
                guideStart.setCancelable(true);
                guideStart.setCorners(DensityUtils.dp2px(12.0F));
                guideStart.setDismissListener(() -> showTaskGuide(guideMain));

                // Only the first guide is shown here. Each later one appears from the previous
                // guide's dismiss listener, after its own position check.
                if (((MainActivity) getActivity()).getCurrentPosition() == 1) {
                    View g1 = inflateGuideView(R.layout.super_course_practice_guide_1, adapter.getGuideView(1));
                    guideStart.showWithContent(g1);
                    guideShowing = true;
                }
            }


        } catch (Throwable t) {
            // Any failure, including the MainActivity cast, restores scrolling so the list is not
            // left frozen.
            t.printStackTrace();
            ((CLinerLayoutManager) mRecyclerView.getLayoutManager()).setScrollable(true);
        }
    }

    /**
     * @param layoutId   布局id
     * @param targetView 目标view
     * @return 布局view
     */
    private View inflateGuideView(@LayoutRes int layoutId, View targetView) {
        // Inflated with no parent, so the root keeps no layout params from a container. Only the
        // inner fl_content view is repositioned.
        View guide = LayoutInflater.from(getActivity()).inflate(layoutId, null, false);
        // Only guides 1 and 2 are placed relative to the highlighted row. Example: with a row
        // bottom at 600 px and dp2px(15) = 45, guide 2 gets a top margin of 645 px, while guide 1
        // adds 7 dp instead.
        if (layoutId == R.layout.super_course_practice_guide_1 || layoutId == R.layout.super_course_practice_guide_2) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) guide.findViewById(R.id.fl_content).getLayoutParams();
            lp.topMargin = getViewBottomY(targetView) + DensityUtils.dp2px(layoutId == R.layout.super_course_practice_guide_2 ? 15.0F : 7.0F);
        }
        return guide;
    }

    /**
     * Online means the error page is hidden. Offline with a cached detail means the spinner stops
     * and the stale content stays. Offline with nothing cached shows the error page and its retry
     * text.
     */
    private void updateErrorView() {
        if (getActivity() != null && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if (appErrorBody != null) {
                appErrorBody.setVisibility(View.GONE);
            }
        } else if (practiceDetail != null) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            if (appErrorBody != null) {
                appErrorBody.setVisibility(View.GONE);
            }
        } else {
            if (appErrorRetry != null) {
                appErrorRetry.setVisibility(View.VISIBLE);
            }
            if (appErrorBody != null) {
                appErrorBody.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showPracticeDialog(TaskDetailBean task) {
        try {
            // Any global loading dialog is dismissed first. The practice dialog is not cancelable
            // by the user, and exceptions are only printed.
            LoadingDialog.dismiss();
            if (task == null) {
                return;
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            final PracticeDialog dialog = new PracticeDialog(activity, 100);
            dialog.bindData(task);
            dialog.setCancelable(false);
            dialog.setEntrance(1);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取view 底部 距离顶层的垂直高度（如果只想获取view距离父view的底部y轴距离，可以直接view.getBottom）
     */
    public int getViewBottomY(View view) {
        int viewY = 0;
        if (view != null) {
            int[] location = new int[2];
            // Screen coordinates are used because guide content is positioned in a window that
            // covers the whole screen. Example: a top at y=200 and a height of 120 give 320. A
            // null view gives 0.
            view.getLocationOnScreen(location);
            viewY = location[1] + view.getHeight();
        }
        return viewY;
    }



    @OnClick(R.id.practice_invite)
    void onClickInvite() {
        if (getActivity() == null) {
            return;
        }

        if (ClickUtils.isFastClick()) {
            return;
        }
        // The popup is attached to the current activity before any permission prompt, so it can
        // show once access is granted.
        InviteSharePopup.getInstance().attachActivity(getActivity());
        // From API 23 onward the storage permission is requested at runtime, and the popup opens
        // only if it is granted. Otherwise a no-permission toast is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(getActivity())
                    .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean b) {
                            super.onNext(b);
                            if (b) {
                                if (practiceDetail != null) {
                                    // Only for actionType 7 are the step's target, integral and id
                                    // passed. Any other step, or a missing procedureExcuteData,
                                    // sends empty strings for all three.
                                    if (practiceDetail.procedureExcuteData != null && practiceDetail.procedureExcuteData.actionType == 7) {
                                        InviteSharePopup.getInstance().showInvitePopup(mPracticeInvite,
                                                practiceDetail.procedureExcuteData.target,
                                                practiceDetail.procedureExcuteData.integral,
                                                practiceDetail.procedureExcuteData.id,

                                                practiceDetail.projectId,

                                                practiceDetail.projectName
                                        );

                                    } else {
                                        InviteSharePopup.getInstance().showInvitePopup(mPracticeInvite,
                                                "",
                                                "",
                                                "",
                                                practiceDetail.projectId,
                                                practiceDetail.projectName);
                                    }
                                }

                                else {
                                    // Without practiceDetail there is no project to share, so a
                                    // toast asks the user to refresh the page and retry.
                                    ToastUtils.show(getActivity(), "未获取到课程id，请刷新页面后重试！");
                                }

                            } else {
                                ToastUtils.show(getActivity(), "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            // Below API 23 no runtime request is made. A missing procedureExcuteData shows the
            // refresh toast here instead of opening the popup.
            if (practiceDetail != null) {
                if (practiceDetail.procedureExcuteData != null) {
                    if (practiceDetail.procedureExcuteData.actionType == 7) {
                        InviteSharePopup.getInstance().showInvitePopup(mPracticeInvite,
                                practiceDetail.procedureExcuteData.target,
                                practiceDetail.procedureExcuteData.integral,
                                practiceDetail.procedureExcuteData.id,
                                practiceDetail.projectId,
                                practiceDetail.projectName);
                    } else {
                        // actionType other than 7 still passes target and integral, and only the
                        // id is left empty.
                        InviteSharePopup.getInstance().showInvitePopup(mPracticeInvite,
                                practiceDetail.procedureExcuteData.target,
                                practiceDetail.procedureExcuteData.integral,
                                "",
                                practiceDetail.projectId,
                                practiceDetail.projectName);
                    }
                } else {
                    ToastUtils.show(getActivity(), "未获取到课程id，请刷新页面后重试！");
                }
            } else {
                ToastUtils.show(getActivity(), "未获取到课程id，请刷新页面后重试！");
            }

        }
    }
}
