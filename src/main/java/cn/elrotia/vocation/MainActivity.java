/*
 * Hosts the four-tab home screen, a ViewPager of fragments driven by a TabLayout with custom tab
 * views, and acts as the view for the home presenter. Each resume starts a chain of steps. The
 * presenter answers checkUpdate through hasUpdateVersion or noUpdateVersion, and those lead to
 * refreshGuide. refreshGuide either runs the step-by-step guide overlay or loads the unread count.
 * The count callbacks call showPendingDialogs, which may ask the presenter once for a promotional
 * activity that AppActivityTarget then shows. Deep-link intents with a custom scheme are passed to
 * OpenInstall, and this waits on the login event bus while the user is logged out. Flags such as
 * updating, allowUpdateCheck, checkedUpdate and allowAppActivityCheck are shared across these
 * callbacks and gate each stage.
 */
package cn.elrotia.vocation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.updater.UpdateInfo;
import cn.elrotia.updater.UpdateManager;
import cn.elrotia.updater.util.NotificationHelper;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.account.AppSettings;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.api.CommonService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.course.model.StatusInfo;
import cn.elrotia.vocation.home.HomeFragment;
import cn.elrotia.vocation.home.HomeNavigator;
import cn.elrotia.vocation.home.MessageFragment;
import cn.elrotia.vocation.home.presenter.HomePresenterImpl;
import cn.elrotia.vocation.home.view.HomeContract;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.supercourse.fragment.SuperCoursePracticeFragment;
import cn.elrotia.vocation.user.MineFragment;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.AppActivityDialog;
import cn.elrotia.vocation.widget.MainTabView;

import com.bumptech.glide.Glide;
import com.fm.openinstall.OpenInstall;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.zzhoujay.richtext.RichText;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.zhuge.analysis.stat.ZhugeSDK;

public class MainActivity extends NavBaseActivity implements ViewPager.OnPageChangeListener, HomeContract.HomeView {
    /**
     * Tab indices must match the order of titleResIds, iconResIds and the switch in
     * MainPagerAdapter.getItem.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_PRACTICE = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_MINE = 3;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @BindView(R.id.guid_body)
    View mGuidBody;

    @BindView(R.id.guid_energy_body)
    View mGuidEnergy;

    @BindView(R.id.guid_course_body)
    View mGuidCourse;

    @BindView(R.id.guid_essence_body)
    View mGuidEssence;

    @BindView(R.id.guid_master_body)
    View mGuidMaster;

    @BindView(R.id.guid_starts_body)
    View mGuidStarts;

    @BindView(R.id.guid_club_body)
    View mGuidClub;

    @BindView(R.id.guid_dream_body)
    View mGuidDream;

    @BindView(R.id.guid_world_body)
    View mGuidWorld;

    /**
     * Assigned only in setPresenter; checkUpdate in onResume depends on it being set during
     * onCreate.
     */
    private HomeContract.HomePresenter presenter;

    /**
     * True for two seconds after the first back press; a second press inside that window exits the
     * app.
     */
    private boolean backPressedOnce = false;
    private static final String EXTRA_POSITION = "INTENT_POSITION";
    /**
     * Set from outside through setCanScrollTop; reselecting the home tab scrolls it to the top
     * only while this is true.
     */
    private boolean canScrollTop;

    private MainPagerAdapter pagerAdapter;

    /**
     * True while an update prompt or its download is in progress; checkVersionRequest rejects new
     * update answers while it is set.
     */
    private boolean updating = false;
    /**
     * Cleared once an update prompt has been shown or the presenter reports no update. After that,
     * answers with isMustUpdate 1 are suppressed.
     */
    private boolean allowUpdateCheck = true;
    /**
     * Cleared on the first activity answer, with or without an activity, so showPendingDialogs
     * asks the presenter at most once per instance of this activity.
     */
    private boolean allowAppActivityCheck = true;
    private Disposable loginDisposable;
    private Disposable wakeUpDisposable;
    private Disposable updateDisposable;
    /**
     * Set when any update answer arrives; the fallback timer in startCheckUpdate calls
     * refreshGuide only if this is still false.
     */
    private boolean checkedUpdate = false;

