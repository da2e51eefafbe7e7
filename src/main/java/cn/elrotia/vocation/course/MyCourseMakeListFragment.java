/*
 * Shows the signed-in user's course list in a pull-to-refresh list, and loads it only once the
 * view exists and the page is visible to the user. onViewCreated and setUserVisibleHint each
 * record one of those two conditions and then call loadIfReady. That method builds a
 * MyCourseAdapter2 for the cached account id, starts a refresh and subscribes to two EventBus
 * streams, each of which refreshes the adapter again on the main thread. onDestroyView disposes
 * both subscriptions, unbinds the views and clears the flags, so the next view that is created
 * loads from scratch.
 */
package cn.elrotia.vocation.course;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.adapter.MyCourseAdapter2;
import cn.elrotia.vocation.course.listener.TapListener;
import cn.elrotia.vocation.course.model.CoursePayEvent;
import cn.elrotia.vocation.course.model.CourseSummary;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.BaseWebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的课程列表界面
 */
public class MyCourseMakeListFragment extends BaseFragment {
    @BindView(R.id.course_my_recycle)
    RecyclerView mCourseMyRecycle;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.activity_body)
    LinearLayout activityBody;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; the view fields
     * are null before the first call and after the second.
     */
    private Unbinder unbinder;
    private MyCourseAdapter2 adapter;
    private Disposable loginSubscription;
    private Disposable payResultSubscription;
    /**
     * Together with viewCreated and dataLoaded, this forms the gate checked by loadIfReady; all
     * three must line up before a load starts.
     */
    private boolean userVisible;
    private boolean viewCreated;
    /**
     * Set to true only by the adapter's load callback. While it stays false, each loadIfReady call
     * that passes the other two checks builds a new adapter and subscribes again.
     */
    private boolean dataLoaded;
    /**
     * URL opened in BaseWebActivity when the activity button is tapped.
     */
    private String activityUrl;

    public static MyCourseMakeListFragment newInstance() {
        MyCourseMakeListFragment fragment = new MyCourseMakeListFragment();
        return fragment;
    }

    /**
     * Arguments are attached only when they are non-null; a null Bundle leaves the fragment with
     * no arguments at all.
     */
    public static MyCourseMakeListFragment newInstanceWithArgs(Bundle arguments) {
        MyCourseMakeListFragment fragment = new MyCourseMakeListFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_my_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        getArguments();
        // The activity section is hidden each time a view is created, so a recreated view starts
        // with it hidden again.
        activityBody.setVisibility(View.GONE);
        // Covers the case where setUserVisibleHint(true) arrived before the view existed: the load
        // that was skipped then starts here.
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops the event handlers from refreshing an adapter whose RecyclerView
        // belongs to a destroyed view.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        if (payResultSubscription != null) {
            payResultSubscription.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Clearing both flags lets loadIfReady build a fresh adapter and subscriptions when a new
        // view is created.
        viewCreated = false;
        dataLoaded = false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();

    }

    /**
     * Wired up through MyCourseMakeListFragment_ViewBinding; the web page opens only after both
     * the fast-click check and the login check pass.
     */
    @OnClick(R.id.activity_go)
    void onClickActivityGo() {
        // 防重复点击
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        BaseWebActivity.start(getActivity(), activityUrl, 1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records visibility first, so loadIfReady sees the current value; example: visible = true
        // while viewCreated = false does nothing, and onViewCreated later performs the load.
        this.userVisible = isVisibleToUser;
        loadIfReady();
    }

    /**
     * Runs only when the view exists, the page is visible and no load has completed. Each run
     * replaces the adapter and both event subscriptions.
     */
    private void loadIfReady() {
        if (viewCreated && userVisible && !dataLoaded) {
            initAdapter(UserCache.getAccountId());
            subscribeLoginSuccess();
            subscribePayResult();
        }
    }

    private void initAdapter(String accountId) {
        adapter = new MyCourseAdapter2(getActivity(), mCourseMyRecycle, accountId);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 防重复点击
                if (ClickUtils.isFastClick()) {
                    return;
                }
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                // The click position is used directly as the adapter's item index.
                CourseSummary myCourse = adapter.getItem(position);
                CourseChapterNewActivity.startActivity(getActivity(), 1,
                        myCourse.id, "0");
            }
        });
        adapter.setSwipeRefreshLayout(mSwipeRefresh);
        adapter.bindRecyclerView(mCourseMyRecycle, false);
        // The load callback is attached after refresh has already been called.
        adapter.refresh();
        adapter.setLoadCallback(new MyCourseAdapter2.LoadCallback() {
            @Override
            public void onLoaded(boolean succeeded) {
                // Set whether or not the load succeeded, so a failed load does not make
                // loadIfReady build the adapter again.
                dataLoaded = true;
            }
        });
        adapter.setListener(new TapListener() {
            @Override
            public void onTap() {

            }
        });
    }

    /**
     * 订阅登录成功消息
     */
    private void subscribeLoginSuccess() {
        // Disposing the previous subscription keeps at most one login handler active when
        // loadIfReady runs more than once.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        // Events are delivered on the main thread because the handler calls adapter.refresh, which
        // updates views.
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onNext(String event) {
                // Refreshes only for the exact string "login_success" and only while the host
                // activity is alive; isDestroyed needs API 17, which is why the method carries the
                // RequiresApi annotation.
                if (TextUtils.equals(event, "login_success") && !getActivity().isDestroyed() && adapter != null) {
                    adapter.refresh();
                }

            }

            @Override
            public void onSubscribe(Disposable subscription) {
                super.onSubscribe(subscription);
                // Stores the disposable so that onDestroyView or the next subscribe call can
                // cancel this stream.
                loginSubscription = subscription;
            }
        });
    }

    /**
     * 支付成功消息监听
     */
    private void subscribePayResult() {
        if (payResultSubscription != null) {
            payResultSubscription.dispose();
        }
        EventBus.getInstance().toObservable(CoursePayEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CoursePayEvent>() {
                    @Override
                    public void onNext(CoursePayEvent event) {
                        // The event's course id is compared with a fixed marker string, not with a
                        // real course id; any other value, or a null event, is ignored.
                        if (event != null && TextUtils.equals("refresh_course_ui_pay_success", event.getCourseId())) {
                            if (adapter != null) {
                                adapter.refresh();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable subscription) {
                        super.onSubscribe(subscription);
                        payResultSubscription = subscription;
                    }
                });
    }
}
