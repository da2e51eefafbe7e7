/*
 * Shows a paged list of approvers for one category, loading the first page only once the view
 * exists and the page is visible to the user. onViewCreated builds the adapter and subscribes to
 * StarItem events. Both it and setUserVisibleHint call loadIfReady, which refreshes through
 * loadPage until a response sets dataLoaded. An error view is shown when the login check fails and
 * the list has no items yet. onDestroyView unbinds the views and disposes the event subscription.
 */
package cn.elrotia.vocation.seastars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.trend.TrendApi;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FabulousFragment extends BaseFragment {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View error_view;
    @BindView(R.id.image)
    ImageView image;
    private Unbinder unbinder;

    private BaseListAdapter2<TrendApi.TrendApprover> adapter;

    /**
     * userVisible, viewCreated and dataLoaded together gate the first load in loadIfReady;
     * dataLoaded goes back to false each time a view is created.
     */
    private boolean userVisible;
    private boolean viewCreated;
    private boolean dataLoaded;
    /**
     * Passed to every page request; it stays null when the no-arg constructor is used.
     */
    private String category;

    /**
     * Disposable for the StarItem event stream, set in onSubscribe and disposed on view
     * destruction or before resubscribing.
     */
    private Disposable subscription;

    private int cursor;

    public FabulousFragment(String category) {
        this.category = category;
    }

    public FabulousFragment() {
    }

    public static FabulousFragment newInstance(String category) {
        return new FabulousFragment(category);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_recyle, container, false);
        unbinder = ButterKnife.bind(this, inflate);

        // error_view is non-null right after binding, since a required lookup throws when the view
        // is missing; the same check matters in setUserVisibleHint, which can run with no view
        // bound.
        if (error_view != null) {
            boolean loggedInAndOnline = LoginUtils.ensureLoggedInAndOnline(getContext());
            if (!loggedInAndOnline) {
                // The adapter is created in onViewCreated, after this method, so on a first
                // creation it is still null and the error view shows when the check fails. On a
                // recreated view the old adapter and its items may survive, and then the error
                // view stays hidden.
                if (adapter != null&&adapter.getData().size()>0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);

                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.topToTop = R.dimen.dp_20;
                    image.setLayoutParams(layoutParams);


                }
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the three bound views; disposing stops StarItem events from refreshing
        // an adapter whose recycler view is gone.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (null != subscription) {
            subscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is set before initAdapter, but loadIfReady runs only after it, so the adapter
        // exists whenever refresh can be reached. Resetting dataLoaded makes a recreated view load
        // again once visible.
        viewCreated = true;
        dataLoaded = false;
        initAdapter();
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // May be called before any view exists; loadIfReady then does nothing and the later
        // onViewCreated call performs the load.
        loadIfReady();

        if (error_view != null) {
            boolean loggedInAndOnline = LoginUtils.ensureLoggedInAndOnline(getContext());
            if (!loggedInAndOnline) {
                if (adapter != null&&adapter.getData().size()>0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    layoutParams.topToTop = R.dimen.dp_20;
                    image.setLayoutParams(layoutParams);


                }
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }

    }

    private void initAdapter() {
        // Each call disposes the previous subscription first, so building the adapter for a
        // recreated view keeps a single listener.
        subscribeRefreshEvent();
        (adapter = new BaseListAdapter2<TrendApi.TrendApprover>(R.layout.adapter_item_fabulous) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean loadError) {
                super.onBindEmptyView(holder, loadError);
                ImageView view = (ImageView) holder.getView(R.id.study_circle_empty_image);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                layoutParams.topToTop = R.dimen.dp_20;
                view.setLayoutParams(layoutParams);
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);

                // Footer text is cleared and hidden, leaving only the footer layout itself.
                holder.setText(R.id.tv_content, "");
                holder.setVisible(R.id.tv_content, false);
            }

            @Override
            public void onBindItem(ListViewHolder<TrendApi.TrendApprover> holder, int position) {
                // The avatar loads with the application context, while the click handler is bound
                // with the hosting activity and the item's userId.
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), String.valueOf(getItem(position).avatar),
                        holder.getView(R.id.study_circle_item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(),
                        getItem(position).userId, holder.getView(R.id.study_circle_item_avatar));
                holder.setText(R.id.study_circle_item_name, getItem(position).createNickName);

            }

            @Override
            public Observable<List<TrendApi.TrendApprover>> loadPage(int page, int pageSize) {
                // Page numbers below 1 become 1, so a request for page 0 asks for page 1; the
                // repository takes the page size before the page number.
                int pageNum = page < 1 ? 1 : page;
                return TrendRepository.getInstance()
                        .getApproveList(category, pageSize, pageNum)
                        .doOnNext(new Consumer<List<TrendApi.TrendApprover>>() {
                            @Override
                            public void accept(List<TrendApi.TrendApprover> list) throws Exception {
                                try {
                                    // Set on any response, even an empty one, so loadIfReady does
                                    // not trigger another refresh for this view.
                                    dataLoaded = true;
                                    if (list != null && list.size() > 0) {
                                        // Only a non-empty page updates cursor, taking the total
                                        // field of its first item; an empty page leaves the
                                        // previous value.
                                        cursor = list.get(0).total;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }

            @Override
            public int getEmptyLayoutId(boolean loadError) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        }).bindRecyclerView(mRecyclerView, true);
        // Page size and load-more are set right after binding and before any refresh, which
        // loadIfReady only starts once initAdapter returns.
        adapter.setPageSize(20);
        adapter.setLoadMoreEnabled(true);
    }

    // Load once, after the view exists and the page is visible.
    private void loadIfReady() {
        // Both flags must be true, so a visible page waits for its view and a built view waits for
        // visibility; refresh runs again on each call until a response sets dataLoaded.
        if (viewCreated && userVisible) {
            if (!dataLoaded) {
                adapter.refresh();
            }
        }
    }

    private void subscribeRefreshEvent() {
        if (subscription != null) {
            subscription.dispose();
        }

        // Events are delivered on the main thread, so refresh from onNext runs where the adapter
        // touches views.
        EventBus.getInstance().toObservable(StarItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<StarItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscription = d;
                    }

                    @Override
                    public void onNext(StarItem o) {
                        int position = o.getPosition();
                        // Only StarItem events with position 5 or 6 reload the list; other
                        // positions are ignored, as are events arriving before the adapter is
                        // assigned.
                        if (5 == position || 6 == position) {
                            if (adapter == null) {
                                return;
                            }

                            adapter.refresh();
                        }
                    }
                });
    }

}