    /**
     * Tab chosen by the EXTRA_POSITION extra; initView and onNewIntent switch to it.
     */
    private int startPosition = TAB_HOME;
    /**
     * Updated only in onTabSelected and exposed through getCurrentPosition.
     */
    private int currentPosition = 0;

    /**
     * 当前是否处于前台
     */
    private boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Clears the window background; a failure here is only printed so startup continues.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Read before initView so that its final setCurrentItem opens the requested tab.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_POSITION)) {
            startPosition = getIntent().getIntExtra(EXTRA_POSITION, TAB_HOME);
        }
        // The instance is not kept here; the presenter field is filled only through setPresenter.
        new HomePresenterImpl(this);
        LightStatusBarUtils.setLightStatusBar(this, false);
        disableBack();
        hindLeftBack();
        ZhugeSDK.getInstance().track(this, "进入APP首页");

        initView();
        handleWakeUp(getIntent());
        if (MyApplication.getApp().isLogined()) {
            // The token refresh is started only for a logged-in user.
            AccountManager.getInstance().refreshTokenAsync();
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    // 不保存页面状态
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // While the guide overlay is showing, the update check and course status request are
        // skipped so the update and guide steps are not started over during the guide.
        if (mGuidBody != null && mGuidBody.getVisibility() == View.VISIBLE) {
            return;
        }
        checkUpdate();
        getCourseButtonHiddenStatus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    private void subscribeLoginEvents() {
        // Disposing the previous subscription keeps only one login listener alive when this is
        // called again.
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    @RequiresApi(api = 17)
                    public void onNext(String event) {
                        try {
                            // Only the "login_success" string is handled; other String events on
                            // the bus are ignored.
                            if (TextUtils.equals(event, "login_success")) {
                                // isDestroyed needs API 17, hence the RequiresApi annotation on
                                // this method.
                                if (isFinishing() || isDestroyed()) {
                                    return;
                                }
                                Uri uri = getIntent().getData();
                                if (uri != null) {
                                    String scheme = uri.getScheme();
                                    // Same scheme check as handleWakeUp: once the user is logged
                                    // in, the pending deep link stored in the activity intent is
                                    // handed to OpenInstall.
                                    if (!TextUtils.isEmpty(scheme) && "hp6ckj".equals(scheme)) {
                                        if (MyApplication.getApp().isLogined()) {
                                            OpenInstall.getWakeUp(getIntent(),
                                                    createOpenInstallListener());
                                        } else {
                                            // If the user is still logged out, this subscribes
                                            // again (disposing the current subscription) and
                                            // redirects to login, skipping the count refresh
                                            // below.
                                            subscribeLoginEvents();
                                            LoginUtils.redirectIfNotLogged(MainActivity.this);
                                            return;
                                        }
                                    }
                                }
                                // Reloading the unread count after login also restarts
                                // showPendingDialogs through the count callbacks.
                                getMessageReadNum();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
     * 检查软件更新
     */
    private void checkUpdate() {
        // Sends the value from KeyboardUtils.getAppVersion, held in packageName, to the presenter.
        // The answer arrives through hasUpdateVersion or noUpdateVersion.
        String packageName = KeyboardUtils.getAppVersion(this);
        presenter.checkUpdate(packageName);
    }

    /**
     * Returns true only when an update prompt should be shown. Every false path except the
     * updating case calls refreshGuide so the guide and message steps still run.
     */
    private boolean checkVersionRequest(CommonService.CheckVersionRequest checkVersionRequest) {
        if (checkVersionRequest == null) {
            updating = false;
            refreshGuide();
            return false;
        } else {
            // Marked before any rejection so that the fallback timer from startCheckUpdate does
            // not call refreshGuide a second time.
            checkedUpdate = true;
            // A prompt or download already in progress rejects this answer without calling
            // refreshGuide.
            if (updating) {
                return false;
            }
            long updateTime = UpdatePrefs.getUpdateTime(this);
            // Only isMustUpdate 1 is gated; any other value always passes. For example, an answer
            // with value 1 arriving while the practice tab is shown returns false and continues
            // with the guide.
            if (checkVersionRequest.isMustUpdate == 1) {
                if (System.currentTimeMillis() < updateTime || !allowUpdateCheck || (viewPager != null && viewPager.getCurrentItem() != TAB_HOME)) {
                    updating = false;
                    refreshGuide();
                    return false;
                }
            }
            return true;
        }
    }

    @Override
    public void hasUpdateVersion(final CommonService.CheckVersionRequest checkVersionRequest) {
        if (!checkVersionRequest(checkVersionRequest)) {
            return;
        }

        // Both flags are set before the prompt appears, so repeated answers are rejected while it
        // is up. Later answers with value 1 are suppressed for the rest of this activity's life.
        allowUpdateCheck = false;
        updating = true;
        final UpdateInfo updateInfo = new UpdateInfo();
        updateInfo.setStatus(checkVersionRequest.isUpdate);
        updateInfo.setForceLevel(checkVersionRequest.isMustUpdate);
        updateInfo.setContent(checkVersionRequest.message);
        updateInfo.setDownloadUrl(checkVersionRequest.url);
        // The response's versionStr is passed on as the expected file MD5.
        updateInfo.setFileMd5(checkVersionRequest.versionStr);
        updateInfo.setVersionName(checkVersionRequest.version);
        updateInfo.setDownloadPath(KeyboardUtils.getDownloadDir(this));
        UpdateManager.showUpdate(this, updateInfo, new UpdateManager.UpdateListener() {

            @Override
            public void onDownloadStart() {

            }

            @Override
            public Dialog getCustomDialog() {
                return null;
            }

            @Override
            public void onProgress(int progress, long total, long speed, boolean auto) {
                // Progress is handled only for automatic downloads. In the foreground notification
                // 0 is cancelled; in the background it shows progress out of 100.
                if (auto) {
                    if (resumed) {
                        NotificationHelper.cancel(MainActivity.this, 0);
                    } else {
                        NotificationHelper.showProgress(MainActivity.this, getString(R.string.app_downloading),
                                updateInfo.getVersionName(), 0,
                                updateInfo.getVersionName(), progress, 100);
                    }
                }
            }

            @Override
            public void onSuccess(String path) {
                // Kept so onActivityResult can retry the install after the user grants install
                // permission.
                apkPath = path;
                updating = false;
            }

            @Override
            public void onFailure(Throwable throwable, String errorMsg) {
                ToastUtils.show(MainActivity.this, getString(R.string.update_error));
                updating = false;
            }

            @Override
            public void onUpdateNow() {
                ToastUtils.show(MainActivity.this, getString(R.string.update_bg));
                updating = false;
                // Only isMustUpdate 1 resumes the guide when installing now; other values leave
                // the guide alone here.
                if (checkVersionRequest != null && checkVersionRequest.isMustUpdate == 1) {
                    refreshGuide();
                }
            }

            @Override
            public void onUpdateDelayed() {
                // Postponing the update lets the guide and message steps continue.
                updating = false;
                refreshGuide();
            }

            @Override
            public void onDownloadStop() {
                updating = false;
            }
        });
    }

    @Override
    public void noUpdateVersion() {
        // A no-update answer also clears allowUpdateCheck, so later answers with isMustUpdate 1
        // are suppressed.
        checkedUpdate = true;
        updating = false;
        allowUpdateCheck = false;
        refreshGuide();
    }

    private void initView() {
        viewPager = findViewById(R.id.main_view_pager);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // With four pages, a limit of 4 keeps every tab fragment alive while switching.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        tabLayout = findViewById(R.id.main_tab_layout);
        // setupWithViewPager creates the tabs from the adapter titles. Each tab then gets a custom
        // view tagged with its position, which tabTouchListener reads back.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(this, i));
                tab.getCustomView().setTag(i);
                tab.getCustomView().setOnTouchListener(tabTouchListener);

            }
        }
        getToolBar().setVisibility(View.GONE);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选择之后
                // The message badge is refreshed from the cached total on every tab change.
                setMessageNum();
                int position = tab.getPosition();
                // currentPosition changes only here, so it follows tab selection rather than
                // swipes that do not select a tab.
                currentPosition = position;
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                setMessageNum();
                // Scrolling to top happens only when reselecting home while home is shown and the
                // home fragment has allowed it through setCanScrollTop.
                if (viewPager.getCurrentItem() == TAB_HOME && position == TAB_HOME && canScrollTop) {
                    try {
                        // getItem(TAB_HOME) returns the adapter's held homeFragment, so this
                        // reaches the same instance the pager shows; any cast or call failure is
                        // only printed.
                        HomeFragment currentFragment = ((HomeFragment) ((MainPagerAdapter) viewPager.getAdapter()).getItem(TAB_HOME));
                        currentFragment.scrollToTop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Applied last, after the listeners are installed, so the starting tab gets the same
        // handling as a user selection.
        viewPager.setCurrentItem(startPosition, false);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The position is read back as EXTRA_POSITION in onCreate or onNewIntent.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    protected void handleBackPress(@StringRes int resId) {
        // The first press shows the toast and starts a 2-second timer that re-arms the check. For
        // example, a press at 0 s shows the toast, another at 1.5 s exits, but one at 2.5 s shows
        // the toast again.
        if (!backPressedOnce) {
            backPressedOnce = true;
            ToastUtils.show(MainActivity.this, resId);
            Observable.just(1).delay(2, TimeUnit.SECONDS).subscribe(new CommonSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    backPressedOnce = false;
                }
            });
        } else {
            // Exit closes every activity through MyApplication rather than only this one.
            MyApplication.getApp().finishAllActivity();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress(R.string.exit_app_by_2_click);
        }
        // super.onKeyDown is never called, and false is returned for every key.
        return false;
    }

    private AppWakeUpAdapter createOpenInstallListener() {
        return HomeNavigator.getInstance().getInstallListener(this);
    }

    private void handleWakeUp(final Intent intent) {
        // The deep link is handled 200 ms later on the main thread. The disposable is kept so
        // onDestroy can cancel a pending timer.
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        wakeUpDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        try {
                            Uri uri = intent.getData();
                            if (uri != null) {
                                String scheme = uri.getScheme();
                                // For the custom scheme, a logged-in user's intent goes to
                                // OpenInstall with HomeNavigator's listener. Otherwise login
                                // events are subscribed first, so the login_success handler can
                                // finish the link after the redirect to login.
                                if (!TextUtils.isEmpty(scheme) && "hp6ckj".equals(scheme)) {
                                    if (MyApplication.getApp().isLogined()) {
                                        OpenInstall.getWakeUp(intent, createOpenInstallListener());
                                    } else {
                                        subscribeLoginEvents();
                                        LoginUtils.redirectIfNotLogged(MainActivity.this);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 101 on Android O and later, the downloaded apk is installed only once
        // the app is allowed to request package installs.
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getPackageManager().canRequestPackageInstalls()) {
                UpdateManager.installApkIfAllowed(this, apkPath);
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The home tab uses setLightStatusBar with false and every other tab uses true.
        if (i == TAB_HOME) {
            LightStatusBarUtils.setLightStatusBar(this, false);
        } else {
            LightStatusBarUtils.setLightStatusBar(this, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * 设置消息栏
     *
     * @param msgNum
     */
    @Override
    public void getMessageAllMsgCountSuccess(int msgNum) {
        // Both the success and error callbacks continue to showPendingDialogs, so a failed count
        // does not stop the activity dialog check.
        showPendingDialogs();
        // The badge is visible only for a count above zero; zero or negative hides it.
        if (msgNum > 0) {
            if (tabLayout != null) {
                MainTabView tabView = (MainTabView) tabLayout.getTabAt(TAB_MESSAGE).getCustomView();
                tabView.setHitVisible(true);
            }
        } else {
            if (tabLayout != null) {
                MainTabView tabView = ((MainTabView) tabLayout.getTabAt(TAB_MESSAGE).getCustomView());
                tabView.setHitVisible(false);
            }
        }
    }

    @Override
    public void getMessageAllMsgCountError() {
        showPendingDialogs();
    }

    /**
     * 获取当前用户消息未读数
     */
    public void getMessageReadNum() {
        // A logged-out user gets no count request: the badge is hidden and the chain moves
        // straight to showPendingDialogs.
        if (MyApplication.getApp().isLogined()) {
            presenter.loadMessageCount();
        } else {
            if (tabLayout != null)
                ((MainTabView) tabLayout.getTabAt(TAB_MESSAGE).getCustomView()).setHitVisible(false);
            showPendingDialogs();
        }

    }

    /**
     * 设置消息按钮
     */
    public void setMessageNum() {
        if (tabLayout == null) {
            return;
        }
        MainTabView tabView = ((MainTabView) tabLayout.getTabAt(TAB_MESSAGE).getCustomView());
        // Uses the shared UnreadCounts.total rather than requesting a new count.
        tabView.setHitVisible(UnreadCounts.total > 0);
    }

    /**
     * 获取隐藏课程按钮状态
     */
    public void getCourseButtonHiddenStatus() {
        MessageRepository.getInstance()
                .getCourseButtonStatus()
                .subscribe(new CommonSubscriber<StatusInfo>() {
                    @Override
                    public void onNext(StatusInfo statusInfo) {
                        // "HideCourse" is posted only when the flag changes. For example, with
                        // isHideCourse false and status 1 the event is posted and the flag becomes
                        // true; a second status 1 posts nothing.
                        if (((statusInfo.status == 1) != MyApplication.isHideCourse)) {
                            EventBus.getInstance().post("HideCourse");
                        }
                        MyApplication.isHideCourse = statusInfo.status == 1;
                    }
                });
    }

    @Override
    public void startCheckUpdate() {
        // Resets the answer flag and cancels any earlier timer, so only the latest call's fallback
        // remains.
        checkedUpdate = false;
        if (updateDisposable != null) {
            updateDisposable.dispose();
        }
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        updateDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // If no update answer arrived within one second, the guide and message
                        // steps are started anyway so they are not left waiting.
                        if (!checkedUpdate) {
                            refreshGuide();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void refreshGuide() {
        // A negative value means the guide has not started. On the home tab it becomes 0 and the
        // first step shows; on another tab it stays negative, so the guide is offered again on a
        // later refresh while home is shown.
        if (AppSettings.getAppGuid() < 0) {
            if (viewPager == null || viewPager.getCurrentItem() != TAB_HOME) {
                if (mGuidBody != null) {
                    mGuidBody.setVisibility(View.GONE);
                }
                getMessageReadNum();
            } else {
                AppSettings.setAppGuid(0);
                updateGuidVisibility();
            }
        } else {
            // Any value of 0 or above hides the overlay here and goes on to the unread count.
            if (mGuidBody != null) {
                mGuidBody.setVisibility(View.GONE);
            }
            getMessageReadNum();
        }
    }

    // 更新引导的UI
    private void updateGuidVisibility() {
        try {
            int guid = AppSettings.getAppGuid();
            // Returns without change if the views are not bound.
            if (mGuidBody == null || mGuidEnergy == null || mGuidCourse == null || mGuidClub == null) {
                return;
            }
            // Values 0 to 7 show the overlay with exactly one step: every step is hidden first,
            // then the one matching the value is shown. Values of 8 or more end the guide and
            // continue with the unread count.
            if (guid < 8) {
                mGuidBody.setVisibility(View.VISIBLE);
                mGuidEnergy.setVisibility(View.GONE);
                mGuidCourse.setVisibility(View.GONE);
                mGuidEssence.setVisibility(View.GONE);
                mGuidMaster.setVisibility(View.GONE);
                mGuidStarts.setVisibility(View.GONE);
                mGuidClub.setVisibility(View.GONE);
                mGuidDream.setVisibility(View.GONE);
                mGuidWorld.setVisibility(View.GONE);

                switch (guid) {
                    case 0:
                        mGuidEnergy.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        mGuidCourse.setVisibility(View.VISIBLE);

                        break;
                    case 2:
                        mGuidEssence.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        mGuidMaster.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        mGuidStarts.setVisibility(View.VISIBLE);

                        break;
                    case 5:
                        mGuidClub.setVisibility(View.VISIBLE);

                        break;
                    case 6:
                        mGuidDream.setVisibility(View.VISIBLE);

                        break;
                    case 7:
                        mGuidWorld.setVisibility(View.VISIBLE);

                        break;
                }
            } else {
                mGuidBody.setVisibility(View.GONE);
                getMessageReadNum();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's deep link is handled first, then the tab is switched. An intent without
        // the extra falls back to the home tab.
        handleWakeUp(intent);
        try {
            if (intent != null) {
                startPosition = intent.getIntExtra(EXTRA_POSITION, TAB_HOME);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(startPosition, false);
            }
        } catch (Throwable t) {
            t.printStackTrace();//忽略异常
        }
    }

    @OnClick({R.id.guid_ok, R.id.guid_jump})
    public void onClickGuid(View view) {
        int viewId = view.getId();
        // Skip jumps to 8, one past the last step. Ok advances by one, so ok on step 7 also
        // reaches 8 and ends the guide.
        if (viewId == R.id.guid_jump) {
            AppSettings.setAppGuid(8);
        } else if (viewId == R.id.guid_ok) {
            AppSettings.setAppGuid(AppSettings.getAppGuid() + 1);
        }
        updateGuidVisibility();
        // Called even while steps remain; showPendingDialogs then returns early because a guide
        // step is visible.
        getMessageReadNum();
    }


    /**
     * getCount comes from titleResIds, so iconResIds must have the same length and order as the
     * tab constants.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        private int[] titleResIds = new int[]{R.string.common_tab_classroom, R.string.common_tab_practice,
                R.string.news_message, R.string.common_tab_me};
        private int[] iconResIds = new int[]{R.drawable.common_main_tab_ic_classroom,
                R.drawable.common_main_tab_ic_activity,
                R.drawable.common_main_tab_ic_message,
                R.drawable.common_main_tab_ic_me};

        /**
         * The home fragment is created once with the adapter, so getItem and onTabReselected get
         * the same instance.
         */
        private HomeFragment homeFragment = HomeFragment.newInstance();

        MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_HOME:
                    // Other tabs get a new fragment from each getItem call; FragmentPagerAdapter
                    // calls getItem only when no fragment exists yet for that position.
                    return homeFragment != null ? homeFragment : HomeFragment.newInstance();
                case TAB_PRACTICE:
                    return SuperCoursePracticeFragment.newInstance();
                case TAB_MESSAGE:
                    return MessageFragment.newInstance();
                case TAB_MINE:
                    return MineFragment.newInstance();
                default:
                    return HomeFragment.newInstance();
            }

        }

        @Override
        public int getCount() {
            return titleResIds.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titleResIds[position]);
        }

        MainTabView createTabView(Context context, int position) {
            MainTabView tabView = new MainTabView(context);
            tabView.setTitle(titleResIds[position]);
            tabView.setIcon(iconResIds[position]);
            // Only the home tab view starts marked selected.
            if (position == TAB_HOME) {
                tabView.setSelected(true);
            }
            return tabView;
        }
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before super.onDestroy. The disposables are then cancelled so
        // pending timers and event handlers no longer reach this activity.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
        ZhugeSDK.getInstance().flush(getApplicationContext());
        if (loginDisposable != null) {
            loginDisposable.dispose();
        }
        HomeNavigator.getInstance().reset();
        if (wakeUpDisposable != null) {
            wakeUpDisposable.dispose();
        }

        if (updateDisposable != null) {
            updateDisposable.dispose();
        }

        RichText.recycle();
    }

    @Override
    public void haveAPPActivity(ActivityResponse.ActivityInfo activityInfo) {
        // Cleared on any answer, so showPendingDialogs does not ask the presenter again.
        allowAppActivityCheck = false;
        try {
            // A null activity closes any dialog still showing.
            if (activityInfo == null) {
                if (appActivityDialog != null) {
                    appActivityDialog.dismiss();
                    appActivityDialog = null;
                }
                return;
            }
            // The dialog appears only once the image has loaded, through AppActivityTarget.
            // Glide.with(this) ties the request to this activity's lifecycle.
            Glide.with(this)
                    .load(activityInfo.image)
                    .into(new AppActivityTarget(this, activityInfo));
        } catch (Exception e) {
            e.printStackTrace();
            // If starting the load throws, any existing dialog is closed.
            if (appActivityDialog != null) {
                appActivityDialog.dismiss();
                appActivityDialog = null;
            }
        }
    }

    @Override
    public void noAppActivity() {
        allowAppActivityCheck = false;
    }

    /**
     * Package-private so AppActivityTarget and the dialog listeners can set and clear it; at most
     * one dialog is held at a time.
     */
    AppActivityDialog appActivityDialog;
    private String apkPath;

    /**
     * Gates are checked in order. If the single-device login dialog is showing, any activity
     * dialog is closed and nothing is shown. A visible guide step stops it. The time saved from
     * DayTimeUtils.endOfDay on cancel or confirm suppresses it until then. A dialog already
     * showing stops it. Only then, and only once, is the presenter asked, and only on the home
     * tab.
     */
    private void showPendingDialogs() {
        if (singleDeviceLoginDialog != null && singleDeviceLoginDialog.isShowing()) {
            if (appActivityDialog != null && appActivityDialog.getDialog() != null
                    && appActivityDialog.getDialog().isShowing()) {
                appActivityDialog.dismiss();
            }
            return;
        }

        if (mGuidBody != null && mGuidBody.getVisibility() == View.VISIBLE) {
            int appGuid = AppSettings.getAppGuid();
            // Only steps 0 to 7 block here, matching the range updateGuidVisibility shows.
            if (appGuid >= 0 && appGuid < 8) {
                return;
            }
        }

        if (System.currentTimeMillis() < UpdatePrefs.getActivityUpdateTime(this)) {
            return;
        }

        if (appActivityDialog != null && appActivityDialog.getDialog() != null
                && appActivityDialog.getDialog().isShowing()) {
            return;
        }

        if (presenter != null && allowAppActivityCheck) {
            if (viewPager != null && viewPager.getCurrentItem() == TAB_HOME) {
                presenter.checkAppActivity();
            }
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Reads the position tag set in initView. Returning true consumes the touch, so the practice
     * and message tabs cannot be selected while logged out.
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v == null) {
                return false;
            }
            int position = (Integer) v.getTag();
            // 未登录时拦截练习和消息页签
            if (position == TAB_PRACTICE || position == TAB_MESSAGE) {
                if (MyApplication.getApp().isLogined()) {
                    return false;
                } else {
                    // One tap delivers several touch events, so the login redirect is skipped
                    // whenever ClickUtils.isFastClick reports a fast click.
                    if (!ClickUtils.isFastClick()){
                        LoginUtils.redirectIfNotLogged(MainActivity.this);
                    }
                    return true;
                }
            } else {
                return false;
            }

        }
    };

    /**
     * Read in onTabReselected to decide whether reselecting home scrolls it to the top.
     */
    public void setCanScrollTop(boolean canScrollTop) {
        this.canScrollTop = canScrollTop;
    }
}
