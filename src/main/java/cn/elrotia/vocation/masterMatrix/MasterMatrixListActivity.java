package cn.elrotia.vocation.masterMatrix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.widget.CoverImageView;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.course.listener2.AppBarStateListener;
import cn.elrotia.vocation.masterMatrix.model.ForumRefreshEvent;
import cn.elrotia.vocation.masterMatrix.model.TopicInfo;
import cn.elrotia.vocation.masterMatrix.widget.customrecyclerview.CustomLinearLayoutManager;
import cn.elrotia.vocation.messageCenter.MessageCenterSettingActivity;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.messageCenter.model.CommentStats;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.webview.FunctionWebActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two forum tabs under a collapsing header that holds a horizontal industry strip and
 * a latest-topic card. The header, strip, badge and tab state are refreshed from network calls and
 * event-bus posts.
 */
public class MasterMatrixListActivity extends NavBaseActivity {
    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;
    @BindView(R.id.app_function_icon)
    TextView appFunctionIcon;
    @BindView(R.id.header_bg_layout)
    ConstraintLayout headerBgLayout;
    @BindView(R.id.pay_appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.master_tab)
    TabLayout mTabLayout;
    @BindView(R.id.master_vp)
    ViewPager mViewPager;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.study_circle_msg_dot)
    TextView noRedTv;
    @BindView(R.id.top_recycler_view)
    RecyclerView topRecyclerView;
    @BindView(R.id.header_2_bg_layout)
    ConstraintLayout headerBg2Layout;
    @BindView(R.id.top_image_view)
    CoverImageView topImageView;
    @BindView(R.id.more_2)
    TextView more2Tv;
    @BindView(R.id.fl)
    FrameLayout fl;
    @BindView(R.id.title_lin)
    View titleLin;
    @BindView(R.id.rl_back_to_first)
    RelativeLayout rlBackToFirst;
    @BindView(R.id.back_img)
    ImageView backImg;
    private TabPagerAdapter pagerAdapter;
    /**
     * Index of the styled-as-selected tab, 0 or 1. Set only in updateTabStyle, from the tab title
     * text, and read by refreshData.
     */
    private int selectedTab = 0;
    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_list;
    }

    private void setupViewPager() {
        // Set up swipe refresh listener for the whole page
        mRefreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });

        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        // Create fragments for each tab
        Fragment tab1Fragment = MasterMatrixListFragment.newInstance(null);
        Fragment tab2Fragment = MasterMatrixDanielListFragment.newInstance(null);

        // Set arguments for fragments
        Bundle bundle1 = new Bundle();
        // The FLAG argument is the same string as the tab title, so each fragment gets the text
        // its tab shows.
        bundle1.putString("FLAG", getString(R.string.home_one));
        tab1Fragment.setArguments(bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putString("FLAG", getString(R.string.home_two));
        tab2Fragment.setArguments(bundle2);

        fragments.add(tab1Fragment);
        fragments.add(tab2Fragment);

        // Add tab titles
        titles.add(getString(R.string.home_one));
        titles.add(getString(R.string.home_two));

        // Create and set adapter
        TabPagerAdapter mPagerAdapter = pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        // This call rebuilds the tabs from the adapter, so the custom tab views must be set after
        // it, not before.
        mTabLayout.setupWithViewPager(mViewPager);

        // Update tab views using the adapter
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(mPagerAdapter.createTabView(i));
            }
        }

        // Set tab selection listener for changing indicator
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            // Callback a is left empty. b applies the selected style and c the unselected one. Tab
            // 0 is styled directly after this, which also sets selectedTab to 0.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Do nothing
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }
        });

        // Initial tab style
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }
    /**
     * Running sum of horizontal scroll of the top strip, in pixels. Reset to 0 whenever a new
     * adapter is set on the strip.
     */
    int scrollOffset = 0;
    private void  setupScrollListener() {
        if (topRecyclerView == null) return;

        topRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Positive dx moves toward later items, so the sum is roughly how far the strip is
                // from its start.
                scrollOffset += dx;
                // The back-to-first button shows once the strip has moved more than one screen
                // width. On a 1080 px wide screen it appears after 1081 px of net rightward scroll
                // and hides again at 1080 or below.
                animateBackToFirst(scrollOffset > DensityUtils.getScreenWidth());
            }
        });
    }

    /**
     * Does nothing before the tab layout is bound. The spinner is stopped at once rather than when
     * the loads finish, so the header and badge fill in afterwards.
     */
    private void refreshData() {
        if (mTabLayout != null) {
            if (selectedTab == 1) {
                mTabLayout.getTabAt(1).select();
            } else {
                mTabLayout.getTabAt(0).select();
            }
            // The first argument is true only when the second tab is current, so listeners can
            // tell which tab the refresh is for.
            EventBus.getInstance().post(new ForumRefreshEvent(selectedTab == 1, false));
            mRefreshLayout.setRefreshing(false);
            loadMasterInfo();
            getMessageReadNum();
        }
    }

    /**
     * Zero or a negative count hides the badge, and any count above 99 shows as "99+". For
     * example, 150 displays "99+".
     */
    private void setMessageBadge(int count) {
        if (noRedTv != null) {
            if (count > 0) {
                noRedTv.setVisibility(View.VISIBLE);
                noRedTv.setText(count > 99 ? "99+" : count + "");
            } else {
                noRedTv.setVisibility(View.GONE);
            }
        }
    }

    private CustomLinearLayoutManager layoutManager;
    Disposable topListDisposable;

    /**
     * Builds a new layout manager on every call, replacing the previous one. The list is fetched
     * only when an account id is cached. Otherwise the strip keeps whatever adapter it had,
     * possibly none.
     */
    private void loadTopList() {
        layoutManager = new CustomLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        layoutManager.setSnapMode(-1);
        topRecyclerView.setLayoutManager(layoutManager);
        topRecyclerView.setNestedScrollingEnabled(false);
        if (UserCache.getAccountId() != null) {
            MasterMatrixRepository.getInstance().fetchIndustryList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new TopListSubscriber(this));
        }
    }

    private void scrollTopListToStart() {
        if (topRecyclerView == null) return;

        try {
            // Speed scale is 30 minus 25 times the position fraction. With the fifth item first
            // visible out of 20, that is 30 - 25*5/20 = 23.75. With the last item first visible it
            // bottoms out at 5.
            int visibleCount = layoutManager.findFirstVisibleItemPosition() + 1;
            int totalItemCount = topRecyclerView.getAdapter().getItemCount();
            // Scale the scroll speed by how far along the list currently is
            layoutManager.setSpeedScale(30 - (float) (25 * visibleCount) / totalItemCount);
            topRecyclerView.smoothScrollToPosition(0);
        } catch (Throwable e) {
            topRecyclerView.smoothScrollToPosition(0);
        }
    }



    /**
     * Shows the button with true and hides it with false, sliding it when the animators exist.
     * Before initAnimators runs it only flips visibility. Hiding uses INVISIBLE, so the button
     * keeps its layout space.
     */
    final void animateBackToFirst(boolean s) {
        if (s) {
            // Already shown, or already showing, means nothing to do. This keeps repeated scroll
            // events from restarting the animation.
            if (rlBackToFirst.getVisibility() == View.VISIBLE) {
                return;
            }

            if (showAnimator != null && showAnimator.isRunning()) {
                return;
            }

            // Cancelling a running hide also fires its end callback, which sets INVISIBLE. The
            // show animator then sets VISIBLE again when it starts.
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }

            if (showAnimator != null) {
                showAnimator.start();
            } else {
                rlBackToFirst.setVisibility(View.VISIBLE);
            }
        } else {
            // Mirror of the show branch. Already hidden or already hiding returns early.
            if (rlBackToFirst.getVisibility() == View.INVISIBLE) {
                return;
            }

            if (hideAnimator != null && hideAnimator.isRunning()) {
                return;
            }

            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }

            if (hideAnimator != null) {
                hideAnimator.start();
            } else {
                rlBackToFirst.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Tabs without a custom view are ignored. Any selected title other than home_one counts as the
     * second tab, so tab order and titles must stay in step.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        if (tab != null && tab.getCustomView() != null) {
            TextView title = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);

            if (selected) {
                title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicator.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.gray_a200));
                if (title.getText().equals(getString(R.string.home_one))) {
                    selectedTab = 0;
                } else {
                    selectedTab = 1;
                }
            } else {
                title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicator.setVisibility(View.INVISIBLE);
                title.setTextColor(getResources().getColor(R.color.gray_800));
            }
        }
    }

    private Disposable refreshDisposable;
    /**
     * Subscribes to tab-switch and header-refresh bus events. Each earlier subscription is
     * disposed first, so calling this again never stacks duplicate listeners. The disposables are
     * captured in onSubscribe.
     */
    private void subscribeLoginEvents() {
        // 取消之前的订阅
        if (tabDisposable != null) {
            tabDisposable.dispose();
        }

        // 订阅 tab 切换事件
        EventBus.getInstance().toObservable(ForumRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ForumRefreshEvent>() {
                    @Override
                    public void onNext(ForumRefreshEvent forumRefreshEvent) {
                        // Events flagged keep-tab change nothing here. Only events that allow
                        // switching act on tab 1 or tab 0.
                        if(forumRefreshEvent!=null&&mTabLayout!=null&&!forumRefreshEvent.isFromDetail()){
                            if(forumRefreshEvent.isExpertTab()){
                                mTabLayout.getTabAt(1).select();
                            }else {
                                mTabLayout.getTabAt(0).select();
                            }

                        }


                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        tabDisposable = disposable;
                    }
                });


        // 取消之前的时间空间 订阅
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }

        // 订阅 刷新头部事件
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String string) {
                        // Every String posted on the bus reaches this subscriber. Only
                        // "refresh_space_time" reloads the top strip.
                        if (string.equals("refresh_space_time")) {
                            loadTopList();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        refreshDisposable = disposable;
                    }
                });
    }
    private Disposable tabDisposable;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MasterMatrixListActivity.class);
        context.startActivity(intent);
    }

    private TopicInfo masterInfo;

    private Disposable infoDisposable;

    /**
     * The previous request is disposed, so only the latest response updates the header. The
     * response is dropped if the views are no longer bound.
     */
    private void loadMasterInfo() {
        // 取消之前的订阅
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }

        MasterMatrixRepository.getInstance().fetchLatestTopic()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TopicInfo>() {
                    @Override
                    public void onNext(TopicInfo s) {
                        if (more2Tv == null || headerBg2Layout == null) {
                            return;
                        }
                        // A false status hides the topic card and leaves masterInfo unchanged, so
                        // it may still be null.
                        if (s.status) {
                            masterInfo = s;
                            if (s.multiple) {
                                more2Tv.setVisibility(View.VISIBLE);
                            } else {
                                more2Tv.setVisibility(View.GONE);
                            }
                            // A null or empty cover URL hides the card, even when status is true.
                            if (s.coverImage == null || s.coverImage.length() == 0) {

                                headerBg2Layout.setVisibility(View.GONE);
                            } else {
                                headerBg2Layout.setVisibility(View.VISIBLE);
                                UserViewHelper.getInstance().loadRoundedImageWithRing(topImageView.getContext(), topImageView, s.coverImage,
                                        R.drawable.default_big,(int) getResources().getDimension(R.dimen.size_dp_8));
                            }
                        } else {
                            headerBg2Layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        infoDisposable = disposable;
                    }
                });


    }
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    /**
     * Both animators slide the button horizontally between 46 dp left of its place and its place,
     * over 200 ms at constant speed.
     */
    private void initAnimators() {

        showAnimator = ObjectAnimator.ofFloat(rlBackToFirst, "translationX", -DensityUtils.dp2px(46), 0)
                .setDuration(200);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible at start, so the slide-in is seen from its first frame.
                rlBackToFirst.setVisibility(View.VISIBLE);
            }
        });


        hideAnimator = ObjectAnimator.ofFloat(rlBackToFirst, "translationX", 0, -DensityUtils.dp2px(46))
                .setDuration(200);
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only at the end, so the slide-out stays visible while it runs.
                rlBackToFirst.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Order matters: the scroll listener needs topRecyclerView, and the animators are created
     * last. Until then, animateBackToFirst only toggles visibility.
     */
    private void initViews() {
        setupViewPager();
        loadTopList();

        // 添加滚动监听器
        setupScrollListener();

        subscribeLoginEvents();

        initAnimators();
    }

    @OnClick(R.id.rl_back_to_first)
    void backToFirst() {
        scrollTopListToStart();

    }


    @OnClick(R.id.add)
    void addOnclick() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            MasterMatrixCreateActivity.start(this);
        }
    }

    @OnClick(R.id.message_img)
    void messageOnclick() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            MessageCenterSettingActivity.start(this, 1);
        }
    }

    @OnClick(R.id.more)
    void moreClick() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            SpaceTimeListActivity.start(this);
        }
    }

    @OnClick(R.id.more_2)
    void more2Click() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            QuestionAnsweringListActivity.start(this);
        }
    }

    @OnClick(R.id.app_function_icon)
    void onClickFunction() {
        // This entry opens without the login check the other header actions use.
        FunctionWebActivity.start(this, 4);
    }

    @OnClick(R.id.top_image_view)
    void topImageViewClick() {
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            // Uses the id of the last topic whose status was true.
            QuestionAnsweringDetailActivity.startActivity(this, masterInfo.id);
        }
    }

    @OnClick(R.id.back_img)
    void back() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //设置标题栏
        setToolbarParams(mClassroomToolbar);
        int statusTopHeight = DensityUtils.dp2px(15);
        int padding = DensityUtils.dp2px(44);
        int height;
        // From Lollipop on, the toolbar's own top and bottom padding is added to 44 dp + 15 dp.
        // Below that only the 59 dp is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            height = mClassroomToolbar.getPaddingTop() + mClassroomToolbar.getPaddingBottom() + padding + statusTopHeight;
        } else {
            height = padding + statusTopHeight;
        }
        headerBgLayout.setPadding(0, height, 0, 0);
        appFunctionIcon.setVisibility(View.VISIBLE);
        setMessageBadge(0);

        initViews();
        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                // Only the COLLAPSED state gets the white background and hides the title line.
                // Every other state gets the light gray and shows it.
                if (state.name().equals("COLLAPSED")) {
                    fl.setBackgroundColor(getResources().getColor(R.color.white));
                    titleLin.setVisibility(View.INVISIBLE);
                } else {
                    fl.setBackgroundColor(getResources().getColor(R.color.color_f7f7f8));
                    titleLin.setVisibility(View.VISIBLE);
                }
            }
        });
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded. Any negative offset disables
                // pull-to-refresh, so scrolling back up collapses the header rather than
                // refreshing.
                mRefreshLayout.setEnabled(verticalOffset >= 0);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 手指拖动时禁用下拉刷新，松手归位时恢复
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // The IDLE state changes nothing here.
                    mRefreshLayout.setEnabled(false);
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    mRefreshLayout.setEnabled(true);
                }
            }
        });
        // Runs separately from initViews, so the topic card is requested on every creation.
        loadMasterInfo();
    }

    @Override
    protected void onDestroy() {
        // Disposes the four stored subscriptions so their callbacks stop touching views after
        // destruction.
        super.onDestroy();
        // 取消所有订阅
        if (topListDisposable != null) {
            topListDisposable.dispose();
        }
        if (refreshDisposable != null) {
            refreshDisposable.dispose();
        }
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
        if (tabDisposable != null) {
            tabDisposable.dispose();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackEvent("2_102_matrix");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge picks up counts changed elsewhere.
        getMessageReadNum();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_matrix");
    }

    /**
     * Only runs when logged in. Otherwise the badge keeps its last value, which is 0 after
     * onCreate.
     */
    public void getMessageReadNum() {
        if(MyApplication.getApp().isLogined()) {
            MessageRepository.getInstance().getMessageCount().subscribe(new CommonSubscriber<CommentStats>() {
                @Override
                public void onNext(CommentStats commentStats) {
                    // All counts are copied into UnreadCounts, though the badge below uses only
                    // five of them.
                    UnreadCounts.answerCommentCount = commentStats.answerCommentCount;
                    UnreadCounts.companyCommentCount = commentStats.companyCommentCount;
                    UnreadCounts.industryCommentCount = commentStats.industryCommentCount;
                    UnreadCounts.knowledgeCommentCount = commentStats.knowledgeCommentCount;
                    UnreadCounts.worldTopCommentCount = commentStats.worldTopCommentCount;
                    UnreadCounts.startSeaCommentCount = commentStats.startSeaCommentCount;
                    UnreadCounts.industrySpaceCommentCount = commentStats.industrySpaceCommentCount;

                    UnreadCounts.companyApproveCount = commentStats.companyApproveCount;
                    UnreadCounts.industryApproveCount = commentStats.industryApproveCount;
                    UnreadCounts.industrySpaceApproveCount = commentStats.industrySpaceApproveCount;
                    UnreadCounts.knowledgeApproveCount = commentStats.knowledgeApproveCount;
                    UnreadCounts.startSeaApproveCount = commentStats.startSeaApproveCount;
                    UnreadCounts.worldTopApproveCount = commentStats.worldTopApproveCount;
                    UnreadCounts.superApproveCount = commentStats.superApproveCount;
                    // Badge total = industry-space approvals + industry approvals + industry
                    // comments + industry-space comments + answer comments. For example, 3 + 0 +
                    // 100 + 0 + 0 = 103, shown as "99+".
                    if (UnreadCounts.industrySpaceApproveCount +
                            UnreadCounts.industryApproveCount + UnreadCounts.industryCommentCount
                            + UnreadCounts.industrySpaceCommentCount + UnreadCounts.answerCommentCount > 0) {
                        setMessageBadge(UnreadCounts.industrySpaceApproveCount + UnreadCounts.industryApproveCount +
                                UnreadCounts.industryCommentCount + UnreadCounts.industrySpaceCommentCount + UnreadCounts.answerCommentCount);
                    } else {
                        setMessageBadge(0);
                    }
                }
            });
        }
    }
}
