/*
 * Shows a paged list of QuestionCommentDetail rows for one category, each row with an avatar,
 * avatar click handling and a nickname. Loading is lazy: onViewCreated builds the adapter and
 * calls loadIfReady, setUserVisibleHint records visibility and calls it again, and the first page
 * is requested only once the view exists and the fragment is visible. A TriStateItem event on the
 * app EventBus whose isPinned is true triggers a refresh. An error view is shown when
 * ensureLoggedInAndOnline fails and the list holds no rows.
 */
package cn.elrotia.vocation.masterMatrix;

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
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.QuestionCommentDetail;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FabulousFragment extends BaseFragment {
    private Unbinder unbinder;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.error_view)
    View error_view;
    @BindView(R.id.image)
    ImageView image;
    /**
     * These three flags gate loadIfReady. isDataLoaded turns true when a page arrives and is reset
     * in onViewCreated, so a recreated view loads again.
     */
    private boolean isViewCreated;
    private boolean isVisibleToUser;
    private boolean isDataLoaded;
    private int pageIndex;
    /**
     * Passed to fetchTeacherAchievements for every page request; it stays null when the
     * no-argument constructor is used.
     */
    private String category;

    public FabulousFragment(String category) {
        this.category = category;
    }

    /**
     * The fragment framework recreates fragments through this public no-argument constructor, and
     * this path leaves category null.
     */
    public FabulousFragment() {

    }

    /**
     * Requests the first page only when the view exists, the fragment is visible and no page has
     * arrived yet, so whichever of onViewCreated or setUserVisibleHint comes last triggers it. The
     * isViewCreated check also keeps adapter from being used before setupList creates it.
     */
    private void loadIfReady() {
        if (isViewCreated && isVisibleToUser && !isDataLoaded) {
            adapter.refresh();
        }
    }

    /**
     * Kept so it can be replaced when setupList subscribes again and disposed in onDestroyView.
     */
    private Disposable subscription;

    private void subscribeFabulousEvents() {
        // setupList runs on every onViewCreated, so the earlier subscription is disposed first;
        // otherwise each event would refresh once per past subscription.
        if (subscription != null) {
            subscription.dispose();
        }
        // Events are observed on the main thread because refresh works on the adapter and the
        // RecyclerView.
        EventBus.getInstance()
                .toObservable(TriStateItem.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TriStateItem>() {
                    @Override
                    public void onNext(TriStateItem triStateItem) {
                        // Exceptions from the refresh are caught and printed here instead of
                        // leaving onNext.
                        try {
                            if (triStateItem != null && adapter != null) {
                                // Only pinned items cause a reload; other TriStateItem events are
                                // ignored.
                                if (triStateItem.isPinned()) {
                                    adapter.refresh();
                                }
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        // The Disposable is taken here because subscribing with an Observer
                        // returns nothing, so this callback is the only place to get it.
                        subscription = disposable;
                    }
                });
    }

    public static FabulousFragment newInstance(String category) {
        return new FabulousFragment(category);
    }

    private BaseListAdapter2<QuestionCommentDetail> adapter;

    /**
     * Runs on each view creation, so a new adapter replaces any earlier one and binds to the
     * current RecyclerView.
     */
    private void setupList() {
        subscribeFabulousEvents();

        adapter = new BaseListAdapter2<QuestionCommentDetail>(R.layout.adapter_matrix_item_fabulous) {

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean firstLoad) {
                super.onBindEmptyView(holder, firstLoad);
                ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                lp.topToTop = R.dimen.dp_20;
                imageView.setLayoutParams(lp);
            }

            // The footer's text is blanked and hidden, so the footer layout shows no message.
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                holder.setText(R.id.tv_content, "");
                holder.setVisible(R.id.tv_content, false);
            }

            @Override
            public void onBindItem(ListViewHolder<QuestionCommentDetail> holder, int pos) {

                // 头像
                UserViewHelper.getInstance().loadAvatarOrDefault(BaseApplication.getContext().getApplicationContext(), getItem(pos).avatar,
                        (ImageView) holder.getView(R.id.study_circle_item_avatar));
                // A tap on the avatar is bound to the row creator's createUid.
                UserViewHelper.getInstance().bindAvatarClick(FabulousFragment.this.getActivity(), getItem(pos).createUid, (ImageView) holder.getView(R.id.study_circle_item_avatar));
                //用户名
                holder.setText(R.id.study_circle_item_name, getItem(pos).createNickName);

            }

            // Produces the request for one page; the page number passed to the service is 1-based.
            @Override
            public Observable<List<QuestionCommentDetail>> loadPage(int page, int pageSize) {
                // Any page below 1 becomes 1: for example 0 or -1 request page 1, while 3 stays 3.
                int currentPage = 1;
                // 页码以1开始编排
                if (page >= 1) {
                    currentPage = page;
                }
                // doOnNext sets isDataLoaded when any list arrives, even an empty one, so
                // loadIfReady does not refresh again for this view.
                return MasterMatrixRepository.getInstance().fetchTeacherAchievements(pageSize, currentPage, category).doOnNext(new Consumer<List<QuestionCommentDetail>>() {
                    @Override
                    public void accept(List<QuestionCommentDetail> questionCommentDetails) throws Exception {
                        isDataLoaded = true;
                    }
                });
            }

            @Override
            public int getEmptyLayoutId(boolean firstLoad) {
                return R.layout.layout_study_circle_hand_empty;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        };

        adapter.bindRecyclerView(mRecyclerView, true);

        // Each loadPage call then receives a pageSize of 20, and load-more is turned on.
        adapter.setPageSize(20);
        adapter.setLoadMoreEnabled(true);

    }

    @Override
    protected void onLoadData() {
        super.onLoadData();

    }

    /**
     * The inflated layout must contain recycler_view, error_view and image, because
     * ButterKnife.bind requires all three.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recyle, container, false);

        unbinder = ButterKnife.bind(this, root);
        // When the user is logged in and online, the error view is hidden. Otherwise it stays
        // hidden only if the adapter already holds rows. On the first creation adapter is still
        // null at this point, because setupList runs later in onViewCreated, so the offline case
        // shows the error view.
        if (error_view != null) {
            if (LoginUtils.ensureLoggedInAndOnline(getContext())) {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            } else {
                if (adapter != null && adapter.getData().size() > 0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    lp.topToTop = R.dimen.dp_20;
                    image.setLayoutParams(lp);
                }
            }
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unbinding nulls the bound view fields, so nothing may use mRecyclerView, error_view or
        // image after this. The EventBus subscription is disposed so that pinned events stop
        // refreshing a list that has no view.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (subscription != null) {
            subscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flags are set before setupList creates the adapter, and loadIfReady runs last so the
        // adapter exists when it is called.
        isViewCreated = true;
        isDataLoaded = false;
        setupList();
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This callback can run before the view is created or after it is unbound; the
        // isViewCreated flag and the null check on error_view cover both cases.
        this.isVisibleToUser = isVisibleToUser;
        loadIfReady();
        // The login check is repeated on each visibility change, so the error view follows the
        // current login and network state.
        if (error_view != null) {
            if (LoginUtils.ensureLoggedInAndOnline(getContext())) {
                error_view.setClickable(true);
                error_view.setVisibility(View.GONE);
            } else {
                if (adapter != null && adapter.getData().size() > 0) {
                    error_view.setClickable(true);
                    error_view.setVisibility(View.GONE);
                } else {
                    error_view.setVisibility(View.VISIBLE);
                    error_view.setClickable(false);
                    ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) image.getLayoutParams();
                    lp.topToTop = R.dimen.dp_20;
                    image.setLayoutParams(lp);
                }
            }
        }
    }
}
