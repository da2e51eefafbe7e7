/*
 * Shows a practice project's header figures (task progress, team size, personal points) above a
 * swipe-refreshable list of activities whose task lists load on first expansion.
 * initAdapterIfReady waits until both viewCreated and userVisible are true, so setup runs from
 * whichever of onViewCreated or setUserVisibleHint arrives second. Once the adapter reports its
 * first load, dataLoaded stops setup from running again. Each of the three subscriptions keeps its
 * own Disposable, which is disposed before a new subscribe and again in onDestroyView. Bus events
 * for step index 1 or 2 refresh the list.
 */
package cn.elrotia.vocation.practice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.practice.adapter.CurrentPracticeAdapter;
import cn.elrotia.vocation.practice.api.ActivityRepository;
import cn.elrotia.vocation.practice.bean.ActivityBean;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.TeamBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 职业练功页面
 */

public class PracticeFragment extends LazyLoadFragment {

    private Unbinder unbinder;
    private boolean viewCreated;
    /**
     * Last value passed to setUserVisibleHint; it is not reset when the view is destroyed, so a
     * recreated view that is already visible sets up at once in onViewCreated.
     */
    private boolean userVisible;
    /**
     * Set by the adapter's onLoaded callback and cleared in onDestroyView; until it is true, each
     * call of initAdapterIfReady with both flags set builds a new adapter and reloads.
     */
    private boolean dataLoaded;
    /**
     * Read from the "projectId" argument in onViewCreated; stays null when no arguments were
     * given.
     */
    private String projectId;

    @BindView(R.id.practice_task_progress)
    TextView practice_task_progress;

    @BindView(R.id.practice_team_member)
    TextView practice_team_member;

    @BindView(R.id.practice_personal_points)
    TextView practice_personal_points;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipe_refresh;

    private Disposable progressDisposable;
    private Disposable taskListDisposable;
    private Disposable busDisposable;

    private CurrentPracticeAdapter adapter;

    public static PracticeFragment newInstance() {
        return new PracticeFragment();
    }

