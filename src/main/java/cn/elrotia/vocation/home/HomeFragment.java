/*
 * Runs the home screen. It is one paged, pull-to-refresh list whose header sections each fill
 * their own nested list or pager: banner, course tabs, icon matrix, world topics, subjects, star
 * topics, associations and energy cards. onCreateView binds the main list and the refresh layout.
 * onViewCreated clears every section adapter, builds the main list adapter and starts listening
 * for comment events. The package-visible load and bind methods then fill sections through view
 * fields that this class reads but never assigns. Repository replies arrive on the main thread
 * through CommonSubscriber callbacks, and onDestroyView disposes the five subscriptions that are
 * stored. Scrolling the main list switches the status-bar style and the activity's scroll-to-top
 * flag, and onClick sends header taps to other screens, some only after a login or network check.
 */
package cn.elrotia.vocation.home;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.association.AssociationHomeActivity;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.banner.HomeBannerAdapter;
import cn.elrotia.vocation.careermap.CareerMapListActivity;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.course.CourseListHomeFragment;
import cn.elrotia.vocation.course.CourseListHomeOneCourseFragment;
import cn.elrotia.vocation.course.CourseTabsActivity;
import cn.elrotia.vocation.course.api.CourseRepository;
import cn.elrotia.vocation.course.model.CourseItem;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.dreamland.DreamLandActivity;
import cn.elrotia.vocation.home.adapter.HomeAssociationAdapter;
import cn.elrotia.vocation.home.adapter.HomeEnergyAdapter;
import cn.elrotia.vocation.home.adapter.HomeMatrixAdapter;
import cn.elrotia.vocation.home.adapter.HomeSeaStarAdapter;
import cn.elrotia.vocation.home.adapter.HomeSubjectAdapter;
import cn.elrotia.vocation.home.adapter.HomeWorldTopicAdapter;
import cn.elrotia.vocation.home.evaluate.EvaluateRepository;
import cn.elrotia.vocation.home.model.HomeData;
import cn.elrotia.vocation.info.ArticleTopicsActivity;
import cn.elrotia.vocation.info.GridSpacingItemDecoration;
import cn.elrotia.vocation.info.InfoEssenceActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.SubJectBean;
import cn.elrotia.vocation.info.api.WorldTopicBean;
import cn.elrotia.vocation.masterMatrix.MasterMatrixListActivity;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.IndustryInfo;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.seastars.SeaStartsActivity;
import cn.elrotia.vocation.seastars.SeaStartsTopicDetailActivity;
import cn.elrotia.vocation.seastars.model.TopicInfo;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.webview.EnergyWebActivity;
import cn.elrotia.vocation.webview.FunctionWebActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.RectangleIndicator;
import cn.elrotia.vocation.worldtopic.WorldTopicActivity;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;
import cn.elrotia.vocation.worldtopic.comment2.WorldTopicCommentState;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;
import org.jetbrains.annotations.NotNull;

