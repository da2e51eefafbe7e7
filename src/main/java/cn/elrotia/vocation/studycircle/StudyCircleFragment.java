/*
 * Shows one source's study-circle feed as a paged, pull-to-refresh list and routes creation, likes
 * and item taps. onViewCreated wires up the StudyCircleAdapter, which loads pages itself and reads
 * sourceId, forceRefresh and the touch-down coordinates from this fragment. It then subscribes to
 * the event bus, so a topic_create_success string triggers a forced refresh. Taps and the create
 * button open their screens only when the user is logged in, and the login screen otherwise; the
 * bus subscription is disposed in onDestroy.
 */
package cn.elrotia.vocation.studycircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.api.ApiEmptyObserver;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.studycircle.api.StudyCircleApi;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleBean;
import cn.elrotia.vocation.studycircle.api.StudyCircleModel.StudyCircleItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class StudyCircleFragment extends CommonBaseFragment {
    /**
     * View type for pinned posts; StudyCircleAdapter compares against it and uses 2 for ordinary
     * posts.
     */
    public static final int TYPE_TOP = 1;
    private static final int TYPE_LIST = 2;
    /**
     * Argument key that newInstance writes and initList reads.
     */
    private static final String EXTRA_SOURCE_ID = "extra_source_id";

    @BindView(R.id.study_circle_rv)
    RecyclerView mScRv;
    @BindView(R.id.study_circle_create)
    ImageView mScCreate;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    BaseListAdapter2<StudyCircleItem> adapter;
    /**
     * Source filter the adapter sends with every page request, also passed on when creating a
     * topic.
     */
    String sourceId;
    /**
     * Set before a user or event refresh and cleared by the adapter once a page arrives.
     */
    boolean forceRefresh;
    /**
     * Last touch-down point on an image grid, written and read by the adapter's touch listener;
     * one pair is shared by all rows.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    private List<StudyCircleBean> items = new ArrayList<>();
    /**
     * Event-bus subscription, captured in onSubscribe so it can be disposed.
     */
    private Disposable disposable;

    /**
     * Stores sourceId in the arguments so it survives fragment re-creation.
     */
    public static StudyCircleFragment newInstance(String sourceId) {
        StudyCircleFragment fragment = new StudyCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SOURCE_ID, sourceId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_circle, container, false);
        // Binds the @BindView fields and the create-button click to this inflated view; they stay
        // null until this runs.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is set up before the bus subscription, so a creation event always finds an
        // adapter to refresh.
        initList();
        observeTopicCreate();
    }

    private void initList() {
        // Without arguments sourceId stays null and is passed on as such.
        if (getArguments() != null) {
            sourceId = getArguments().getString(EXTRA_SOURCE_ID);
        }
        adapter = new StudyCircleAdapter(this);
        // Sets 10 items per page, the refresh layout and load-more before the first refresh starts
        // loading data.
        adapter.setPageSize(10);
        adapter.setSwipeRefreshLayout(mRefreshLayout);
        adapter.bindRecyclerView(mScRv, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        // Pull-to-refresh goes through reload so the request is flagged as forced.
        mRefreshLayout.setOnRefreshListener(() -> reload());

        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (MyApplication.getApp().isLogined()) {
                    // Opens the detail screen with request code 1000, passing both the id and the
                    // item read from the adapter's current data.
                    StudyCircleDetailActivity.start(StudyCircleFragment.this.getActivity(), (adapter.getData().get(position)).id, 1000, adapter.getData().get(position));
                } else
                    LoginSelectActivity.start(getActivity());
            }
        });

    }

    private void reload() {
        forceRefresh = true;
        adapter.refresh();
    }

    private void observeTopicCreate() {
        // Any earlier subscription is disposed first so calling this again does not stack
        // listeners.
        if (disposable != null) {
            disposable.dispose();
        }

        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        // Only the exact topic_create_success string reacts; any other String on
                        // the bus is ignored.
                        if (s.equals("topic_create_success")) {
                            forceRefresh = true;
                            adapter.refresh();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    @OnClick(R.id.study_circle_create)
    void onClickCreate() {
        if (!MyApplication.getApp().isLogined())
            LoginSelectActivity.start(getActivity());
        else
            StudyCircleCreateActivity.start(getActivity(), sourceId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * The response is ignored, because the adapter has already updated the row.
     */
    final void addLike(String id) {
        StudyCircleApi.getInstance().addTopicLike(id)
                .subscribe(new ApiEmptyObserver<>());
    }

    final void cancelLike(String id) {
        StudyCircleApi.getInstance().removeTopicLike(id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object object) {

                    }
                });
    }

}
