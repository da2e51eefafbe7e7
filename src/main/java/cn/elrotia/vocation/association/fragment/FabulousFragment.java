/*
 * Shows a paged list of the users who approved one resource, loaded ten at a time from
 * AssociationRepository. As in CommentFragment, the first page loads only once the view exists,
 * the page is visible and nothing has loaded yet; here dataLoaded is set inside the page request
 * itself. A Category event subscription, started from initAdapter, reloads the list on types 5 and
 * 6, and onDestroyView disposes it along with the view bindings. The error view is shown when the
 * login-and-online check fails and the list is empty.
 */
package cn.elrotia.vocation.association.fragment;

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
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.club.ClubApi;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FabulousFragment extends BaseFragment {

    /**
     * Set only by the one-argument constructor and used as the key of each page request.
     */
    private String resourceId;
    private Unbinder unbinder;
    /**
     * Rebuilt in each onViewCreated; it renders avatar and nickname rows, fetches pages, and
     * supplies its own empty and footer layouts.
     */
    private BaseListAdapter2<ClubApi.ApprovalUser> adapter;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View error_view;
    @BindView(R.id.image)
    ImageView image;

    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;
    /**
     * Holds the total field of the first row of the most recent non-empty page.
     */
    private int lastItemId;

    public FabulousFragment(String resourceId) {
        this.resourceId = resourceId;

    }


    /**
     * Subscribes to bus events before building the adapter; the adapter needs mRecyclerView
     * already bound.
     */
    private void initAdapter() {

        subscribeRefreshEvents();
        adapter = new BaseListAdapter2<ClubApi.ApprovalUser>(R.layout.adapter_item_fabulous) {
            @Override
            public void onBindItem(ListViewHolder<ClubApi.ApprovalUser> holder, int position) {
                // The avatar loads with the application context, and bindAvatarClick attaches
                // click handling for the row's userId.
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(),
                        getItem(position).avatar,
                        (ImageView) holder.getView(R.id.study_circle_item_avatar));
                UserViewHelper.getInstance().bindAvatarClick(getActivity(), getItem(position).userId, (ImageView) holder.getView(R.id.study_circle_item_avatar) );
                ClubApi.ApprovalUser item = getItem(position);
                holder.setText(R.id.study_circle_item_name, item.createNickName);



            }

            @Override
            public Observable<List<ClubApi.ApprovalUser>> loadPage(int pageNum, int pageSize) {
                // A page number below 1 is raised to 1, so a request for page 0 fetches the first
                // page.
                if (pageNum < 1) {
                    pageNum = 1;
                }
                // doOnNext runs on each page result before the adapter receives it. It marks data
                // as loaded and keeps the first row's total; for example, a page whose first row
                // has total 37 sets lastItemId to 37. Exceptions inside are printed and not
                // rethrown, so they do not fail the page.
                return AssociationRepository.getInstance().listWithTotal(resourceId, pageSize, pageNum)
                        .doOnNext(new Consumer<List<ClubApi.ApprovalUser>>() {

                            @Override
                            public void accept(List<ClubApi.ApprovalUser> list) throws Exception {
                                try {
                                    dataLoaded = true;
                                    if (list != null && list.size() > 0) {
                                        lastItemId = list.get(0).total;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }
                        });
            }


            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean fillData) {
                super.onBindEmptyView(holder, fillData);
                // The empty-state image is moved down by dp_20, the same offset the error view's
                // image gets.
                ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                imageView.setLayoutParams(layoutParams);
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            @Override
            public int getEmptyLayoutId(boolean canScroll) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                // The footer's text is cleared and hidden.
                holder.setText(R.id.tv_content, "");
                holder.setVisible(R.id.tv_content, false);

            }
        };
        adapter.bindRecyclerView(mRecyclerView, true);
        adapter.setPageSize(10);
        adapter.setLoadMoreEnabled(true);

    }

    private void loadIfReady() {
        // Refreshes only when the view exists, the page is visible and no page result has arrived.
        if (viewCreated && userVisible && !dataLoaded) {
            adapter.refresh();
        }
    }

    /**
     * Kept so a new subscription can dispose the old one and onDestroyView can stop delivery.
     */
    private Disposable busDisposable;

    private void subscribeRefreshEvents() {
        if (busDisposable != null) {
            busDisposable.dispose();

        }
        EventBus.getInstance().toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable = d;

                    }

                    @Override
                    public void onNext(Category object) {
                        // event types 5 and 6 reload the list
                        int type = object.getType2();
                        // Only types 5 and 6 reload; a reload is skipped while the adapter does
                        // not exist yet.
                        if (5 == type || 6 == type) {
                            if (adapter != null) {
                                adapter.refresh();

                            }
                        }

                    }
                });

    }


    @Override
    protected void onLoadData() {
        super.onLoadData();

    }

    public static FabulousFragment newInstance(String resourceId) {
        return new FabulousFragment(resourceId);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the list layout and sets the error view: it is shown unclickable with the image
        // moved down by dp_20 when the login-and-online check fails and the list is empty, and
        // hidden and clickable otherwise.
        View view = inflater.inflate(R.layout.fragment_recyle, container, false);
        unbinder = ButterKnife.bind(this, view);
        if (error_view != null) {
            if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                if (adapter != null &&
                        adapter.getData().size() > 0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)image.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                    image.setLayoutParams(layoutParams);
                }

            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);

            }

        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinds the views and stops the bus subscription, so no refresh event reaches a view
        // that is gone.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (busDisposable != null) {
            busDisposable.dispose();

        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new view gets a new, empty adapter, so the first load must run again; initAdapter has
        // to come before loadIfReady.
        viewCreated = true;
        // A new view gets a new, empty adapter, so it loads again.
        dataLoaded = false;
        initAdapter();
        loadIfReady();

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records visibility, loads if the view is ready, then applies the same error-view rule as
        // onCreateView; error_view is null if this runs before onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        loadIfReady();
        if (error_view != null) {
            if (!LoginUtils.ensureLoggedInAndOnline(getContext())) {
                if (adapter != null &&
                        adapter.getData().size() > 0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)image.getLayoutParams();
                    layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);
                    image.setLayoutParams(layoutParams);
                }
            } else {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Leaves resourceId null; newInstance uses the one-argument constructor instead.
     */
    public FabulousFragment() {
    }
}
