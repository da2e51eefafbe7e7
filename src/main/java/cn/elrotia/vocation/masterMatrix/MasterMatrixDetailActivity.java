/*
 * Shows the detail screen for one industry, whose id arrives as an intent extra, with a two-tab
 * list of posts below a collapsible header. onCreate reads the id, builds the refresh layout and
 * the tabbed pager, starts the detail request and subscribes to two EventBus streams. The loaded
 * detail fills the header (name, introduction, processed cover image, expert banner) and drives
 * the follow button. App bar collapse state restyles the toolbar and the follow button.
 * Pull-to-refresh and login events post ForumRefreshEvent, which selects a tab. Every Rx
 * subscription is kept in a field and disposed in onDestroy.
 */
package cn.elrotia.vocation.masterMatrix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.masterMatrix.adapter.ExpertBannerAdapter;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.course.listener2.AppBarStateListener;
import cn.elrotia.vocation.masterMatrix.model.ForumRefreshEvent;
import cn.elrotia.vocation.masterMatrix.model.IndustryDetail;
import cn.elrotia.vocation.masterMatrix.widget.MasterExpandableTextView;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.JumpUtil;
import cn.elrotia.vocation.util.LoginUtils;
import com.youth.banner.indicator.RectangleIndicator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.schedulers.Schedulers;

/**
 * onCreate touches bound views right after super.onCreate, so the ButterKnife fields below must
 * already be bound when the base class returns from onCreate.
 */
public class MasterMatrixDetailActivity extends NavBaseActivity {

    /**
     * Intent extra key written by startActivity and read back in onCreate; both sides must use
     * this same constant.
     */
    private static final String KEY_INDUSTRY_ID = "industryId";

    @BindView(R.id.pay_appbar)
    AppBarLayout mAppbar;

    @BindView(R.id.header_bg_layout)
    ConstraintLayout headerBgLayout;

    @BindView(R.id.carousel_banner)
    Banner banner;

    @BindView(R.id.carousel_banner_2)
    Banner banner2;

    @BindView(R.id.image)
    ImageView imageView;

    @BindView(R.id.title_layout)
    LinearLayout titleLayout;

    @BindView(R.id.lable_name_tv)
    TextView lableNameTv;

    @BindView(R.id.fl)
    FrameLayout fl;

    /**
     * Tabs are created from the pager titles in setupViewPager and then given custom views that
     * updateTabStyle restyles.
     */
    @BindView(R.id.association_tab)
    TabLayout mTabLayout;

