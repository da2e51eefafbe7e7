/*
 * Shows one user's profile: a collapsing header with avatar, name, school, gender, expert badge
 * and follow and fan counts, above three tabbed fragments in a ViewPager. onCreate reads the user
 * id from the intent, observes the view model's user info, requests it, listens for login events
 * on the event bus, observes follow changes and attaches the app bar scroll listeners. The first
 * non-null user info builds the tabs once, guarded by needsInit, and sets hasLoaded, so later
 * reloads only refresh the header. Comparing userId with the cached account id decides between
 * edit and follow buttons and picks the club fragment.
 */
package cn.elrotia.vocation.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.course.listener2.AppBarStateListener;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.fragment.OtherUserClubFragment;
import cn.elrotia.vocation.user.fragment.UserClubFragment;
import cn.elrotia.vocation.user.fragment.UserMasterMatrixFragment;
import cn.elrotia.vocation.user.fragment.UserSeaStarFragment;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.UserInfoViewModel;
import cn.elrotia.vocation.util.ActivityUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.PictureGridUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivity extends BaseViewModelActivity<UserInfoViewModel> {

    /**
     * The "user_id" extra key written here must match the key onCreate reads back into userId.
     */
    public static void startActivity(Context context, String userId) {
        Intent intent = new Intent(context, UserCenterActivity.class);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    @BindView(R.id.image_item)
    ImageView mUserAvatar;
    @BindView(R.id.association_top_bg)
    View mTopVew;
    @BindView(R.id.association_top_title_body_2)
    View mTopView;
    @BindView(R.id.toolbar_view)
    Toolbar mToolBar;
    @BindView(R.id.user_name)
    TextView mUserNumber;
    @BindView(R.id.item_follow_number)
    TextView mFollowNumber;
    @BindView(R.id.association_detail_bg)
    ImageView mDetailTopBg;
    @BindView(R.id.association_tab)
    TabLayout mAssociationTab;
    @BindView(R.id.association_bar)
    AppBarLayout mAppbar;
    @BindView(R.id.item_school)
    TextView mUserSchool;
    @BindView(R.id.user_attention)
    TextView mUserAttention;
    @BindView(R.id.item_fans_number)
    TextView mFansNumber;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.association_bar_view)
    View mDetailBarView;
    @BindView(R.id.user_title_tv)
    TextView mTitleTv;
    @BindView(R.id.user_gender)
    ImageView mUserGender;
    @BindView(R.id.item_fans_line)
    View mFansLine;
    @BindView(R.id.user_big_cattle)
    ImageView mUserBigCattle;
    @BindView(R.id.user_top_bg)
    ConstraintLayout mUserTopBg;
    @BindView(R.id.user_attention_top)
    TextView mUserAttentionTop;
    @BindView(R.id.item_follow_tv)
    TextView mFollowTv;
    @BindView(R.id.item_fans_tv)
    TextView mFansTv;
    @BindView(R.id.club_back_img)
    ImageView backImg;

    /**
     * Created in setupTabs; it also supplies the custom tab views that updateTabStyle styles.
     */
    private CollectPagerAdapter pagerAdapter;
    private String userId;
    private UserInfo userInfo;
    /**
     * Stays true until the first user info arrives, so setupTabs runs at most once; the login
     * handler clears it early when the page has already loaded.
     */
    private boolean needsInit = true;
    /**
     * Holds the login event subscription so it can be disposed before re-subscribing and in
     * onDestroy.
     */
    private Disposable disposable;
    /**
     * Set together with the first tab build; onResume and the login handler use it to tell a first
     * load from a refresh.
     */
    private boolean hasLoaded = false;

    /**
     * Titles and fragments are added in the same order (posts, Q&A, club dynamics), because the
     * adapter pairs them by index.
     */
    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.user_center_post));
        titles.add(getString(R.string.user_center_qa));
        titles.add(getString(R.string.user_center_club_dynamic));

        UserSeaStarFragment fragment1 = UserSeaStarFragment.newInstance(userId);
        UserMasterMatrixFragment fragment2 = UserMasterMatrixFragment.createWithUserId(userId);

        fragments.add(fragment1);
        fragments.add(fragment2);

        // The third tab depends on whose profile this is: the signed-in user's own profile gets
        // UserClubFragment, anyone else OtherUserClubFragment.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            UserClubFragment fragment3 = UserClubFragment.newInstanceForUser(userId);
            fragments.add(fragment3);
        } else {
            OtherUserClubFragment fragment3 = OtherUserClubFragment.newInstanceForUser(userId);
            fragments.add(fragment3);
        }

        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        // The limit equals the tab count (3), so every page stays alive and is not rebuilt when
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(pagerAdapter);
        mAssociationTab.setupWithViewPager(mViewPager);

        // 初始化选项卡样式
        for (int i = 0; i < mAssociationTab.getTabCount(); i++) {
            // Replaces each default tab view with the adapter's custom view; updateTabStyle
            // expects the tab_text and indicator views inside it.
            TabLayout.Tab tab = mAssociationTab.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createClubTabView(i));
            }
        }

        mAssociationTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();

                // Passing false jumps straight to the page without the smooth scroll animation.
                mViewPager.setCurrentItem(position, false);

                updateTabStyle(tab, true, position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(tab, false, position);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // 重新选择事件
            }
        });

        // 手动设置初始选中状态
        TabLayout.Tab firstTab = mAssociationTab.getTabAt(0);
        // This listener is added after setupWithViewPager has already selected tab 0, so it never
        // hears that first selection; the selected style is applied by hand here.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0, false);
        }
        updateTabStyle(firstTab, true, 0);
    }


    /**
     * Attaches two offset listeners: one fades views continuously with the scroll, the other
     * switches visibility when the collapsed state changes.
     */
    private void setupAppBarListener() {
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // 确保appbar对象不为null，避免NullPointerException
                if (appBarLayout != null) {
                    // 获取总滚动范围，Math.abs用于确保范围的值是正数
                    float range = Math.abs(appBarLayout.getTotalScrollRange());
                    // 获取当前的偏移量，同样取绝对值，保证是正数
                    float offset = Math.abs(verticalOffset);
                    // 确保总滚动范围大于0，避免除以0的错误
                    if (range > 0) {
                        // 计算渐变的透明度值，注意这里计算的是从展开到折叠的进度
                        float headerAlpha = Math.abs(range - offset) / range;
                        // headerAlpha fades the expanded header out and titleAlpha fades the collapsed
                        // title and follow button in. Example: range 300 and offset 75 give headerAlpha
                        // 0.75 and titleAlpha 0.25.
                        float titleAlpha = offset / range;
                        // 设置顶部背景的透明度
                        mUserTopBg.setAlpha(headerAlpha);
                        mTitleTv.setAlpha(titleAlpha);
                        mUserAttention.setAlpha(titleAlpha);
                    }
                }
            }
        });


        // The enum is matched by its name "COLLAPSED"; every other state is handled as expanded,
        // which shows the large header and its follow button and hides the bar view.
        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                try {
                    if (state.name().equals("COLLAPSED")) {
                        mUserTopBg.setVisibility(View.GONE);
                        mDetailBarView.setVisibility(View.VISIBLE);
                        mUserAttentionTop.setVisibility(View.GONE);
                        // When collapsed, the small follow button appears only on another user's
                        // profile, since a user cannot follow themselves.
                        if (TextUtils.equals(userId, UserCache.getAccountId())) {
                            mUserAttention.setVisibility(View.GONE);
                        } else {
                            mUserAttention.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mUserTopBg.setVisibility(View.VISIBLE);
                        mUserAttention.setVisibility(View.GONE);
                        mUserAttentionTop.setVisibility(View.VISIBLE);
                        mDetailBarView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies follow results from the view model, but only when they concern the user shown here,
     * by comparing uid values.
     */
    private void observeFollowState() {
        getViewModel().getFollowLiveData().observe(this, new Observer<UserBrief>() {
            @Override
            public void onChanged(UserBrief userBrief) {
                if (userBrief != null && userInfo != null && TextUtils.equals(userBrief.uid, userInfo.uid)) {

                    if (userInfo != null) {
                        // The fan count changes only when the status really differs. Status 2
                        // counts as an unfollow and subtracts one, any other new status adds one.
                        // Example: 10 fans, status becomes 2, fansCount 9.
                        if (userInfo.followStatus != userBrief.followStatus && mFansNumber != null) {
                            userInfo.fansCount = userBrief.followStatus == 2 ? userInfo.fansCount - 1 : userInfo.fansCount + 1;
                            // 显示时不低于0
                            mFansNumber.setText(String.valueOf(userInfo.fansCount < 0 ? 0 : userInfo.fansCount));
                        }

                        // Stored so the next click passes the current status to toggleFollow.
                        userInfo.followStatus = userBrief.followStatus;
                    }
                    // Both buttons, in the collapsed bar and in the expanded header, are refreshed
                    // so they stay in step.
                    UserViewHelper.getInstance().setFollowButtonState(UserCenterActivity.this, userBrief.followStatus, userBrief.uid, mUserAttention, true);
                    UserViewHelper.getInstance().setFollowButtonStateAlt(UserCenterActivity.this, userBrief.followStatus, userBrief.uid, mUserAttentionTop, true);
                }
            }
        });
    }

    /**
     * Disposes any earlier subscription first, so repeated calls never leave two listeners
     * reloading the page.
     */
    private void subscribeLoginEvent() {
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String s) {
                        // Only the "login_success" event matters; other strings on the bus are
                        // ignored.
                        if (TextUtils.equals(s, "login_success")) {
                            if (!isDestroyed()) {
                                // After the first load the tabs already exist, so needsInit is
                                // cleared to make the reload refresh only the header. Before it,
                                // needsInit stays true and the coming result still builds the
                                // tabs.
                                if (hasLoaded) {
                                    needsInit = false;
                                }
                                loadUserInfo();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the handle so onDestroy and a later subscribeLoginEvent can
                        // dispose it.
                        disposable = d;
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the header and toolbar get top padding equal to the status bar height,
        // so their content starts below the status bar.
        LightStatusBarUtils.setLightStatusBar(this, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            mTopView.setPadding(0, statusBarHeight, 0, 0);
            mToolBar.setPadding(0, statusBarHeight, 0, 0);
        }
        // Can be null if the extra is missing; TextUtils.equals still compares it safely with the
        // account id.
        userId = getIntent().getStringExtra("user_id");

        // Hides the follow button for the user's own profile before any data arrives, so it never
        // flashes.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            mUserAttention.setVisibility(View.GONE);
        }

        // The observer is registered before the load request, and the login and follow listeners
        // follow, all in onCreate.
        observeUserInfo();
        loadUserInfo();
        subscribeLoginEvent();
        observeFollowState();
        setupAppBarListener();
    }

    @Override
    protected void onDestroy() {
        // Ends the login event subscription so it cannot call loadUserInfo on a destroyed
        // activity.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the user's own profile is refreshed, which picks up edits made in UserInfoActivity.
        // hasLoaded is still false on the first resume, so this does not repeat the load from
        // onCreate.
        if (hasLoaded && TextUtils.equals(UserCache.getAccountId(), userId)) {
            loadUserInfo();
        }
    }

    /**
     * A null tab or a tab without a custom view is skipped; selected tabs get bold text and a
     * visible indicator, unselected ones normal text and a hidden indicator.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected, int position) {
        if (tab != null && tab.getCustomView() != null) {
            TextView tvTab = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);

            if (isSelected) {
                // 选中样式：加粗，有下划线
                tvTab.setTextColor(getResources().getColor(R.color.gray_a200));
                tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicator.setVisibility(View.VISIBLE);
            } else {
                // 未选中样式：常规字体，无下划线
                tvTab.setTextColor(getResources().getColor(R.color.gray_800));
                tvTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_user_center;
    }

    @Override
    public UserInfoViewModel createViewModel() {
        return new ViewModelProvider(this).get(UserInfoViewModel.class);
    }

    /**
     * Each non-null user info refreshes the whole header and keeps a reference for click handlers
     * and follow updates; null values are ignored.
     */
    private void observeUserInfo() {
        getViewModel().getUserExtra().observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                if (userInfo != null) {
                    UserCenterActivity.this.userInfo = userInfo;

                    // On the user's own profile the large button becomes an "edit info" button
                    // with an icon, and onClickAttentionTop then opens the editor instead of
                    // toggling follow.
                    if (TextUtils.equals(userId, UserCache.getAccountId())) {
                        mUserAttention.setVisibility(View.GONE);

                        mUserAttentionTop.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ffffff_15));
                        mUserAttentionTop.setText(getString(R.string.user_edit_info));
                        mUserAttentionTop.setTextColor(getResources().getColor(R.color.color_ffffff));
                        mUserAttentionTop.setCompoundDrawablesRelativeWithIntrinsicBounds(getApplicationContext().getResources().getDrawable(R.mipmap.ic_user_edit_info), null, null, null);
                    } else {
                        UserViewHelper.getInstance().setFollowButtonStateAlt(UserCenterActivity.this, userInfo.followStatus, userInfo.uid, mUserAttentionTop, true);
                        UserViewHelper.getInstance().setFollowButtonState(UserCenterActivity.this, userInfo.followStatus, userInfo.uid, mUserAttention, true);
                    }

                    // Counts come from the server values here, formatted by NumberFormatUtil;
                    // observeFollowState later adjusts fansCount locally.
                    mFansNumber.setText(NumberFormatUtil.formatLongCount(userInfo.fansCount));
                    mFollowNumber.setText(NumberFormatUtil.formatLongCount(userInfo.followCount));
                    UserViewHelper.getInstance().loadAvatarOrDefault(UserCenterActivity.this, userInfo.avatar, mUserAvatar);
                    mUserNumber.setText(userInfo.name);
                    mTitleTv.setText(userInfo.name);

                    // INVISIBLE rather than GONE keeps the school line's space, so the header
                    // layout does not shift.
                    if (TextUtils.isEmpty(userInfo.schoolName)) {
                        mUserSchool.setVisibility(View.INVISIBLE);
                    } else {
                        mUserSchool.setVisibility(View.VISIBLE);
                        mUserSchool.setText(userInfo.schoolName);
                    }

                    if (UserCenterActivity.this.userInfo.expert) {
                        mUserBigCattle.setVisibility(View.VISIBLE);
                    } else {
                        mUserBigCattle.setVisibility(View.GONE);
                    }

                    // A null sex hides the icon; 0 shows the female icon and any other value the
                    // male one.
                    if (userInfo.sex != null) {
                        mUserGender.setVisibility(View.VISIBLE);
                        if (userInfo.sex == 0) {
                            mUserGender.setImageResource(R.mipmap.ic_gender_female); // Female
                        } else {
                            mUserGender.setImageResource(R.mipmap.ic_gender_male); // Male
                        }
                    } else {
                        mUserGender.setVisibility(View.GONE); // Hide gender icon if sex is unknown
                    }

                    // Only the first arrival builds the tabs and marks the page as loaded; later
                    // arrivals skip this block.
                    if (needsInit) {
                        needsInit = false;
                        hasLoaded = true;
                        setupTabs();
                    }
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void loadUserInfo() {
        // Starts the request only; the result comes back through the getUserExtra LiveData
        // observed in observeUserInfo.
        getViewModel().loadUserExtra(userId);
    }

    @OnClick(R.id.user_attention)
    void onClickAttention() {
        // Clicks before the first user info arrives do nothing. The current followStatus goes to
        // the view model, and the result returns through the follow LiveData.
        if (userInfo != null) {
            getViewModel().toggleFollow(this, userInfo.uid, userInfo.followStatus);
        }
    }

    @OnClick(R.id.user_attention_top)
    void onClickAttentionTop() {
        // The same button edits the user's own info (opening UserInfoActivity with argument 1) or
        // toggles follow for another user.
        if (TextUtils.equals(userId, UserCache.getAccountId())) {
            UserInfoActivity.start(this, 1);
        } else {
            if (userInfo != null) {
                getViewModel().toggleFollow(this, userInfo.uid, userInfo.followStatus);
            }
        }
    }

    @OnClick({R.id.association_cancel_2, R.id.club_back_img})
    void onClickBack() {
        finish();
    }

    @OnClick({R.id.item_follow_tv, R.id.item_follow_number})
    void onClickFollow() {
        // If ensureLoggedIn returns false, the click does nothing and the follow list does not
        // open.
        if (!LoginUtils.ensureLoggedIn(this)) return;
        FollowListActivity.startActivity(this, userId);
    }

    @OnClick({R.id.item_fans_tv, R.id.item_fans_number})
    void onClickFans() {
        // Same login check as the follow list, then the fan list for the shown userId.
        if (!LoginUtils.ensureLoggedIn(this)) return;
        FansActivity.startActivity(this, userId);
    }

    /**
     * Returns false, so swipe-back is off for this screen.
     */
    protected boolean isSwipeBackEnabled() {
        return false;
    }


    @OnClick(R.id.image_item)
    void onClickHeader() {
        // Wraps the avatar path in a one-item LocalMedia list and previews it from index 0; the
        // preview is skipped once the activity is destroyed.
        if (userInfo != null) {
            ArrayList<LocalMedia> list = new ArrayList<>();
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(userInfo.avatar);
            list.add(localMedia);
            if (ActivityUtil.isDestroyed(this)) {
                return;
            }
            // Any exception from opening the preview is caught and printed, so a failed preview
            // does not crash the page.
            try {
                PictureGridUtils.openPicturePreview(
                        this, 0, list, PictureSelectionConfig.windowAnimationStyle.activityPreviewEnterAnimation,
                        R.mipmap.ic_mine_new
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
