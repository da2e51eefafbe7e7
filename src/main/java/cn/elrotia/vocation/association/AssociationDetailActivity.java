/*
 * Shows the detail screen of one association, identified by the id in the launching intent.
 * onCreate fetches the item through AssociationRepository, subscribes to two EventBus streams and
 * watches the app bar collapsing. The first successful fetch builds a three-tab pager (home, show,
 * member); later reloads only refresh the header and the bottom action area. updateBottomViews
 * decides the bottom buttons from the loaded association's identityType and the current tab. The
 * click handlers route to other activities by that identityType. Every subscription is held in a
 * Disposable field, replaced on each new subscribe and disposed in onDestroy.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.fragment.AssociationDetailHomeFragment;
import cn.elrotia.vocation.association.fragment.AssociationDetailMemberFragment;
import cn.elrotia.vocation.association.fragment.AssociationDetailShowFragment;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.listener2.AppBarStateListener;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.CustomDialog;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Screen for one association: a collapsing header with logo, name, school and member count, a
 * tabbed pager, and bottom buttons whose content depends on the viewer's identityType.
 */
public class AssociationDetailActivity extends NavBaseActivity {

    @BindView(R.id.title_tv)
    TextView mEmptyTitleTv;
    @BindView(R.id.hint)
    TextView mHint;
    @BindView(R.id.item_name)
    TextView mAssociationName;
    @BindView(R.id.item_school)
    TextView mAssociationSchool;
    @BindView(R.id.item_member_number)
    TextView mAssociationMemberNumber;
    @BindView(R.id.image_item)
    ImageView mAssociationLogo;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.association_tab)
    TabLayout mAssociationTab;
    @BindView(R.id.club_detail_empty)
    View mClubEmptyBody;
    @BindView(R.id.association_bottom_body)
    LinearLayout mBottomBody;
    @BindView(R.id.association_manager)
    TextView mAssociationManager;
    @BindView(R.id.right_img)
    ImageView mEmptyRightImg;
    @BindView(R.id.association_detail_bg)
    ImageView mDetailTopBg;


    @BindView(R.id.association_bar)
    AppBarLayout mAppbar;
    @BindView(R.id.association_manager_2)
    ConstraintLayout mManager;
    @BindView(R.id.title_body)
    View viewTop;
    @BindView(R.id.club_title_tv)
    TextView mTitleTv;
    @BindView(R.id.club_right_img)
    ImageView mMoreImg;
    @BindView(R.id.association_bar_view)
    View mDetailBarView;
    @BindView(R.id.club_back_img)
    ImageView backImg;
    @BindView(R.id.association_top_title_body_2)
    View mTopView;
    @BindView(R.id.toolbar_view)
    Toolbar mToolBar;
    @BindView(R.id.study_circle_create)
    ImageView mCreateBody;
    @BindView(R.id.association_top_bg)
    View mTopVew;
    @BindView(R.id.association_qr)
    ConstraintLayout mAssociationQr;

    /**
     * Built once in setupViewPager; createClubTabView on it supplies each tab's custom view.
     */
    private CollectPagerAdapter pagerAdapter;

    /**
     * Handle of the current detail request, so loadDetail can cancel a request still running
     * before starting the next, and onDestroy can cancel the last one.
     */
    private Disposable detailDisposable;
    /**
     * Subscription to Category events from subscribeLoginEvents, replaced on each call and
     * disposed in onDestroy.
     */
    private Disposable busDisposable3;
    /**
     * Request that clears the manager red dot in onClickManager; a second click cancels the
     * previous request.
     */
    private Disposable managerDisposable;
    /**
     * Subscription to String events from observeLoginEvent.
     */
    private Disposable loginDisposable;

    /**
     * Read from the "association_id" extra in onCreate before the first loadDetail. It is passed
     * unchanged to the repository, the fragments and every launched activity.
     */
    private String associationId;
    /**
     * Null until the first detail arrives, so every reader checks for null first. Each successful
     * load replaces it.
     */
    private AssociationItem association;

    @BindView(R.id.manager_red_circle)
    View mManagerCircleRed;

    /**
     * True until a reload is requested after a successful load; while true, the next loaded item
     * builds the pager.
     */
    private boolean needSetupTabs = true;
    /**
     * Set after any successful load; observeLoginEvent uses it to decide whether a login reload
     * may skip building the pager.
     */
    private boolean detailLoaded = false;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_association_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Position is the pager index: 0 home, 1 show, 2 member. Home shows the bottom area by
     * identityType. Show only offers the create button, and only to joined users. Any other
     * position hides both. Example: identityType 1 with isNews true on tab 0 shows the bottom
     * body, an enabled manager button, the second manager entry and its red dot.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void updateBottomViews(int position) {
        switch (position) {
            case 0:
                if (null != mBottomBody && association != null) {
                    // 按身份类型设置底部按钮
                    switch (association.identityType) {
                        case 1:
                        case 2:// 可管理社群的身份
                            mAssociationManager.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ffffff_ec4565_30));
                            mAssociationManager.setTextColor(getResources().getColor(R.color.color_ca4b61));
                            if (mAssociationManager != null && mManager != null) {
                                mBottomBody.setVisibility(View.VISIBLE);
                                mAssociationManager.setVisibility(View.VISIBLE);
                                mAssociationManager.setEnabled(true);
                                // Only identityType 1 gets the second manager entry and its red
                                // dot; identityType 2 gets the manager button alone.
                                if (association.identityType == 1) {
                                    mManager.setVisibility(View.VISIBLE);
                                    if (association.isNews){
                                        mManagerCircleRed.setVisibility(View.VISIBLE);
                                    }else {
                                        mManagerCircleRed.setVisibility(View.GONE);
                                    };
                                } else {
                                    mManager.setVisibility(View.GONE);
                                }
                            }
                            break;
                        // Type 4 gets a join button with no manager entry; verify decides whether
                        // it is clickable.
                        case 4:// 显示加入按钮
                            if (mManager != null && mAssociationManager != null) {
                                mBottomBody.setVisibility(View.VISIBLE);
                                mAssociationManager.setVisibility(View.VISIBLE);
                                mManager.setVisibility(View.GONE);
                            }
                            if (mAssociationManager != null) {
                                // When verify is true the button is disabled and shows the
                                // association_join_1 text in blue. Otherwise it is an enabled
                                // association_join button in white on a red background.
                                if (association.verify) {
                                    mAssociationManager.setEnabled(false);
                                    mAssociationManager.setTextColor(getResources().getColor(R.color.color_207dd4));
                                    mAssociationManager.setBackground(getResources().getDrawable(R.drawable.rectangle_round_207dd4_30));
                                    mAssociationManager.setText(getString(R.string.association_join_1));
                                } else {
                                    mAssociationManager.setEnabled(true);
                                    mAssociationManager.setText(getString(R.string.association_join));
                                    mAssociationManager.setBackground(getResources().getDrawable(R.drawable.rectangle_round_ca4b61_30));
                                    mAssociationManager.setTextColor(getResources().getColor(R.color.color_ffffff));
                                }
                            }
                            break;
                        // Any other identityType, 3 included, shows no bottom buttons on the home
                        // tab.
                        default:
                            mBottomBody.setVisibility(View.GONE);
                            break;
                    }
                }
                if (mCreateBody != null) {
                    mCreateBody.setVisibility(View.GONE);
                }
                break;
            // The show tab never shows the bottom body; the create button appears only when
            // association.join is true. If association is still null, the create button keeps its
            // previous state.
            case 1:
                if (association != null && association.join) {
                    if (mCreateBody != null) {
                        mCreateBody.setVisibility(View.VISIBLE);
                    }
                }
                if (mBottomBody != null) {
                    mBottomBody.setVisibility(View.GONE);
                }
                break;
            default:
                if (mCreateBody != null) {
                    mCreateBody.setVisibility(View.GONE);
                }
                if (mBottomBody != null) {
                    mBottomBody.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Only reached from the detail error handler. It shows the server message in the empty view
     * and leaves the pager and header as they are.
     */
    private void showEmptyView(String string) {
        if (null != mHint) {
            mHint.setText(string);
        }
        if (null != mClubEmptyBody) {
            mClubEmptyBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the association by associationId and applies it to the screen. It runs at start, after
     * a login_success event and after a Category event of type 16. The previous request is
     * disposed first, so only the latest request can update the views.
     */
    @SuppressLint("CheckResult")
    private void loadDetail() {
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        AssociationRepository.getInstance().fetchItem(associationId)
                .subscribe(new CommonSubscriber<AssociationItem>() {

                    @Override
                    public void onNext(@NonNull AssociationItem item) {
                        AssociationDetailActivity.this.association = item;

                        // needSetupTabs turns false only for reloads after a successful load.
                        // setupViewPager would create new fragments and add one more tab listener
                        // on each call, so reloads only refresh the header, the bottom views and
                        // the association field.
                        if (needSetupTabs) {
                            // 初始化viewpager数据
                            setupViewPager(item.introductionUrl, association.identityType);
                        } else if (null != mViewPager) {
                            // The create button is hidden before the bottom views are
                            // recalculated. updateBottomViews shows it again only on tab 1 when
                            // the user has joined.
                            if (null != mCreateBody) {
                                mCreateBody.setVisibility(View.GONE);
                            }
                            updateBottomViews(mViewPager.getCurrentItem());
                        }

                        // Set in both branches, so a later login reload knows the pager already
                        // exists.
                        detailLoaded = true;

                        // 设置背景
                        if (null != mDetailTopBg) {
                            UserViewHelper.getInstance().loadAvatar(AssociationDetailActivity.this,
                                    mDetailTopBg, item.logoUrl);
                        }
                        // 展示logo
                        if (null != mAssociationLogo) {
                            UserViewHelper.getInstance().loadRoundedImageWithRing(AssociationDetailActivity.this,
                                    mAssociationLogo,
                                    item.logoUrl,
                                    R.drawable.default_big,
                                    (int) getResources().getDimension(R.dimen.size_dp_5));

                        }
                        // 展示名称
                        if (null != mAssociationName) {
                            mAssociationName.setText(item.name);
                        }
                        // 设置学校
                        if (null != mAssociationSchool) {
                            mAssociationSchool.setText(item.schoolName);
                        }
                        // 设置成员
                        if (null != mAssociationMemberNumber) {
                            // An empty or null memberCount is shown as "1" rather than as a blank
                            // count.
                            if (TextUtils.isEmpty(item.memberCount)) {
                                mAssociationMemberNumber.setText(getString(R.string.association_join_number, "1"));
                            } else {
                                mAssociationMemberNumber.setText(getString(R.string.association_join_number, item.memberCount));
                            }
                        }
                        // The more image (given the quit icon in onCreate) is visible only for
                        // identityType 2 and 3. Every other type hides it on each load.
                        if (null != mMoreImg) {
                            switch (item.identityType) {
                                case 2:
                                case 3:
                                    mMoreImg.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    mMoreImg.setVisibility(View.GONE);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only HTTP errors carry a response; any other throwable goes straight to
                        // the default handler.
                        Response<?> response = e instanceof HttpException ? ((HttpException) e).response() : null;
                        ErrorResponse errorResponse = null;
                        if (null != response && null != response.errorBody()) {
                            try {
                                // If the error body cannot be converted, errorResponse stays null
                                // and the default handler takes over.
                                errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                        }
                        // The error code "x300002" is handled by showing the server's msg in the
                        // empty view. All other codes, and errors without a parsed body, go to
                        // CommonSubscriber's onError.
                        if (null != errorResponse && TextUtils.equals("x300002", errorResponse.error)) {
                            showEmptyView(errorResponse.msg);
                            return;
                        }
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);

                        // Stored after super so loadDetail and onDestroy can cancel this request.
                        detailDisposable = d;
                    }
                });
    }

    // 设置viewpager
    private void setupViewPager(String introductionUrl, int identityType) {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.association_main));
        titles.add(getString(R.string.association_show));
        titles.add(getString(R.string.association_member));
        // fragments初始化
        Bundle bundleMain = new Bundle();
        bundleMain.putString(AssociationDetailHomeFragment.introductionUrlKey, introductionUrl);
        AssociationDetailHomeFragment fragment1 = AssociationDetailHomeFragment.newInstance(bundleMain);

        Bundle bundle = new Bundle();
        bundle.putString("association_id", associationId);
        bundle.putSerializable("association_bean", association);

        AssociationDetailShowFragment fragment2 = AssociationDetailShowFragment.newInstance(bundle);
        AssociationDetailMemberFragment fragment3 = AssociationDetailMemberFragment.newInstance(bundle);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragments, titles);

        // viewpager && tablayout 关联
        mViewPager.setOffscreenPageLimit(titles.size());
        mViewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter titles, so the custom tab views can
        // only be set after this call.
        mAssociationTab.setupWithViewPager(mViewPager);
        for (int i = 0; i < mAssociationTab.getTabCount(); i++) {
            TabLayout.Tab tab = mAssociationTab.getTabAt(i);
            if (null != tab) {
                tab.setCustomView(pagerAdapter.createClubTabView(i));
            }
        }
        // A selected tab switches the page without animation and restyles it, which also
        // recalculates the bottom views for that position. Reselecting does nothing.
        mAssociationTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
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
            }
        });

        // identityType 3 opens on the show tab (index 1); every other type opens on the home tab.
        int index = 0;
        if (identityType == 3) {
            index = 1;
        }

        TabLayout.Tab tab = mAssociationTab.getTabAt(index);

        if (null != mViewPager) {
            mViewPager.setCurrentItem(index, false);
        }

        // Called directly because tab 0 is already selected after setupWithViewPager, so no
        // selection event would style it or set its bottom views.
        updateTabStyle(tab, true, index);
    }

    /**
     * Reloads the detail when the String event "login_success" arrives, so identity-dependent
     * views follow the new account. If a load already succeeded, the pager is kept. Otherwise
     * needSetupTabs stays true and this reload builds it.
     */
    private void observeLoginEvent() {
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String s) {
                        // The isDestroyed guard keeps a late event from reloading into a finished
                        // activity; the RequiresApi annotation is there because isDestroyed needs
                        // API 17.
                        if (TextUtils.equals(s, "login_success")
                                && !isDestroyed()) {
                            if (detailLoaded) {
                                needSetupTabs = false;
                            }
                            loadDetail();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
    }

    /**
     * Restyles one tab and refreshes the bottom views for its position. It does nothing, bottom
     * views included, when the tab or its custom view is null. The custom view from
     * createClubTabView must contain R.id.tab_text and R.id.indicator.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean select, int position) {
        if (null != tab && null != tab.getCustomView()) {
            updateBottomViews(position);
            // 不使用tab.getText。因为设置customView, 在代码中设置tab.text 是不显示的，需要动态更新文字。
            TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
            View indicator = tab.getCustomView().findViewById(R.id.indicator);
            // The selected tab gets bold text in gray_a200 with its indicator shown. The
            // unselected tab's indicator is INVISIBLE rather than GONE, so the tab keeps its
            // height.
            if (select) {
                // 选中tab
                textView.setTextColor(getResources().getColor(R.color.gray_a200));
                // 选中 粗体
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicator.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(getResources().getColor(R.color.gray_800));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicator.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Handles Category events by type2. Type 1 fully expands the app bar, 12 or 18 closes the
     * screen, and 16 reloads the detail while keeping the pager. Other values, such as the 19
     * posted by onClickManager, are ignored here.
     */
    private void subscribeLoginEvents() {
        if (busDisposable3 != null) {
            busDisposable3.dispose();
        }
        EventBus.getInstance()
                .toObservable(Category.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Category>() {
                    @Override
                    public void onNext(@NonNull Category category) {
                        int type2 = category.getType2();
                        if (category.getType2() == 1) {
                            // 展开顶部栏
                            CoordinatorLayout.LayoutParams appBarParams = (CoordinatorLayout.LayoutParams) mAppbar.getLayoutParams();
                            CoordinatorLayout.Behavior behavior = appBarParams.getBehavior();
                            if (behavior instanceof AppBarLayout.Behavior) {
                                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                                // An offset of 0 is the fully expanded position; a collapsed bar
                                // has a negative offset, so resetting to 0 expands it.
                                if (topAndBottomOffset != 0) {
                                    appBarLayoutBehavior.setTopAndBottomOffset(0);
                                }
                            }
                        } else if (12 == type2 || 18 == type2) {
                            // 关闭当前页面
                            finish();
                        } else if (16 == type2) {
                            // 重新加载详情
                            needSetupTabs = false;
                            loadDetail();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        busDisposable3 = d;
                    }
                });
    }

    /**
     * Entry point for other screens; the id goes under "association_id", which onCreate reads
     * back.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, AssociationDetailActivity.class);
        intent.putExtra("association_id", id);
        context.startActivity(intent);
    }

    /**
     * Requires a logged-in, online user. Types 1 and 2 open the manager screen with their
     * identityType. Every other type opens the apply screen. Nothing happens before the detail has
     * loaded.
     */
    @OnClick(R.id.association_manager)
    void onClickAssociationManager() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }

        if (null != association) {
            switch (association.identityType) {
                case 1:
                case 2:// 可管理社群的身份
                    AssociationManagerActivity.startActivity(this, associationId, association.identityType);
                    break;
                default:
                    ApplyAssociationActivity.startActivity(this, associationId);
                    break;
            }
        }
    }

    /**
     * Both the empty-state back button and the header back button close the screen.
     */
    @OnClick({R.id.back_img, R.id.club_back_img})
    void onClickBack() {
        finish();
    }

    /**
     * Opens the create screen for this association after the login and online check.
     */
    @OnClick(R.id.study_circle_create)
    void onClickCreate() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        ClubStyleCreateActivity.start(this, associationId);
    }

    /**
     * Opens the approval manager, then clears the red dot on the server. On success it hides the
     * dot, sets isNews to false so a later updateBottomViews does not show it again, and posts
     * Category 19. Errors are ignored, so the dot stays until the next load.
     */
    @OnClick(R.id.association_manager_2)
    void onClickManager() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        ClubApprovalManagerActivity.startActivity(this, associationId);
        //消除小红点提醒
        if (managerDisposable != null) {
            managerDisposable.dispose();
        }
        AssociationRepository.getInstance().cancelRecord(associationId)
                .subscribe(new CommonSubscriber<Object>() {

                    @Override
                    public void onNext(@NonNull Object state) {
                        if (null != mManagerCircleRed) {
                            mManagerCircleRed.setVisibility(View.GONE);
                        }
                        if (null != association) {
                            association.isNews = false;
                        }
                        EventBus.getInstance().post(new Category(19, "", ""));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        managerDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * After a confirm in the type 6 dialog, pushMessage is called with this association and the
     * current account. On success the screen closes, AssociationHomeActivity opens and a Category
     * 16 event is posted for other screens to refresh.
     */
    @OnClick(R.id.club_right_img)
    void onClickMore() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        CustomDialog customDialog = new CustomDialog(6);
        customDialog.setConfirmListener(new CustomDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AssociationRepository.getInstance()
                        .pushMessage(associationId, UserCache.getAccountId())
                        .subscribe(new CommonSubscriber<Object>() {
                            @Override
                            public void onNext(@NonNull Object state) {
                                finish();
                                AssociationHomeActivity.startActivity(AssociationDetailActivity.this);
                                // 通知其他界面刷新数据
                                EventBus.getInstance().post(new Category(16, "", ""));
                            }
                        });
            }
        });
        // The dialog is shown through the support fragment manager under the tag "mdf".
        customDialog.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * Opens the code screen; identityType falls back to 0 when the detail has not loaded yet.
     */
    @OnClick(R.id.association_qr)
    void onClickQr() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        int identityType = 0;
        if (null != association) {
            identityType = association.identityType;
        }
        AssociationCodeActivity.startActivity(this, associationId, identityType);
    }

    @Override
    protected void onCreate(Bundle onSaveState) {
        super.onCreate(onSaveState); //状态栏黑色模式
        LightStatusBarUtils.setLightStatusBar(this, false);
        // On Lollipop and later the top views are padded, and viewTop is given a top margin, by
        // the status bar height so their content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            mTopView.setPadding(0, statusBarHeight, 0, 0);
            mToolBar.setPadding(0, statusBarHeight, 0, 0);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) viewTop.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            viewTop.setLayoutParams(layoutParams);
        }
        mEmptyRightImg.setVisibility(View.GONE);
        mEmptyTitleTv.setText(getString(R.string.association_detail));
        mMoreImg.setImageResource(R.mipmap.ic_club_quit);
        mMoreImg.setVisibility(View.GONE);
        // associationId must be read before loadDetail, which passes it to the repository.
        associationId = getIntent().getStringExtra("association_id");
        loadDetail();
        subscribeLoginEvents();
        observeLoginEvent();
        // When the bar reaches COLLAPSED, the association name moves into the compact title and
        // the header details are hidden. Any other state restores the header and clears the title.
        // The state is compared by its enum name string.
        mAppbar.addOnOffsetChangedListener(new AppBarStateListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
                //折叠状态
                try {
                    if (state.name().equals("COLLAPSED")) {
                        if (null != association) {
                            mTitleTv.setText(association.name);
                        }
                        mTopVew.setVisibility(View.GONE);
                        mDetailBarView.setVisibility(View.VISIBLE);
                        mAssociationLogo.setVisibility(View.GONE);
                        mAssociationName.setVisibility(View.GONE);
                        mAssociationSchool.setVisibility(View.GONE);
                        mAssociationMemberNumber.setVisibility(View.GONE);
                        mAssociationQr.setVisibility(View.GONE);
                    } else {
                        mTopVew.setVisibility(View.VISIBLE);
                        mAssociationLogo.setVisibility(View.VISIBLE);
                        mAssociationName.setVisibility(View.VISIBLE);
                        mAssociationSchool.setVisibility(View.VISIBLE);
                        mAssociationMemberNumber.setVisibility(View.VISIBLE);
                        mAssociationQr.setVisibility(View.VISIBLE);
                        mTitleTv.setText("");
                        mDetailBarView.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * All four subscriptions are disposed before super.onDestroy so no callback touches views
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (detailDisposable != null) {
            detailDisposable.dispose();
        }
        if (busDisposable3 != null) {
            busDisposable3.dispose();
        }
        if (managerDisposable != null) {
            managerDisposable.dispose();
        }
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * onPause records the same event as onResume, but with the association id attached.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().trackEventWithId("2_102_community_societies_detail", associationId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_community_societies_detail");
    }
}