    public static PracticeFragment newInstanceWithArguments(Bundle args) {
        PracticeFragment fragment = new PracticeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void loadProgress(String pId) {
        // Only one progress request is kept alive; a newer call cancels the older one, so outdated
        // figures cannot overwrite newer ones.
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }
        ActivityRepository.getInstance().getPercentage(pId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TeamBean>() {
                    @Override
                    public void onNext(TeamBean result) {
                        // The response can arrive after onDestroyView has unbound the views, so
                        // the texts are set only while all three are still bound.
                        if (PracticeFragment.this.practice_task_progress != null
                                && PracticeFragment.this.practice_team_member != null
                                && PracticeFragment.this.practice_personal_points != null) {
                            if (result == null) return;
                            // For example, procedurePercentage 40, teamNumber 3, teamMaxNumber 5
                            // and integral 12 show as "40%", "3/5" and "12".
                            practice_task_progress.setText(result.procedurePercentage + "%");
                            practice_team_member.setText(result.teamNumber + "/" + result.teamMaxNumber);
                            practice_personal_points.setText(result.integral + "");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the header shows zeros instead of keeping figures from an
                        // earlier load.
                        if (PracticeFragment.this.practice_task_progress != null
                                && PracticeFragment.this.practice_team_member != null
                                && PracticeFragment.this.practice_personal_points != null) {
                            practice_task_progress.setText("0%");
                            practice_team_member.setText("0/0");
                            practice_personal_points.setText("0");
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        progressDisposable = d;
                    }
                });

    }

    /**
     * Fetches the task summaries of activity aId and appends them in place to receiver, the same
     * list stored in the item's industryBeans, so the adapter finds the tasks when it rebinds
     * position and expands holder.
     */
    private void loadTasks(String aId,
                           final List<ActivityBean.ActivityTaskBean> receiver,
                           final int position,
                           final ListViewHolder<ActivityBean> holder) {
        // Only one task request runs at a time: toggling a second item before the first answer
        // arrives cancels the first item's load, whose list stays empty and is fetched again on
        // its next toggle.
        if (taskListDisposable != null)
            taskListDisposable.dispose();
        ActivityRepository.getInstance().getTaskSummaries(aId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<ActivityBean.ActivityTaskBean>>() {
                    @Override
                    public void onNext(List<ActivityBean.ActivityTaskBean> result) {
                        try {
                            // A null or empty answer adds nothing, skips updateExpandState and
                            // shows a "暂无任务" (no tasks) toast.
                            if (result != null && result.size() > 0) {
                                receiver.addAll(result);
                                if (PracticeFragment.this.adapter != null) {
                                    // The row is rebound first so it shows the new tasks, then its
                                    // expanded state flips and it is scrolled to the top of the
                                    // list.
                                    PracticeFragment.this.adapter.notifyItemChanged(position);
                                    PracticeFragment.this.adapter.updateExpandState(position, holder);
                                    scrollToPosition(position);
                                }
                            }else{
                                ToastUtils.show(getContext(), "暂无任务");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        taskListDisposable = d;
                    }
                });

    }

    /**
     * 初始化list适配器
     */
    private void initAdapterIfReady() {
        if (viewCreated && userVisible) {

            if (dataLoaded) return;

            loadProgress(projectId);

            // A LinearLayoutManager is required because scrollToPosition casts the layout manager
            // to that type.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            //项目子项目列表adapter
            adapter = new CurrentPracticeAdapter(getActivity(), projectId);
            adapter.setSwipeRefreshLayout(swipe_refresh);
            adapter.bindRecyclerView(recyclerView, false);
            adapter.refresh();
            adapter.setLoadListener(new CurrentPracticeAdapter.LoadListener() {
                @Override
                public void onLoaded(boolean empty) {
                    dataLoaded = true;
                }

                // Whenever the adapter reports a reset, the header figures are fetched again so
                // they match the reloaded list.
                @Override
                public void onReset() {
                    //重新加载
                    loadProgress(projectId);
                }
            });
            adapter.setItemToggleListener(new CurrentPracticeAdapter.ItemToggleListener() {
                @Override
                public void onItemToggled(int position, ListViewHolder<ActivityBean> holder) {
                    // With no data, or no item at this position, there is nothing to load, so the
                    // row is only toggled.
                    if (adapter.getData() == null || adapter.getData().get(position) == null) {
                        adapter.notifyItemChanged(position);
                        adapter.updateExpandState(position, holder);
                        scrollToPosition(position);
                        return;
                    }
                    List<ActivityBean.ActivityTaskBean> tasks = adapter.getData().get(position).industryBeans;

                    // A null or empty task list means the tasks have not been fetched, or came
                    // back empty, so they are loaded before expanding. A null list is first
                    // replaced by a new one stored on the item, so loadTasks has a list to fill.
                    if (tasks == null || tasks.size() == 0) {
                        //加载项目任务列表
                        if (tasks == null) {
                            tasks = new ArrayList<>();
                            adapter.getData().get(position).industryBeans = tasks;
                        }
                        loadTasks(adapter.getData().get(position).id, adapter.getData().get(position).industryBeans, position, holder);

                    } else {
                        // Tasks already present are reused, and the row toggles without another
                        // request.
                        adapter.notifyItemChanged(position);
                        adapter.updateExpandState(position, holder);
                        scrollToPosition(position);
                    }
                }
            });

        }
    }

    private void scrollToPosition(int position) {
        if (recyclerView != null) {
            LinearLayoutManager layoutManager =
                    (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Offset 0 aligns the item's top edge with the top of the RecyclerView.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Clearing both flags stops a later setUserVisibleHint from touching the unbound views,
        // and makes the next created view build a fresh adapter and reload.
        viewCreated = false;
        dataLoaded = false;
        if (progressDisposable != null) {
            progressDisposable.dispose();
        }

        if (taskListDisposable != null) {
            taskListDisposable.dispose();
        }

        if (busDisposable != null) {
            busDisposable.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        Bundle args = getArguments();
        if (args != null) {
            projectId = args.getString("projectId");
        }
        initAdapterIfReady();
        subscribeToBusEvents();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // May be called before the view exists or after it is destroyed; userVisible is recorded
        // either way, and initAdapterIfReady goes on only when viewCreated is also true.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        initAdapterIfReady();
    }


    private void subscribeToBusEvents() {
        if (busDisposable != null) {
            busDisposable.dispose();
        }
        // Each new bus subscription replaces the previous one, which is disposed first so that
        // events are not handled twice.
        EventBus.getInstance().toObservable(PracticeStepBean.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PracticeStepBean>() {
                    @Override
                    @RequiresApi(api = 17)
                    public void onNext(PracticeStepBean step) {
                        // Only steps with index 1 or 2 and points other than -1 refresh the list,
                        // and only once the adapter exists. For example, index 2 with points 5
                        // refreshes, while index 3 or points -1 does not.
                        if (step != null
                                && (step.getIndex() == 1|| step.getIndex() == 2)
                                && step.getPoints() != -1
                                && adapter != null) {
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        super.onSubscribe(subscription);
                        busDisposable = subscription;
                    }
                });
    }
}