    @BindView(R.id.association_vp)
    ViewPager mViewPager;

    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.classroom_toolbar)
    Toolbar mClassroomToolbar;

    @BindView(R.id.back_img)
    ImageView backImg;

    @BindView(R.id.title_tv)
    TextView titleTv;

    /**
     * Shows the introduction with line breaks and spaces removed; expanding or collapsing it opens
     * the full original text on another screen.
     */
    @BindView(R.id.lable_content_tv)
    MasterExpandableTextView lableContentTv;

    /**
     * Text, background, icon, colour and alpha are all set by updateFollowButton, from the follow
     * flag and the app bar state.
     */
    @BindView(R.id.follow_tv)
    TextView follow_tv;

    /**
     * Its height is set in setViewHeight to the status bar height plus a fixed dimension, and its
     * layout params are cast to LinearLayout params.
     */
    @BindView(R.id.view)
    View view;

    /**
     * Holds the detail request and also the latest follow or unfollow request, because followClick
     * stores its subscription here too. loadDetail disposes whatever it currently holds.
     */
    private Disposable detailDisposable;
    /**
     * Subscription to String events on EventBus, used to react to "login_success".
     */
    private Disposable loginDisposable;
    /**
     * Subscription to ForumRefreshEvent, used to switch the selected tab.
     */
    private Disposable tabSwitchDisposable;
    /**
     * Subscription for the off-main-thread cover bitmap processing. A new cover image disposes the
     * previous one.
     */
    private Disposable backgroundDisposable;

    /**
     * Replaced in onCreate by the intent extra. The fragments, the detail request, the follow
     * calls and analytics all read it afterwards.
     */
    private String industryId = "";
    /**
     * Copied from the loaded detail and reapplied to the title each time the app bar changes
     * state.
     */
    private String industryName = "";
    private TabPagerAdapter pagerAdapter;
    /**
     * Stays null until the first detail response arrives. The add and follow handlers return early
     * while it is null.
     */
    private IndustryDetail detail;
    /**
     * 0 means the first tab (home_three title) and 1 means the second. It is written only by
     * updateTabStyle when a tab becomes selected.
     */
    private int currentTab = 0;
    /**
     * Last app bar state given to updateFollowButton. After a follow toggle the button is restyled
     * with this value, so the new style matches the current header.
     */
    private boolean expanded = true;

    /**
     * Static launcher that puts the industry id under KEY_INDUSTRY_ID and starts this activity
     * from the given context.
     */
    public static void startActivity(Context context, String industryId) {
        Intent intent = new Intent(context, MasterMatrixDetailActivity.class);
        intent.putExtra(KEY_INDUSTRY_ID, industryId);
        context.startActivity(intent);
    }

    @OnClick(R.id.back_img)
    void back(){
        finish();
    }

    /**
     * Opens the create screen only when the login and online check passes and the detail has
     * loaded, passing the loaded id, name and expert.
     */
    @OnClick(R.id.add_img)
    void addClick(){
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            // 直接调用 MasterMatrixCreateActivity.start 方法
            if (detail != null) {
                MasterMatrixCreateActivity.start(this, detail.id,detail.industryName,detail.expert);
            }
        }
    }

    /**
     * Toggles follow state based on the local detail.isFollow. For example, if isFollow is true,
     * cancelFollowIndustry runs, and on success the flag becomes false and the button reads "关注".
     * The flag is flipped locally instead of reloading the detail.
     */
    @OnClick(R.id.follow_tv)
    void followClick() {
        if (!LoginUtils.ensureLoggedInAndOnline(this) || detail == null) {
            return;
        }

        // Without this, taps during an in-flight request would start a second call. Both onNext
        // and onError turn the button back on.
        follow_tv.setEnabled(false); // 请求完成前禁用按钮

        if (detail.isFollow) {
            // 已关注，点击后取消关注
            MasterMatrixRepository.getInstance()
                    .cancelFollowIndustry(industryId, UserCache.getAccountId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            follow_tv.setEnabled(true);
                            detail.isFollow = false;
                            updateFollowButton(expanded);
                            Toast.makeText(MasterMatrixDetailActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
                            // Posts a plain string on the shared bus. This activity's own String
                            // subscriber only acts on "login_success", so it ignores this event.
                            EventBus.getInstance().post("refresh_space_time");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            System.out.println(e);
                            // Guarded because the error can arrive after the views are gone.
                            if (follow_tv != null) {
                                follow_tv.setEnabled(true);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            // Kept in the shared field so that onDestroy and the next loadDetail
                            // dispose it.
                            detailDisposable = disposable;
                        }
                    });
        } else {
            // 未关注，点击后关注
            MasterMatrixRepository.getInstance()
                    .followIndustry(industryId, UserCache.getAccountId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean success) {
                            // Same success path as unfollow, but it sets the flag to true and
                            // shows the "已关注" toast.
                            follow_tv.setEnabled(true);
                            detail.isFollow = true;
                            updateFollowButton(expanded);
                            Toast.makeText(MasterMatrixDetailActivity.this, "已关注", Toast.LENGTH_SHORT).show();
                            EventBus.getInstance().post("refresh_space_time");
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            System.out.println(e);
                            if (follow_tv != null) {
                                follow_tv.setEnabled(true);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            super.onSubscribe(disposable);
                            detailDisposable = disposable;
                        }
                    });
        }
    }

    /**
     * Picks one of four styles: followed or not, crossed with header expanded or collapsed.
     * Followed plus expanded gives a translucent white outline with alpha 0.6. Followed plus
     * collapsed gives a grey outline with grey text. Not followed uses the red add icon and red
     * text with a white or red-outlined background.
     */
    private void updateFollowButton(boolean expanded) {
        // Stored before the null check, so a state change that arrives before the detail loads is
        // still remembered for later restyles.
        this.expanded = expanded;
        if (detail == null){
            return;
        }
        follow_tv.setVisibility(View.VISIBLE);
        if (detail.isFollow) {
            follow_tv.setText("已关注");
            if (expanded) {
                follow_tv.setBackgroundResource(R.drawable.ffffff_lin_12);
                Drawable xingdrawable = getResources().getDrawable(R.mipmap.wujiaoxing_tra);
                follow_tv.setCompoundDrawablesWithIntrinsicBounds(xingdrawable, null, null, null);
                follow_tv.setTextColor(getResources().getColor(R.color.white));
                follow_tv.setAlpha(0.6f);
            } else {
                follow_tv.setBackgroundResource(R.drawable.lin_dddddd_12);
                Drawable xingdrawable = getResources().getDrawable(R.mipmap.gry_wujiaoxing);
                follow_tv.setCompoundDrawablesWithIntrinsicBounds(xingdrawable, null, null, null);
                follow_tv.setTextColor(getResources().getColor(R.color.gray_800));
            }
        } else {
            follow_tv.setText("关注");
            if (expanded) {
                follow_tv.setBackgroundResource(R.drawable.ffffff_12);
                follow_tv.setAlpha(1.0f);
            } else {
                follow_tv.setBackgroundResource(R.drawable.ffffff_red_lin_12);
            }
            // Icon and text colour are shared by both not-followed backgrounds, so they are set
            // once after the branch.
            Drawable xingdrawable = getResources().getDrawable(R.mipmap.add_red);
            follow_tv.setCompoundDrawablesWithIntrinsicBounds(xingdrawable, null, null, null);
            follow_tv.setTextColor(getResources().getColor(R.color.color_ca4b61));
        }
    }

    /**
     * Pull-to-refresh only re-selects the current tab and broadcasts a refresh event. The pager is
     * built right after, so industryId must already be set.
     */
    private void setupRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setOnRefreshListener(() -> {
                refreshCurrentTab();
            });
        }
        setupViewPager();
    }

    /**
     * Builds two fragments for the same industry. Each receives a FLAG argument equal to its tab
     * title, and the titles come from the same string resources.
     */
    private void setupViewPager() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        Fragment listFragment = MasterMatrixListFragment.newInstance(industryId);
        Fragment danielFragment = MasterMatrixDanielListFragment.newInstance(industryId);

        Bundle listArgs = new Bundle();
        listArgs.putString("FLAG", getString(R.string.home_three));
        listFragment.setArguments(listArgs);

        Bundle danielArgs = new Bundle();
        danielArgs.putString("FLAG", getString(R.string.home_four));
        danielFragment.setArguments(danielArgs);

        fragments.add(listFragment);
        fragments.add(danielFragment);

        titles.add(getString(R.string.home_three));
        titles.add(getString(R.string.home_four));

        // The adapter takes the fragment and title lists in matching order, so index 0 is the
        // home_three list and index 1 is the home_four list.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(0);
        // Tabs are generated from the adapter titles here, so the custom views are attached after
        // this call.
        mTabLayout.setupWithViewPager(mViewPager);

        // 设置自定义Tab视图
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }

        // Selection changes restyle both tabs and, through updateTabStyle, update currentTab.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        // 初始化第一个Tab的状态
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }

    /**
     * Selects the tab recorded in currentTab, then posts ForumRefreshEvent with true as the first
     * argument when that tab is the second one. The spinner is hidden at once rather than when any
     * list finishes loading. getTabAt(1) relies on the two tabs built in setupViewPager.
     */
    private void refreshCurrentTab() {
        if (mTabLayout != null) {
            // 切换到当前Tab
            if (currentTab == 1) {
                mTabLayout.getTabAt(1).select();
            } else {
                mTabLayout.getTabAt(0).select();
            }
            // 发送刷新事件
            EventBus.getInstance().post(new ForumRefreshEvent(currentTab == 1, true));

            // 隐藏刷新状态
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Disposes the previous request and fetches the industry detail on the io scheduler. On the
     * main thread it fills every header view. It runs from onCreate and again after each
     * login_success event.
     */
    private void loadDetail() {
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        MasterMatrixRepository
                .getInstance()
                .fetchExpertDetail(industryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<IndustryDetail>() {
                    @Override
                    public void onNext(IndustryDetail data) {
                        // Stored even when null, so the click handlers stay inert until a non-null
                        // detail arrives.
                        detail = data;
                        // The lableNameTv check stops the views from being filled when view
                        // binding is gone.
                        if (data != null && lableNameTv != null) {
                            // 默认为展开状态
                            updateFollowButton(true);

                            // The cover is loaded only for a non-empty URL, at original size as a
                            // bitmap, and then handed to loadBackgroundImage. The load is skipped
                            // while the activity is finishing.
                            if (data.appCoverBImageUrl != null && data.appCoverBImageUrl.length() > 0){
                                if(!isFinishing()) {
                                    Glide.with(MasterMatrixDetailActivity.this)
                                            .asBitmap()
                                            .load(data.appCoverBImageUrl)
                                            .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                    loadBackgroundImage(resource);
                                                }
                                            });
                                }
                            }
                            // A null name shows as empty text here, but industryName and the title
                            // still receive the raw value.
                            lableNameTv.setText(data.industryName != null ? data.industryName : "");
                            industryName = data.industryName;
                            titleTv.setText(industryName);

                            titleTv.setTextColor(getResources().getColor(R.color.white));

                            // 处理展开/收缩功能
                            if (!TextUtils.isEmpty(data.industryIntroduce)) {
                                // Removes carriage returns, newlines and every space. For example,
                                // "A B\r\nC" becomes "ABC". The unmodified text is still what the
                                // details screen receives.
                                String content = data.industryIntroduce.replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", "");
                                lableContentTv.setText(content);

                                // 设置展开/收缩监听器
                                lableContentTv.setExpandListener(new MasterExpandableTextView.OnExpandListener() {
                                    @Override
                                    public void onExpand(MasterExpandableTextView view) {
                                        TextDetailsActivity.start(MasterMatrixDetailActivity.this, data.industryIntroduce);
                                    }

                                    @Override
                                    public void onCollapse(MasterExpandableTextView view) {
                                        TextDetailsActivity.start(MasterMatrixDetailActivity.this, data.industryIntroduce);
                                    }
                                });
                            } else {
                                lableContentTv.setText("");
                            }

                            // A null or empty expert list hides both banners. Otherwise
                            // setupExpertBanner chooses which banner to show.
                            if (data.expertList != null && data.expertList.size() != 0) {
                                setupExpertBanner(data.expertList);
                            } else {
                                banner.setVisibility(View.GONE);
                                banner2.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        System.out.println(e);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        detailDisposable = disposable;
                    }
                });
    }

    /**
     * Disposes any previous subscription and listens to every String posted on EventBus. Only
     * "login_success" triggers work: it re-selects the current tab, posts a refresh event, clears
     * the spinner and reloads the detail.
     */
    private void subscribeLoginEvent() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus
                .getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String event) {
                        if (TextUtils.equals(event, "login_success")) {
                            // 登录成功后刷新列表
                            if (mTabLayout != null) {
                                // 刷新当前页面列表
                                try {
                                    if (currentTab == 1) {
                                        mTabLayout.getTabAt(1).select();
                                    } else {
                                        mTabLayout.getTabAt(0).select();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                EventBus.getInstance().post(new ForumRefreshEvent(currentTab == 1, true));

                                if (mRefreshLayout != null) {
                                    mRefreshLayout.setRefreshing(false);
                                }
                            }

                            // 重新加载详情数据
                            loadDetail();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        loginDisposable = disposable;
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarParams(mClassroomToolbar);
        StatusBarUtils.setLightStatusBar(this, false);

        // Must come before setupRefresh and loadDetail, because both the fragments and the request
        // read industryId.
        industryId = getIntent().getStringExtra(KEY_INDUSTRY_ID);

        follow_tv.setVisibility(View.VISIBLE);

        setupRefresh();
        loadDetail();
        subscribeLoginEvent();

        // The state is matched by its enum name. "COLLAPSED" gets the white toolbar, dark text,
        // dark status bar icons and the compact follow button. Every other state gets the
        // transparent header and the expanded button.
        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                if (state.name().equals("COLLAPSED")) {
                    mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    titleTv.setText(industryName);
                    titleTv.setTextColor(getResources().getColor(R.color.gray_a200));
                    StatusBarUtils.setLightStatusBar(MasterMatrixDetailActivity.this, true);
                    backImg.setImageDrawable(getResources().getDrawable(R.drawable.ic_toolbar_back));
                    mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                    // 折叠状态，使用收缩版关注按钮
                    updateFollowButton(false);
                    fl.setBackgroundColor(getResources().getColor(R.color.white));

                } else {
                    fl.setBackgroundColor(getResources().getColor(R.color.color_f7f7f8));

                    mTabLayout.setBackgroundColor(getResources().getColor(R.color.color_f7f7f8));

                    titleTv.setText(industryName);
                    titleTv.setTextColor(getResources().getColor(R.color.white));

                    backImg.setImageDrawable(getResources().getDrawable(R.drawable.back_icon));

                    StatusBarUtils.setLightStatusBar(MasterMatrixDetailActivity.this, false);
                    mClassroomToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                    // 展开状态，使用展开版关注按钮
                    updateFollowButton(true);
                }
            }
        });

        // verticalOffset is 0 when the app bar is fully expanded and negative while it collapses.
        // For example, -10 disables refresh, so a pull only refreshes from the top.
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 当AppBar完全展开时才允许刷新
                if (mRefreshLayout != null) {
                    mRefreshLayout.setEnabled(verticalOffset >= 0);
                }
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 不使用滑动时的刷新控制
            }

            @Override
            public void onPageSelected(int position) {
                // 不在页面切换时控制刷新状态
            }

            // Dragging between pages disables refresh, so a sideways swipe is not taken as a pull.
            // Settling re-enables it regardless of the app bar offset. Idle changes nothing.
            @Override
            public void onPageScrollStateChanged(int state) {
                if (mRefreshLayout != null) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        mRefreshLayout.setEnabled(false); // 页面滑动时禁用刷新
                    } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        mRefreshLayout.setEnabled(true);  // 页面自动滑向目标位置时启用刷新
                    }
                }
            }
        });

        // Registers the ForumRefreshEvent listener that moves the selected tab.
        subscribeLoginEvents();
        // Sized last, after the layout and bindings are in place.
        setViewHeight(this);
    }

    /**
     * One expert uses banner2 and any other count uses banner. At most the first four experts are
     * shown. A click opens the full detail.expertList, not the trimmed list. For example, 6
     * experts show 4 slides, and a click passes all 6.
     */
    private void setupExpertBanner(List<IndustryDetail.ExpertInfo> list) {
        if (list == null) {
            return;
        }
        if (list.size() == 1){
            banner2.setVisibility(View.VISIBLE);
            banner.setVisibility(View.GONE);
        }else {
            banner2.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
        }
        List<IndustryDetail.ExpertInfo> data = list;
        if (list.size() > 4) {
            // subList returns a view of the original list, limited to indexes 0 to 3.
            data = list.subList(0, 4);
        }
        ExpertBannerAdapter adapter = new ExpertBannerAdapter(data, MasterMatrixDetailActivity.this);

        // Same check as above, so the banner that gets configured is the one that was made
        // visible.
        if (list.size() == 1){
            banner2
                    .addBannerLifecycleObserver(this)
                    .setAdapter(adapter)
                    .setIndicator(new RectangleIndicator(this))
                    .setIndicatorHeight(DensityUtils.dp2px(2.0f))
                    .setIndicatorWidth(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            if (adapter != null) {
                                TimeSpaceBullActivity.startActivity(MasterMatrixDetailActivity.this, detail.expertList, 1);
                            }
                        }
                    })
                    .start();
        }else {
            // Configured identically to banner2 apart from the target view. Each detail reload
            // gives it a fresh adapter.
            banner
                    .addBannerLifecycleObserver(this)
                    .setAdapter(adapter)
                    .setIndicator(new RectangleIndicator(this))
                    .setIndicatorHeight(DensityUtils.dp2px(2.0f))
                    .setIndicatorWidth(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(8.0f))
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(Object data, int position) {
                            if (adapter != null) {
                                TimeSpaceBullActivity.startActivity(MasterMatrixDetailActivity.this, detail.expertList, 1);
                            }
                        }
                    })
                    .start();
        }

    }

    @Override
    protected boolean hasToolbar() {
        // Returns false because this screen uses its own classroom_toolbar, which onCreate
        // configures with setToolbarParams.
        return false;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_details;
    }

    /**
     * Restyles a tab through its custom view, so a tab without one is skipped. On selection,
     * currentTab comes from the tab text: text equal to home_three gives 0, and any other text
     * gives 1.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        if (tab == null || tab.getCustomView() == null) return;

        TextView tabText = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);

        if (isSelected) {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
            tabText.setTextColor(getResources().getColor(R.color.gray_a200));
            if (tabText.getText().equals(getString(R.string.home_three))){
                currentTab = 0;
            }else {
                currentTab = 1;
            }

        } else {
            tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabText.setTextColor(getResources().getColor(R.color.gray_800));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Listens for ForumRefreshEvent, including the events this activity posts itself. It selects
     * the second tab when isExpertTab() is true and the first tab otherwise.
     */
    private void subscribeLoginEvents() {
        if (tabSwitchDisposable != null) {
            tabSwitchDisposable.dispose();
        }
        EventBus
                .getInstance()
                .toObservable(ForumRefreshEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<ForumRefreshEvent>() {
                    @Override
                    public void onNext(ForumRefreshEvent event) {
                        if (event != null && mTabLayout != null) {
                            if (event.isExpertTab()) {
                                mTabLayout.getTabAt(1).select();
                            } else {
                                mTabLayout.getTabAt(0).select();
                            }
                        }
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        super.onSubscribe(disposable);
                        tabSwitchDisposable = disposable;
                    }
                });
    }

    /**
     * Runs JumpUtil.processBitmap on the io scheduler and shows the result in the header image
     * through Glide. Any previous processing is disposed first, so only the newest cover is
     * applied.
     */
    private void loadBackgroundImage(Bitmap bitmap) {
        if (backgroundDisposable != null) {
            backgroundDisposable.dispose();
        }
        Observable.just(bitmap) /* 在子线程中处理图片 */
                .map(new Function<Bitmap,Bitmap>() {
                    @Override
                    public Bitmap apply(@NonNull Bitmap bitmap) throws Exception {
                        return JumpUtil.processBitmap(bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        // Stored so that the next call and onDestroy can cancel the processing.
                        backgroundDisposable = d;
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Bitmap args) {
                        Glide.with(MasterMatrixDetailActivity.this)
                                .load(args)
                                .placeholder(R.drawable.default_big)
                                .into(imageView);
                    }

                    // When processing fails, the unprocessed bitmap captured from the method
                    // argument is shown instead.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        Glide.with(MasterMatrixDetailActivity.this)
                                .load(bitmap)
                                .placeholder(R.drawable.default_big)
                                .into(imageView);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Disposes all four subscription fields. Follow requests are covered through detailDisposable,
     * which they overwrite.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundDisposable != null) {
            backgroundDisposable.dispose();
        }

        if (detailDisposable != null) {
            detailDisposable.dispose();
        }

        if (loginDisposable != null) {
            loginDisposable.dispose();
        }

        if (tabSwitchDisposable != null) {
            tabSwitchDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing reports the event together with the industry id.
        AnalyticsTracker.getInstance().trackEventWithId("2_102_matrix_type", industryId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming reports the same event name without the id.
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_matrix_type");
    }

    /**
     * Opens the web page for this industry id only when a network is available, and otherwise
     * shows a network-unavailable toast.
     */
    @OnClick(R.id.classify_tv)
    void onClickIndustryPars() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            WebviewActivity.start(this,industryId,1);
        } else {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
        }
    }
    /**
     * Sets the spacer height to the status bar height plus height_dp_23. The system
     * "status_bar_height" dimen is looked up by name. If it is missing or zero, dp_25 is used
     * instead. For example, a 63 px status bar plus a 69 px offset gives 132 px.
     */
    public void setViewHeight(Context context) {
        if (context == null) {
            return; // 上下文为空时直接返回
        }
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(resourceId);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_25);
        }

        // The cast requires the view's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.height = statusBarHeight + context.getResources().getDimensionPixelOffset(R.dimen.height_dp_23);
        view.setLayoutParams(layoutParams);
    }

}