/**
 * Homepage.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private static final int VALUE_ONE = 1;
    private static final int VALUE_TWO = 2;
    private static final int VALUE_THREE = 3;
    private static final int VALUE_FOUR = 4;
    private static final int VALUE_FIVE = 5;
    private static final int VALUE_SIX = 6;
    /**
     * Read as the resourceType of both the like and the unlike request built in favourWorldTopic
     * and unfavourWorldTopic.
     */
    private static final int VALUE_SEVEN = 7;
    private static final int VALUE_EIGHT = 8;
    private static final int VALUE_NINE = 9;
    private static final int VALUE_TEN = 10;

    public static final int DEFAULT_PUBLIC_VALUE = 1;
    private static final int VALUE_TWO_PRIVATE = 2;
    private static final int DEFAULT_VALUE_ZERO = 0;

    /**
     * Takes no arguments; every section is built later in the view lifecycle, not from a Bundle.
     */
    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Running sum of the vertical dy values of the main list, in pixels. It is reset to 0 when the
     * list comes to rest with item 0 first visible, and when scrollToTop runs, so drift from
     * missed events does not last.
     */
    private long scrollOffset = 0l;
    /**
     * Remembers which status-bar style was last applied, so LightStatusBarUtils is called only
     * when scrollOffset crosses the 600 px line and not on every scroll event.
     */
    private boolean statusBarLight;

    /**
     * Main list holding the header sections and the paged articles; ButterKnife fills it in
     * onCreateView and the stored unbinder clears it in onDestroyView.
     */
    @BindView(R.id.info_more_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.swiperefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Set to true when the user pulls to refresh, just before the main list adapter reloads.
     */
    boolean refreshRequested;

    /**
     * Adapter of the main list, with Info items; observeWorldTopicEvents reads its items by
     * position to patch comment counts, so it must exist before that method runs.
     */
    BaseListAdapter2<Info> worldTopicListAdapter;

    /**
     * Returned by ButterKnife.bind in onCreateView and used once in onDestroyView to release the
     * bound views.
     */
    private Unbinder unbinder;

    @Override
    protected void onVisible() {
        super.onVisible();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_home");
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        AnalyticsTracker.getInstance().trackEvent("2_102_home");
    }

    @Override
    public void onClick(View v) {
        // Drops taps that ClickUtils reports as too fast, before any tracking, so a double tap
        // neither logs twice nor opens two screens.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Every tap that passes the debounce is logged by view id before the switch runs, so taps
        // later stopped by a login or network check are still counted.
        AnalyticsTracker.getInstance().trackHomeClick(getActivity(), v.getId());

        switch (v.getId()) {
            // menu
            case R.id.home_top_description:
                //简介
                FunctionWebActivity.start(getActivity(), 0);
                break;
            case R.id.energy_more:
            case R.id.home_energy:
                HomeNavigator.getInstance().checkEntry(getActivity());
                break;
            case R.id.home_knowledge_essence:
            case R.id.recommend_info_more:
                InfoEssenceActivity.startActivity(getContext());
                break;

            case R.id.home_career_img:
                // ensureLoggedInAndOnline returning false ends the click with no navigation; the
                // same guard sits in front of the association and master-matrix screens below.
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                CareerMapListActivity.start(getActivity());
                break;
            case R.id.home_club_body:
            case R.id.home_club:
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                AssociationHomeActivity.startActivity(getActivity());
                break;

            case R.id.home_master:
            case R.id.home_training_more:
            case R.id.home_training_body:
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                MasterMatrixListActivity.startActivity(getContext());
                break;

            case R.id.home_sea_starts_more:
            case R.id.home_study_circle:
                SeaStartsActivity.start(getActivity());
                break;

            case R.id.home_world_headlines:
            case R.id.world_headlines_more:
                WorldTopicActivity.startActivity(getActivity(), 0);
                break;

            case R.id.dream_more:
            case R.id.home_dream:
            case R.id.home_company_info:
                // When offline, a network-error toast is shown and nothing opens. The three dream
                // ids open DreamLandActivity with 0, and the campus id further down opens it with
                // 1 after the same check.
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                DreamLandActivity.start(getContext(), 0);
                break;

            case R.id.home_super_training:
                CourseTabsActivity.startActivity(getContext(), 0);
                break;
            case R.id.course_more:
                // Passes the course tab last selected on the home screen, so the course screen
                // opens on that tab; home_super_training always opens tab 0.
                CourseTabsActivity.startActivity(getContext(), selectedCourseTab);
                break;

            case R.id.home_school_campus:
                if (getActivity() != null && !NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                    ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                    return;
                }
                DreamLandActivity.start(getContext(), 1);
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View returnView = inflater.inflate(R.layout.include_world_info, container, false);
        // Binds the @BindView fields to this layout; the Unbinder is kept so onDestroyView can
        // release them while the fragment instance may outlive its view.
        unbinder = ButterKnife.bind(this, returnView);

        return returnView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the bound views first, then disposes each stored subscription, so later replies
        // or events do not reach views of the destroyed layout.
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Each disposable is filled in its request's onSubscribe; a null one means that request
        // never started, so each dispose is guarded separately.
        if (null != worldTopicDisposable) {
            worldTopicDisposable.dispose();
        }

        if (null != courseDisposable) {
            courseDisposable.dispose();
        }

        if (null != associationDisposable) {
            associationDisposable.dispose();
        }

        if (null != bannerDisposable) {
            bannerDisposable.dispose();
        }
        if(null != energyDisposable){
            energyDisposable.dispose();
        }
    }

    //
    // world topic
    // --------------------------------------------------------------------------------------------
    HomeWorldTopicAdapter worldTopicAdapter;
    /**
     * Nested grid for world topics. It is not assigned in this class, so it must be set before
     * loadWorldTopics runs; otherwise the adapter is thrown away and built again on the next call.
     */
    RecyclerView worldTopicRecycler;
    /**
     * Subscription to the WorldTopicCommentState event stream, stored in its onSubscribe and
     * disposed on resubscribe and in onDestroyView.
     */
    private Disposable worldTopicDisposable;

    private void setupWorldTopicList() {
        // Builds the main list in a fixed order: the refresh layout is linked before the recycler
        // is bound, and paging is configured before the first refresh loads data.
        worldTopicListAdapter = new InfoListAdapter(this);
        worldTopicListAdapter.setSwipeRefreshLayout(mRefreshLayout);
        worldTopicListAdapter.bindRecyclerView(mRecyclerView, true);
        // Each page request asks for 8 articles; with load-more enabled, scrolling to the end asks
        // for the next 8.
        worldTopicListAdapter.setPageSize(8);
        worldTopicListAdapter.setLoadMoreEnabled(true);
        // Loads the first page immediately, so the list fills without a pull gesture.
        worldTopicListAdapter.refresh();

        // 下拉刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull sets the flag, then reloads from the first page through the same adapter.
                HomeFragment.this.refreshRequested = true;
                worldTopicListAdapter.refresh();
            }
        });

        // 滚动事件
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                try {
                    // The position checks below need a LinearLayoutManager; with any other layout
                    // manager the scroll-state handling does nothing.
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // Only when the list has come to rest with item 0 first visible is the
                            // accumulated offset trusted to be zero and reset.
                            if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                scrollOffset = 0l;
                            }
                        }
                        // When the list stops, moves or settles with the first visible item at
                        // index 3 or later, the host MainActivity is told that scroll-to-top is
                        // available; at index 0 to 2 it is turned off.
                        if (null != getActivity() && getActivity() instanceof MainActivity) {
                            if (linearLayoutManager.findFirstVisibleItemPosition() >= 3) {
                                ((MainActivity) getActivity()).setCanScrollTop(true);
                            } else {
                                ((MainActivity) getActivity()).setCanScrollTop(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                try {
                    // dy is positive when scrolling down and negative when scrolling up, so
                    // scrollOffset tracks the distance from the top as a sum.
                    scrollOffset += dy;
                    // Example: at 550 px a scroll of dy 80 makes 630, which crosses 600, so
                    // setLightStatusBar(activity, true) runs once and the flag becomes false.
                    // Scrolling back under 600 calls it with false and sets the flag again.
                    if (scrollOffset < 600) {
                        if (!statusBarLight) {
                            statusBarLight = true;
                            LightStatusBarUtils.setLightStatusBar(getActivity(), false);
                        }
                    } else {
                        if (statusBarLight) {
                            LightStatusBarUtils.setLightStatusBar(getActivity(), true);
                            statusBarLight = false;
                        }
                    }

                    // Within 100 px of the top the activity's scroll-to-top flag is forced off,
                    // even before the list comes to rest.
                    if (null != getActivity() && scrollOffset < 100) {
                        ((MainActivity) getActivity()).setCanScrollTop(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Routes the nine header entries to onClick. The calls run in one try block, so if one view is
     * missing, the entries after it stay unwired while the earlier ones keep their listener.
     */
    final void bindHeaderClicks(ListViewHolder holder) {
        try {
            holder.getView(R.id.home_top_description).setOnClickListener(this);
            holder.getView(R.id.home_dream).setOnClickListener(this);
            holder.getView(R.id.home_master).setOnClickListener(this);
            holder.getView(R.id.home_energy).setOnClickListener(this);
            holder.getView(R.id.home_super_training).setOnClickListener(this);
            holder.getView(R.id.home_world_headlines).setOnClickListener(this);
            holder.getView(R.id.home_knowledge_essence).setOnClickListener(this);
            holder.getView(R.id.home_study_circle).setOnClickListener(this);
            holder.getView(R.id.home_club).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call builds the world-topic grid adapter, adds spacing, binds, loads and sets the
     * item click. Later calls only redraw the existing adapter, so a new header bind does not
     * start a second load.
     */
    final void loadWorldTopics() {
        if (null == worldTopicAdapter) {
            worldTopicAdapter = new HomeWorldTopicAdapter();

            try {
                // The spacing decoration is added at most once, guarded by starDecorationAdded, so
                // repeated setup does not stack decorations and widen the gaps.
                if (!starDecorationAdded) {
                    worldTopicRecycler.addItemDecoration(new GridSpacingItemDecoration(2, 22, false));
                    starDecorationAdded = true;
                }
                // The adapter is bound to the nested recycler before refresh, so the loaded items
                // have a view to appear in.
                worldTopicAdapter.bindRecyclerView(worldTopicRecycler, false);
                worldTopicAdapter.refresh();
                worldTopicAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != worldTopicAdapter) {
                            // Logs the card id when an item exists at that position, then opens
                            // the world-topic screen at the tapped position even when the item
                            // lookup gave null.
                            WorldTopicBean homeWorldTopicData = worldTopicAdapter.getItem(position);
                            if(null != homeWorldTopicData) {
                                AnalyticsTracker.getInstance().trackPageWithId(getActivity(), "home_world_news_card", homeWorldTopicData.id);
                            }
                            WorldTopicActivity.startActivity(getActivity(), position);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

                // Any failure during setup, such as a null worldTopicRecycler, discards the
                // adapter, so the next loadWorldTopics call tries the whole setup again rather
                // than only redrawing.
                worldTopicAdapter = null;
            }
        } else {
            worldTopicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Marks an article as collected on the server, then updates the Info item and the count label
     * in place without reloading the list. The label is disabled while the request runs, so
     * repeated taps cannot send duplicate requests.
     */
    final void collectWorldTopic(final Info item, final TextView collectView) {
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        // A missing account id after the login check also ends the call, before the view is
        // disabled, so the label stays usable.
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (null != collectView) {
            // Disabled here and enabled again in both onNext and onError.
            collectView.setEnabled(false);
        }

        WorldTopicRepository.getInstance().collectArticle(UserCache.getAccountId(), item.id).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                if (null != getActivity()) {
                    // 收藏 (0=取消收藏，1=收藏)
                    AnalyticsTracker.getInstance()
                            .trackPageWithIdAndType(getActivity(), "home_world_news_card_collect", item.id, 1);
                }
                // A reply that comes after the fragment has left its activity is dropped.
                if (null == getActivity()) {
                    return;
                }
                ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_success));
                item.collected = true;
                // The local count is raised by one to match the server. Example: 9 becomes 10, and
                // the label shows NumberFormatUtil.formatCount(10).
                ++item.collectCount;

                if (null != collectView) {
                    collectView.setEnabled(true);
                    // If the stored count was negative, the increment can leave 0 or less; the
                    // label then shows "1", since the user has just collected it.
                    if (item.collectCount <= 0) {
                        collectView.setText("1");
                    } else {
                        collectView.setText(NumberFormatUtil.formatCount(item.collectCount));
                    }

                    collectView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_collect), null, null, null);
                }
            }

            @Override
            public void onError(Throwable t) {
                // On failure, the error toast appears only while attached, and the label is
                // enabled again so the user can retry. The item's collected flag and count are
                // left as they were.
                super.onError(t);

                if (null != getActivity()) {
                    ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_error));
                }

                if (null != collectView) {
                    collectView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Mirror of collectWorldTopic that removes the collection. It uses the same login and account
     * checks and the same disable-while-pending rule, and sends type 0 to analytics.
     */
    final void uncollectWorldTopic(final Info item, final TextView collectView) {
        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
            return;
        }
        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (null != collectView) {
            collectView.setEnabled(false);
        }

        WorldTopicRepository.getInstance().discollectArticle(UserCache.getAccountId(), item.id).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                if (null != getActivity()) {
                    // 收藏 (0=取消收藏，1=收藏)
                    AnalyticsTracker.getInstance()
                            .trackPageWithIdAndType(getActivity(), "home_world_news_card_collect", item.id, 0);
                }

                // A reply that comes after the fragment has left its activity is dropped.
                if (null == getActivity()) {
                    return;
                }
                ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_cancel_success));
                item.collected = false;
                // The count drops by one. Example: 1 becomes 0, so the label falls back to the
                // world_topic_collect text instead of a number.
                --item.collectCount;
                if (null != collectView) {
                    collectView.setEnabled(true);

                    if (item.collectCount <= 0) {
                        // At zero or below, a text label is shown in place of a count.
                        collectView.setText(getString(R.string.world_topic_collect));
                    } else {
                        collectView.setText(NumberFormatUtil.formatCount(item.collectCount));
                    }
                    collectView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_uncollect), null, null, null);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                if (null != getActivity()) {
                    ToastUtils.show(getActivity(), getString(R.string.world_topic_collect_cancel_error));
                }
                if (null != collectView) {
                    collectView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sends a like for the article and, on success, marks the item as starred and raises its star
     * count. Nothing is sent when the item is null or the fragment is detached.
     */
    final void favourWorldTopic(final Info item, final TextView likeView) {
        if (null == item || null == getActivity()) {
            return;
        }

        if (null != likeView) {
            likeView.setEnabled(false);
        }

        // The resource reference carries the article id with moduleType 1 and resourceType
        // VALUE_SEVEN; unfavourWorldTopic builds the same values, so a like and its removal name
        // the same resource.
        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = item.id;
        resourceRef.moduleType = 1;
        resourceRef.resourceType = VALUE_SEVEN;

        CommonApiHelper.getInstance().commentHand(resourceRef).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {
                if (null != getActivity()) {
                    AnalyticsTracker.getInstance()
                            .trackPageWithIdAndType(getActivity(), "home_world_news_card_favour", item.id, 1);
                }

                item.starred = true;
                // Example: 4 stars become 5 and the label shows formatCount(5); a count that stays
                // at 0 or below shows "1".
                item.starCount += 1;

                if (null != likeView) {
                    likeView.setEnabled(true);
                    likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_like), null, null, null);
                    likeView.setText(item.starCount > 0 ? NumberFormatUtil.formatCount(item.starCount) : "1");
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (null != likeView) {
                    likeView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Removes a like through cancelCommentHand and, on success, clears starred and lowers
     * starCount. The label is disabled while the request runs and enabled again in both callbacks.
     */
    final void unfavourWorldTopic(final Info item, final TextView likeView) {
        if (null != likeView) {
            likeView.setEnabled(false);
        }

        ResourceRef resourceRef = new ResourceRef();
        resourceRef.resourceId = item.id;
        resourceRef.moduleType = 1;
        resourceRef.resourceType = VALUE_SEVEN;

        CommonApiHelper.getInstance().cancelCommentHand(resourceRef).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onNext(@io.reactivex.annotations.NonNull Object o) {
                if (null != getActivity()) {
                    AnalyticsTracker.getInstance()
                            .trackPageWithIdAndType(getActivity(), "home_world_news_card_favour", item.id, 0);
                }

                item.starred = false;
                // Example: 1 star becomes 0, so the label shows the world_topic_like text in place
                // of a number.
                --item.starCount;
                if (null != likeView) {
                    likeView.setEnabled(true);
                    likeView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_world_unlike), null, null, null);
                    likeView.setText(item.starCount > 0 ? NumberFormatUtil.formatCount(item.starCount) : getString(R.string.world_topic_like));
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);

                if (null != likeView) {
                    likeView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Listens on the app EventBus for comment changes made on other screens and patches the
     * comment count of the matching main-list item. Any earlier subscription is disposed first, so
     * calling this again leaves one listener.
     */
    private void observeWorldTopicEvents() {
        if (null != worldTopicDisposable) {
            worldTopicDisposable.dispose();
        }

        // Nothing is subscribed while the main list adapter is null; onViewCreated therefore calls
        // setupWorldTopicList before this method.
        if (null != worldTopicListAdapter) {
            EventBus.getInstance().toObservable(WorldTopicCommentState.class).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<WorldTopicCommentState>() {

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);

                            // The disposable comes from onSubscribe, not from the return of
                            // subscribe, and is kept so onDestroyView and the next call can cancel
                            // it.
                            worldTopicDisposable = disposable;
                        }

                        @Override
                        public void onNext(WorldTopicCommentState worldTopicCommentState) {
                            // Only events tagged for the home world-topic list are handled, and
                            // only when the adapter has an item at the event's position.
                            if (TextUtils.equals("refresh_home_world_topic_comment", worldTopicCommentState.getTag()) &&
                                    null != worldTopicListAdapter.getItem(worldTopicCommentState.getPosition())) {
                                // The event's content must equal that item's id, so an event for a
                                // position that now holds a different article after a reload is
                                // ignored.
                                if (TextUtils.equals(worldTopicCommentState.getContent(), worldTopicListAdapter.getItem(worldTopicCommentState.getPosition()).id)) {
                                    // isLoading true lowers the count and false raises it.
                                    // Example: 3 becomes 2 or 4. A count already at 0 is not
                                    // lowered, so it never goes negative.
                                    if (worldTopicCommentState.isLoading()) {
                                        if (worldTopicListAdapter.getItem(worldTopicCommentState.getPosition()).commentCount > 0) {
                                            --worldTopicListAdapter.getItem(worldTopicCommentState.getPosition()).commentCount;
                                        }
                                    } else {
                                        ++worldTopicListAdapter.getItem(worldTopicCommentState.getPosition()).commentCount;
                                    }
                                    // Redraws only the changed row, not the whole list.
                                    worldTopicListAdapter.notifyItemChanged(worldTopicCommentState.getPosition());
                                }
                            }
                        }
                    });
        }

    }

    // --------------------------------------------------------------------------------------------
    // world topic


    //
    // subjects
    // --------------------------------------------------------------------------------------------
    HomeSubjectAdapter subjectAdapter;
    /**
     * Nested grid for subject cards; not assigned in this class, and a null value makes
     * loadSubjects drop its adapter and retry on the next call.
     */
    RecyclerView subjectRecycler;
    /**
     * Keeps the subject grid's spacing decoration to a single instance across repeated loads.
     */
    private boolean subjectDecorationAdded;

    /**
     * The first call builds, decorates, binds and loads the subject grid; later calls only redraw.
     * A setup failure clears subjectAdapter so the next call starts over.
     */
    final void loadSubjects() {
        if (null == subjectAdapter) {
            subjectAdapter = new HomeSubjectAdapter();
            try {
                if (!subjectDecorationAdded) {
                    subjectRecycler.addItemDecoration(new GridSpacingItemDecoration(2, 22, false));
                    subjectDecorationAdded = true;
                }
                subjectAdapter.bindRecyclerView(subjectRecycler, false);
                subjectAdapter.refresh();
                subjectAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != subjectAdapter) {
                            SubJectBean subjectData = subjectAdapter.getItem(position);
                            if (null != subjectData) {
                                AnalyticsTracker.getInstance().trackPageWithId(getActivity(), "home_knowledge_card", subjectData.id);
                            }
                            // Logs the subject id when present, then opens the topic screen with
                            // the item at that position, which is passed on even when the lookup
                            // gave null.
                            ArticleTopicsActivity.start(getActivity(), subjectAdapter.getItem(position));
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                subjectAdapter = null;
            }
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
    }
    // --------------------------------------------------------------------------------------------
    // subjects

    //
    // star topic
    // --------------------------------------------------------------------------------------------
    HomeSeaStarAdapter starTopicAdapter;
    /**
     * Nested list of star topics; not assigned in this class, and a null value makes
     * loadStarTopics drop its adapter and retry on the next call.
     */
    RecyclerView starTopicRecycler;
    /**
     * Checked and set by loadWorldTopics when it adds its spacing decoration.
     */
    private boolean starDecorationAdded;

    /**
     * Builds, binds and loads the star-topic list once, with no item decoration; later calls only
     * redraw the existing adapter.
     */
    final void loadStarTopics() {
        if (null == starTopicAdapter) {
            starTopicAdapter = new HomeSeaStarAdapter();
            try {
                starTopicAdapter.bindRecyclerView(starTopicRecycler, false);
                starTopicAdapter.refresh();
                starTopicAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (null != starTopicAdapter) {
                            TopicInfo topicInfo = starTopicAdapter.getItem(position);
                            if(null == topicInfo){
                                return;
                            }
                            String id = topicInfo.getId();
                            // The tap is logged before the login check, so taps by signed-out
                            // users are counted too.
                            AnalyticsTracker.getInstance().trackPageWithId(getActivity(), "home_star_topic", id);
                            if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                                return;
                            }

                            // After login, a topic opens only when the network is available;
                            // otherwise a network-error toast is shown.
                            if (null != getActivity() && NetworkUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
                                SeaStartsTopicDetailActivity.startActivity(getActivity(), id);
                            } else {
                                ToastUtils.show(getContext(), getString(R.string.api_error_network_not_available));
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                starTopicAdapter = null;
            }
        } else {
            starTopicAdapter.notifyDataSetChanged();
        }
    }
    // --------------------------------------------------------------------------------------------
    // star topic

    //
    // associations
    // --------------------------------------------------------------------------------------------
    HomeAssociationAdapter associationAdapter;
    /**
     * Horizontal list of association cards; when it is null, the adapter is still created and
     * loaded but bound to no view.
     */
    RecyclerView associationRecycler;
    private Disposable associationDisposable;


    /**
     * Builds the association adapter once, given the activity and 6, and lays its recycler out
     * horizontally with 12 dp spacing. A stored subscription is disposed first; later calls only
     * redraw.
     */
    final void loadAssociationList() {
        if (null != associationDisposable) {
            associationDisposable.dispose();
        }
        if (null == associationAdapter) {
            associationAdapter = new HomeAssociationAdapter(getActivity(), 6);
            if (null != associationRecycler) {
                // The decoration and the horizontal layout manager are set only when the recycler
                // exists, and before binding, so the first items are laid out with them.
                associationRecycler.addItemDecoration(
                        new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_12), 1, (int) getResources().getDimension(R.dimen.dp_12)));
                associationRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                associationAdapter.bindRecyclerView(associationRecycler, false);
            }
            associationAdapter.refresh();
            associationAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (null != associationAdapter) {
                        AssociationItem associationItem = associationAdapter.getItem(position);
                        // The tap is logged before the login check; the detail screen receives the
                        // association id.
                        AnalyticsTracker.getInstance().trackPageWithId(getActivity(), "home_group_card", associationItem.id);
                        if(!LoginUtils.ensureLoggedInAndOnline(getContext())){
                            return;
                        }
                        AssociationDetailActivity.startActivity(getContext(), associationItem.id);
                    }
                }
            });
        } else {
            associationAdapter.notifyDataSetChanged();
        }
    }
    // --------------------------------------------------------------------------------------------
    // associations


    //
    // banner
    // --------------------------------------------------------------------------------------------
    Banner topBanner;
    /**
     * Created from the first banner reply and reused after; onViewCreated clears it so a new view
     * gets a fresh adapter.
     */
    HomeBannerAdapter bannerAdapter;

    /**
     * Holds the banner request, stored in onSubscribe and disposed before a new request and in
     * onDestroyView.
     */
    private Disposable bannerDisposable;

    /**
     * Fetches the banner list off the main thread and shows it in topBanner. Any pending fetch is
     * cancelled first, so only the newest reply reaches the view.
     */
    final void loadBanners() {
        if (null != bannerDisposable) {
            bannerDisposable.dispose();
        }

        UrlSigner.getInstance().fetchBannersMod1().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<ActivityResponse.ActivityInfo>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                bannerDisposable = disposable;
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
            }

            @Override
            public void onNext(List<ActivityResponse.ActivityInfo> bannerData) {
                // A reply arriving when no banner view is set is ignored.
                if (null == topBanner) {
                    return;
                }
                try {
                    // Only the first reply builds the adapter with its list. The banner follows
                    // the activity's lifecycle through addBannerLifecycleObserver and uses a
                    // rectangle indicator with 2 dp spacing and widths of 8 dp and 16 dp.
                    if (null == bannerAdapter) {
                        bannerAdapter = new HomeBannerAdapter(bannerData, getActivity());
                        topBanner.addBannerLifecycleObserver(getActivity()).setAdapter(bannerAdapter)
                                .setIndicator(new RectangleIndicator(getActivity()))
                                .setIndicatorSpace(DensityUtils.dp2px((float) 2.0))
                                .setIndicatorWidth(DensityUtils.dp2px((float) 8.0), DensityUtils.dp2px((float) 16.0))
                                .setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(Object data, int nPosition) {
                                        if (null != bannerAdapter) {
                                            // A tap asks the adapter to handle the tapped
                                            // position, then logs a home_banner page view.
                                            bannerAdapter.handleBannerClick(nPosition);
                                        }
                                        AnalyticsTracker.getInstance().trackPageView(getActivity(), "home_banner");
                                    }
                                }).start();
                    } else {
                        // Later replies only restart the existing banner; their list is not passed
                        // to bannerAdapter, which keeps the items of the first reply.
                        topBanner.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // --------------------------------------------------------------------------------------------
    // banner

    // course.

    CollectPagerAdapter tabAdapter;
    TabLayout courseTabLayout;
    ViewPager courseViewPager;
    /**
     * Index of the course tab selected last, updated by both the tab listener and the pager
     * listener; onClick passes it to CourseTabsActivity for course_more.
     */
    private int selectedCourseTab = 0;

    private Disposable courseDisposable;

    /**
     * Loads the course subjects off the main thread and builds the tab pager from them; any
     * earlier request is cancelled first.
     */
    final void loadCourseTabs() {
        if (null != courseDisposable) {
            courseDisposable.dispose();
        }

        CourseRepository.getInstance().getCourseSubjectList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<CourseItem>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);

                courseDisposable = disposable;
            }

            @Override
            public void onNext(List<CourseItem> courseItems) {
                bindCourseTabs(courseItems);
            }
        });
    }

    /**
     * The first call creates one page per course item plus the tab views and listeners. When
     * tabAdapter already exists, the pager and tabs are only refreshed from it, and courseItems is
     * not read.
     */
    private void bindCourseTabs(final List<CourseItem> courseItems) {
        try {
            if (null == tabAdapter) {
                // Starts from empty tabs and no page listeners, so a rebuild does not keep tabs or
                // callbacks from an earlier pager.
                courseTabLayout.removeAllTabs();
                courseViewPager.clearOnPageChangeListeners();

                final List<Fragment> subscribeTabFragments = new ArrayList<Fragment>();
                List<String> titleStrings = new ArrayList<String>();
                List<String> iconUrlStrings = new ArrayList<String>();

                // Titles, icon URLs and fragments are added in the same order, so index i of each
                // list describes the same course.
                for (int i = 0; i < courseItems.size(); ++i) {
                    titleStrings.add(courseItems.get(i).name);
                    iconUrlStrings.add(courseItems.get(i).coverMapUrl);

                    // Items counting one course get the single-course page and all others get the list page.
                    // Both receive the id, name and index under the same bundle keys.
                    if (courseItems.get(i).count == 1) {
                        Fragment fragment = CourseListHomeOneCourseFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_type_id", courseItems.get(i).id);
                        bundle.putString("bundle_type_name", courseItems.get(i).name);
                        bundle.putInt("bundle_type_position", i);
                        fragment.setArguments(bundle);
                        subscribeTabFragments.add(fragment);
                    } else {
                        Fragment fragment = CourseListHomeFragment.newInstance();
                        Bundle bundle = new Bundle();
                        bundle.putString("bundle_type_id", courseItems.get(i).id);
                        bundle.putString("bundle_type_name", courseItems.get(i).name);
                        bundle.putInt("bundle_type_position", i);
                        fragment.setArguments(bundle);
                        subscribeTabFragments.add(fragment);
                    }
                }

                tabAdapter = new CollectPagerAdapter(iconUrlStrings, getChildFragmentManager(), getActivity(),
                        subscribeTabFragments, titleStrings);
                // The offscreen limit equals the tab count, so every course page stays alive.
                // Example: 5 courses keep all 5 fragments and switching tabs does not reload them.
                courseViewPager.setOffscreenPageLimit(titleStrings.size());
                courseViewPager.setAdapter(tabAdapter);

                // setupWithViewPager creates one tab per adapter page; the loop after it replaces
                // each tab's view with the adapter's course tab view.
                courseTabLayout.setupWithViewPager(courseViewPager);

                for (int i = 0; i < courseTabLayout.getTabCount(); ++i) {
                    TabLayout.Tab tab = courseTabLayout.getTabAt(i);
                    if (null == tab) {
                        continue;
                    }
                    tab.setCustomView(tabAdapter.createCourseTabView(i));
                }

                // Tab selection drives the pager, and styleCourseTab switches the visuals of the
                // old and new tab.
                courseTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int index = tab.getPosition();
                        selectedCourseTab = index;

                        if (null != courseViewPager) {
                            // Switches pages without animation, so a tap on a far tab does not
                            // slide through the pages between.
                            courseViewPager.setCurrentItem(index, false);
                            styleCourseTab(tab, true, index);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        final int index = tab.getPosition();

                        styleCourseTab(tab, false, index);
                    }
                });

                // The first tab is selected while setupWithViewPager runs, before this listener
                // exists, so it is styled here directly.
                styleCourseTab(courseTabLayout.getTabAt(0), true, 0);

                courseViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Covers swipes, which change the page without a tab tap, so
                        // selectedCourseTab also tracks swiping.
                        selectedCourseTab = position;

                        // The size check keeps the analytics lookup inside courseItems if the
                        // pager reports a position past the list.
                        if (courseItems.size() > position) {
                            AnalyticsTracker.getInstance().trackPageWithId(getActivity(), "home_course_tab", courseItems.get(position).id);
                        }

                        if (null != courseViewPager) {
                            // Asks the pager to lay out again once a new page is selected.
                            courseViewPager.requestLayout();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            } else {
                // The existing adapter is attached again if the pager lost it, and its data change
                // is announced.
                try {
                    if (null != courseViewPager && null != courseTabLayout) {
                        if (null == courseViewPager.getAdapter()) {
                            courseViewPager.setAdapter(tabAdapter);
                        }

                        courseViewPager.getAdapter().notifyDataSetChanged();
                        // setupWithViewPager builds the tabs again, so the custom tab views are
                        // created afresh and the current page's tab is restyled as selected.
                        courseTabLayout.setupWithViewPager(courseViewPager);

                        for (int i = 0; i < courseTabLayout.getTabCount(); ++i) {
                            TabLayout.Tab tab = courseTabLayout.getTabAt(i);
                            if (null == tab) {
                                continue;
                            }
                            tab.setCustomView(tabAdapter.createCourseTabView(i));
                        }

                        styleCourseTab(courseTabLayout.getTabAt(courseViewPager.getCurrentItem()), true, courseViewPager.getCurrentItem());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Applies the selected or unselected look to one tab's custom view. A null tab, custom view or
     * text view ends the call; the shadow and background views are each optional.
     */
    private void styleCourseTab(TabLayout.Tab tab, boolean selected, final int index) {
        try {
            if (null == tab || null == tab.getCustomView()) {
                return;
            }
            TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
            View shadowGrey = tab.getCustomView().findViewById(R.id.tab_view_shadow);
            View shadowLight = tab.getCustomView().findViewById(R.id.tab_view_shadow_select);
            View bgSelect = tab.getCustomView().findViewById(R.id.tab_text_bg_select);

            ConstraintLayout constraintLayout = tab.getCustomView().findViewById(R.id.course_tab_body);
            if (null == textView) {
                return;
            }

            if (null != constraintLayout) { // 只有第一个tab的背景留出左边距
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
                // Example: tab 0 gets a 12 dp left margin converted to pixels, and tabs 1 and up
                // get 0, so only the first tab's background is inset from the edge.
                if (index == 0) {
                    layoutParams.leftMargin = DensityUtils.dp2px((float) 12);
                } else {
                    layoutParams.leftMargin = 0;
                }
                constraintLayout.setLayoutParams(layoutParams);
            }

            // Selected: the grey shadow is hidden, the light shadow and the selection background
            // are shown, and the text is fully white.
            if (selected) {
                if (null != shadowGrey) {
                    shadowGrey.setVisibility(View.INVISIBLE);
                }

                if (null != shadowLight) {
                    shadowLight.setVisibility(View.VISIBLE);
                }

                if (null != bgSelect) {
                    bgSelect.setVisibility(View.VISIBLE);
                }

                textView.setTextColor(getResources().getColor(R.color.color_ffffff));
            } else {
                if (null != shadowGrey) {
                    shadowGrey.setVisibility(View.VISIBLE);
                }

                if (null != shadowLight) {
                    shadowLight.setVisibility(View.INVISIBLE);
                }

                if (null != bgSelect) {
                    bgSelect.setVisibility(View.INVISIBLE);
                }

                // Unselected: the grey shadow is shown, the light shadow and the background are
                // hidden, and the text uses the translucent white color_ccffffff.
                textView.setTextColor(getResources().getColor(R.color.color_ccffffff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Matrix.

    /**
     * 图标矩阵RecycleView
     **/
    RecyclerView matrixColumnOne, matrixColumnTwo, matrixColumnThree;
    //图标数据集合
    private List<IndustryInfo> matrixColumnOneItems = new ArrayList<>();
    /**
     * The three column lists are cleared and refilled by each loadMatrixColumns reply, then
     * wrapped in new adapters.
     */
    private List<IndustryInfo> matrixColumnTwoItems = new ArrayList<>();
    private List<IndustryInfo> matrixColumnThreeItems = new ArrayList<>();
    //图标适配器
    private HomeMatrixAdapter matrixColumnOneAdapter, matrixColumnTwoAdapter, matrixColumnThreeAdapter;
    //分割线
    View sectionViewOne, sectionViewTwo, sectionViewThree;
    private boolean matrixLoaded;

    /**
     * Holds the energy request, stored in onSubscribe and disposed before a new request and in
     * onDestroyView.
     */
    private Disposable energyDisposable;
    RecyclerView energyRecycler;
    /**
     * Wraps the energy section; it is shown only when the reply reports data and hidden on an
     * empty reply or an error.
     */
    ConstraintLayout energyContainer;
    HomeEnergyAdapter energyAdapter;

    /**
     * Fetches the home energy data once and fills a grid with it. Once energyAdapter exists, later
     * calls only redraw, so the data is not fetched again until onViewCreated clears the adapter.
     */
    final void loadEnergy() {
        if (null == energyAdapter) {
            if (null != energyDisposable) {
                energyDisposable.dispose();
            }
            EvaluateRepository.getInstance().fetchHomeData()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<HomeData>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);

                            energyDisposable = disposable;
                        }

                        @Override
                        public void onNext(@NotNull HomeData model) {
                            if (null != energyContainer) {
                                // A null model or hasData false hides the section and stops, so no
                                // adapter is built. When the container itself is null, that check
                                // is skipped and the list is still filled.
                                if (null != model && model.hasData) {
                                    energyContainer.setVisibility(View.VISIBLE);
                                } else {
                                    energyContainer.setVisibility(View.GONE);
                                    return;
                                }
                            }
                            if (null == energyRecycler) {
                                return;
                            }

                            // Checked again because two requests can both finish before an adapter
                            // exists; only the first reply builds one.
                            if (null == energyAdapter) {
                                energyAdapter = new HomeEnergyAdapter(getActivity());
                                int dimensionPixelSize = (int) getResources().getDimension(R.dimen.dp_10);
                                if (null != energyRecycler) {
                                    // A spacing decoration is added only when the recycler has
                                    // none or its first slot is null, so binding again does not
                                    // stack spacing.
                                    if (energyRecycler.getItemDecorationCount() > 0) {
                                        if(null == energyRecycler.getItemDecorationAt(0)) {
                                            energyRecycler.addItemDecoration(
                                                    new GridSpacingItemDecoration(2, dimensionPixelSize,
                                                            false));
                                        }
                                    } else {
                                        energyRecycler.addItemDecoration(
                                                new GridSpacingItemDecoration(2, dimensionPixelSize,
                                                        false));
                                    }
                                }
                                energyAdapter.bindRecyclerView(energyRecycler, false);
                                // The reply's list is handed to the adapter directly; a null list
                                // leaves it empty.
                                if (null != model && null != model.list) {
                                    energyAdapter.setData(model.list);
                                }
                                energyAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view, int position) {
                                        if (null == getActivity()) {
                                            return;
                                        }
                                        if (null != energyAdapter && null != energyAdapter.getItem(position)) {
                                            HomeData.HomeItem item = energyAdapter.getItem(position);
                                            // The tap is logged with the item id and name before
                                            // the login check; a signed-in user then gets the
                                            // item's URL opened.
                                            AnalyticsTracker.getInstance().trackPageWithIdAndName(getActivity(),"3_101_myability_list",item.id,item.name);
                                            if(!LoginUtils.ensureLoggedInAndOnline(getActivity())){
                                                return;
                                            }
                                            EnergyWebActivity.start(
                                                    getActivity(),
                                                    energyAdapter.getItem(position).url
                                            );
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            // A failed fetch hides the whole section, and energyAdapter stays
                            // null, so the next loadEnergy call tries again.
                            if (null != energyContainer) {
                                energyContainer.setVisibility(View.GONE);
                            }
                        }
                    });
        } else {
            energyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches all industries and spreads them over three horizontal columns, each shown with a new
     * HomeMatrixAdapter. The divider views are made visible before the request is sent.
     */
    final void loadMatrixColumns() {
        if (sectionViewOne != null) sectionViewOne.setVisibility(View.VISIBLE);
        if (sectionViewTwo != null) sectionViewTwo.setVisibility(View.VISIBLE);
        if (sectionViewThree != null) sectionViewThree.setVisibility(View.VISIBLE);
        MasterMatrixRepository.getInstance().fetchAllIndustries().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<IndustryInfo>>() {
            @Override
            public void onNext(List<IndustryInfo> industryInfos) {
                // A null list leaves the columns and their adapters as they were.
                if (industryInfos == null) return;
                matrixColumnOneItems.clear();
                matrixColumnTwoItems.clear();
                matrixColumnThreeItems.clear();
                // Example: one industry A puts A in each of the three columns, so no column is
                // empty.
                if (industryInfos.size() == 1) {
                    matrixColumnOneItems.add(industryInfos.get(0));
                    matrixColumnTwoItems.add(industryInfos.get(0));
                    matrixColumnThreeItems.add(industryInfos.get(0));
                } else if (industryInfos.size() == 2) {
                    matrixColumnOneItems.add(industryInfos.get(0));
                    matrixColumnTwoItems.add(industryInfos.get(1));
                    matrixColumnThreeItems.add(industryInfos.get(0));
                } else {
                    // Three or more are dealt in turn by index modulo 3. Example: 7 items put
                    // indices 0, 3 and 6 in column one, 1 and 4 in column two, and 2 and 5 in
                    // column three. An empty list leaves all three columns empty.
                    for (int i = 0; i < industryInfos.size(); i++) {
                        if (i % 3 == 0) {
                            matrixColumnOneItems.add(industryInfos.get(i));
                        } else if (i % 3 == 1) {
                            matrixColumnTwoItems.add(industryInfos.get(i));
                        } else {
                            matrixColumnThreeItems.add(industryInfos.get(i));
                        }
                    }
                }
                // Adapters are created again on every reply from the refilled lists and replace
                // the ones set before.
                matrixColumnOneAdapter = new HomeMatrixAdapter(matrixColumnOneItems, getActivity());
                matrixColumnTwoAdapter = new HomeMatrixAdapter(matrixColumnTwoItems, getActivity());
                matrixColumnThreeAdapter = new HomeMatrixAdapter(matrixColumnThreeItems, getActivity());
                if (matrixColumnOne != null) {
                    matrixColumnOne.setAdapter(matrixColumnOneAdapter);
                    if (matrixColumnOne.getLayoutManager() != null) {
                        // Each column starts at position Integer.MAX_VALUE / 2 (1073741823) with
                        // zero offset, through scrollToPositionOffset.
                        scrollToPositionOffset((LinearLayoutManager) matrixColumnOne.getLayoutManager(), Integer.MAX_VALUE / 2);
                    }
                }
                if (matrixColumnTwo != null) {
                    matrixColumnTwo.setAdapter(matrixColumnTwoAdapter);
                    if (matrixColumnTwo.getLayoutManager() != null) {
                        scrollToPositionOffset((LinearLayoutManager) matrixColumnTwo.getLayoutManager(), Integer.MAX_VALUE / 2);
                    }
                }
                if (matrixColumnThree != null) {
                    matrixColumnThree.setAdapter(matrixColumnThreeAdapter);
                    if (matrixColumnThree.getLayoutManager() != null) {
                        scrollToPositionOffset((LinearLayoutManager) matrixColumnThree.getLayoutManager(), Integer.MAX_VALUE / 2);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                System.out.println(t);
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
            }
        });

    }

    // ---------------------------------------------------------------------------------------------------------
    // matrix

    /**
     * 滚动到指定位置，并从末尾开始堆叠
     */
    public void scrollToPositionOffset(LinearLayoutManager linearLayoutManager, int position) {
        // Puts the item at the given position at the start edge, then turns on stack-from-end for
        // the same layout manager.
        linearLayoutManager.scrollToPositionWithOffset(position, 0);
        linearLayoutManager.setStackFromEnd(true);
    }



    //三个RecycleView 联动水平滚动
    private int scrollDx;
    /**
     * Last dx and dy seen by any column listener, written just before they are copied to the other
     * columns.
     */
    private int scrollDy;
    /**
     * Created once each by bindScrollSync, so calling it again does not add listeners twice.
     */
    private RecyclerView.OnScrollListener matrixScrollListenerOne, matrixScrollListenerTwo, matrixScrollListenerThree;

    /**
     * Links the three matrix columns so that dragging one moves the others by the same distance.
     * All three column views must be non-null, since each listener is attached and reads the other
     * columns directly.
     */
    final void bindScrollSync() {

        if (null == matrixScrollListenerOne) {
            //设置监听
            matrixScrollListenerOne = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When this column comes to rest, an ACTION_CANCEL is sent to all three
                    // columns, ending any touch sequence still in progress.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //滚动停止时候

                        matrixColumnOne.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        matrixColumnTwo.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        matrixColumnThree.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //记录下x y；
                    scrollDx = dx;
                    scrollDy = dy;
                    // Movement is copied only while this column is moving on its own, and only
                    // into columns that are at rest. A column moved by scrollBy stays at rest, so
                    // its own listener does not send the movement back in a loop.
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) { //本列滚动时带动其他列
                        if (matrixColumnTwo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            matrixColumnTwo.scrollBy(scrollDx, scrollDy);
                        }
                        if (matrixColumnThree.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            matrixColumnThree.scrollBy(scrollDx, scrollDy);
                        }
                    }
                }
            };
            matrixColumnOne.addOnScrollListener(matrixScrollListenerOne);
        }

        // Same rules for column two, copying its movement into columns one and three.
        if (null == matrixScrollListenerTwo) {
            matrixScrollListenerTwo = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //滚动停止时候

                        matrixColumnOne.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        matrixColumnTwo.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        matrixColumnThree.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //记录下x y；
                    scrollDx = dx;
                    scrollDy = dy;
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) { //本列滚动时带动其他列
                        if (matrixColumnOne.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                            matrixColumnOne.scrollBy(scrollDx, scrollDy);
                        if (matrixColumnThree.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            matrixColumnThree.scrollBy(scrollDx, scrollDy);
                        }
                    }
                }
            };
            matrixColumnTwo.addOnScrollListener(matrixScrollListenerTwo);
        }

        // Same rules for column three, copying its movement into columns one and two.
        if (null == matrixScrollListenerThree) {
            matrixScrollListenerThree = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) { //滚动停止时候

                        matrixColumnOne.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        matrixColumnTwo.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));

                        matrixColumnThree.dispatchTouchEvent(MotionEvent
                                .obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //记录下x y；
                    scrollDx = dx;
                    scrollDy = dy;
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) { //本列滚动时带动其他列
                        if (matrixColumnOne.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                            matrixColumnOne.scrollBy(scrollDx, scrollDy);
                        if (matrixColumnTwo.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
                            matrixColumnTwo.scrollBy(scrollDx, scrollDy);
                    }
                }
            };
            matrixColumnThree.addOnScrollListener(matrixScrollListenerThree);
        }
    }

    private boolean subjectLoaded;

    /**
     * 初始化
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs only while the fragment is attached to its activity.
        if(isAdded()){
            // The fragment can outlive its view, so each section adapter from an earlier view is
            // cleared; the next load call then builds a new one for the new recyclers instead of
            // only redrawing.
            tabAdapter = null;
            subjectAdapter = null;
            bannerAdapter = null;
            worldTopicAdapter = null;
            starTopicAdapter = null;
            energyAdapter = null;
            associationAdapter = null;
            // Main list first, then the event listener, because observeWorldTopicEvents needs
            // worldTopicListAdapter.
            setupWorldTopicList();
            observeWorldTopicEvents();
        }
    }

    /**
     * Smooth-scrolls the main list back to the top and resets the offset used for the status-bar
     * switch. Exceptions are caught and printed.
     */
    public void scrollToTop() {
        if (null != mRecyclerView) {
            try {
                if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstClickPos = linearLayoutManager.findFirstVisibleItemPosition();
                    // With more than 15 items above the view, the list first jumps to item 10, so
                    // the smooth scroll covers about ten items. Example: from item 40 it jumps to
                    // 10, then animates to 0.
                    if (linearLayoutManager.findFirstVisibleItemPosition() > 15) {
                        mRecyclerView.scrollToPosition(10);
                    }
                }
                mRecyclerView.smoothScrollToPosition(0);
                // Reset directly, since the smooth scroll's own events may not add up to exactly
                // zero.
                scrollOffset = 0L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
