/*
 * Runs the launch screen: it first shows a privacy consent dialog (or an agreement-update dialog),
 * and only after consent does it initialise SDKs, fire startup requests and decide where to go.
 * Navigation is driven by messages posted to a WeakHandler that this activity listens to:
 * MSG_SHOW_BANNER builds the guide pages or, when they were seen before, turns into
 * MSG_WAIT_SPLASH, which delays MSG_GO_MAIN until at least MIN_SPLASH_MS has passed since
 * startTimeMillis. The "has_show_guid" flag in CommonPrefs is the shared state that chooses
 * between guide pages and the timed splash, and tapping the enter view sets it. Declining consent
 * opens an exit dialog that either reopens the consent dialog or finishes the activity.
 */
package cn.elrotia.vocation.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.auth.TokenStore;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.liveview.WeakHandler;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.NoticeInfo;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.banner.LoginBannerAdapter;
import cn.elrotia.vocation.banner.model.BannerItem;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.model.StatusInfo;
import cn.elrotia.vocation.messageCenter.api.MessageRepository;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.webview.NormalWebActivity;
import cn.elrotia.vocation.widget.CustomDialog;
import com.youth.banner.indicator.CircleIndicator;

import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.youth.banner.Banner;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends NavBaseActivity implements WeakHandler.MessageListener {
    /**
     * Five hours in milliseconds (5 × 60 × 60 × 1000 = 18,000,000); user info is reported at most
     * once per this interval, and only while online.
     */
    private static final long REPORT_INTERVAL_MS = 5 * 60 * 60 * 1000L;

    private static final int MSG_WAIT_SPLASH = 1;
    private static final int MSG_GO_MAIN = 2;
    private static final int MSG_SHOW_BANNER = 3;
    /**
     * Minimum time the splash stays up, counted from startTimeMillis, which is set in
     * initAndNavigate.
     */
    private static final int MIN_SPLASH_MS = 3000;

    private static final String DEFAULT_PRIVACY_URL = "https://resources.example/user-agreement/privacy-agreement.html";

    @BindView(R.id.login_banner)
    Banner loginBanner;
    @BindView(R.id.open_main)
    TextView mIntoApp;
    /**
     * Set in initAndNavigate just before navigation is decided; MSG_WAIT_SPLASH measures elapsed
     * time from it, so it stays 0 until consent is given.
     */
    private long startTimeMillis;
    /**
     * Delivers messages to this activity's handleMessage; it is cleared and nulled in onDestroy,
     * so no queued message runs after destruction.
     */
    private WeakHandler mHandler = new WeakHandler(this);

    @Override
    protected int getContentLayoutRes() {
        return R.layout.main_activity_splash;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The window background is cleared before the content is set; initLoginBanner puts a
            // white drawable back only when the guide pages are shown. A failure here is logged
            // and ignored.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // When this activity isn't the root of its task, for example on a second launch into a
        // task that is already running, it closes at once and skips consent and navigation.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        // Consent comes first; every path to initialisation and navigation runs through the dialog
        // callbacks or the already-agreed branch.
        showAgreementFlow();
        // 展示banner页
        if (!CommonPrefs.getInstance().getBoolean("has_show_guid")) {
            // The message is queued rather than handled inline, so the guide pages are built on a
            // later loop pass, after the consent dialog has been shown over them. initAndNavigate
            // does nothing when this flag is unset, so the guide pages are started only from here.
            mHandler.sendEmptyMessage(MSG_SHOW_BANNER);
        }
    }

    private void showAgreementFlow() {
        // The first launch and the default case both go to the consent dialog, which skips
        // straight to initialisation if consent is already stored. Only a launch that isn't the
        // first and finds a newer privacy version shows the update dialog instead.
        if (UpdatePrefs.isPrivacyFirstLaunch(this)) {
            showPrivacyDialog();
        } else if (UpdatePrefs.hasNewPrivacyVersion(this)) {
            showUpdateDialog();
        } else {
            showPrivacyDialog();
        }
    }

    /**
     * 隐私协议弹窗；已同意过则直接初始化
     */
    private void showPrivacyDialog() {
        // The remote version is copied to the local one on every call, even when consent is
        // already stored. That value comes from what loadStartupData saved on an earlier run,
        // because this run's request is made only after consent.
        UpdatePrefs.setPrivacyLocalVersion(this, UpdatePrefs.getPrivacyRemoteVersion(this));

        if (UpdatePrefs.isPrivacyAgreed(this)) {
            // Already agreed: the first-launch flag is cleared and no dialog is shown. Passing
            // false sends navigation through the banner or timed-splash messages rather than
            // straight to MainActivity.
            UpdatePrefs.setPrivacyFirstLaunch(this, false);
            initAndNavigate(false);
            return;
        }

        CustomDialog cDialog = new CustomDialog(0);
        // Not cancelable, so the user must press one of the two buttons.
        cDialog.setCancelable(false);
        if (TextUtils.equals("xiaomiStore", "tengxunStore") || TextUtils.equals("tengxunStore", "tengxunStore")) {
            cDialog.setCheckEnabled(true);
        }
        cDialog.setTitle(getString(R.string.user_private_agreement_title));
        cDialog.setContent(getString(R.string.user_private_agreement_content));

        SpannableString spStr2 = new SpannableString(getString(R.string.user_private_agreement_content_2));
        ClickableSpan clickYoungMode = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.start(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyUrl = UpdatePrefs.getPrivacyAgreementUrl(SplashActivity.this);
                // Uses the agreement URL saved by loadStartupData, falling back to
                // DEFAULT_PRIVACY_URL when none is stored or it is empty.
                NormalWebActivity.start(SplashActivity.this, TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY_URL : privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        // The span offsets are fixed character indexes into the localised string: [6,12) opens
        // AgreementActivity and [13,19) opens the privacy page. The string must be at least 19
        // characters long or setSpan throws, and any change to its wording means moving these
        // numbers.
        spStr2.setSpan(clickYoungMode, 6, 12, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr2.setSpan(clickPrivacy, 13, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cDialog.setRichContent2(spStr2);

        if (TextUtils.equals("xiaomiStore", "tengxunStore") || TextUtils.equals("tengxunStore", "tengxunStore")) {
            cDialog.setCancelText(getString(R.string.user_private_agreement_reject));
            cDialog.setSubmitText(getString(R.string.user_private_agreement_agree));
        } else {
            cDialog.setCancelText(getString(R.string.user_private_agreement_cancel));
            cDialog.setSubmitText(getString(R.string.user_private_agreement_ok));
        }

        // Agreeing stores consent and proceeds with goMainActivity true; declining opens an exit
        // dialog instead of closing straight away.
        cDialog.setConfirmListener(() -> onPrivacyAgreed(cDialog));
        cDialog.setCancelListener(new CustomDialog.CancelListener() {
            @Override
            public void cancel() {
                showPrivacyExitDialog();
            }
        });
        cDialog.show(getSupportFragmentManager(), "mdf");
    }

    /**
     * 隐私协议更新弹窗
     */
    private void showUpdateDialog() {
        CustomDialog cDialog = new CustomDialog(3);
        cDialog.setCancelable(false);
        cDialog.setTitle(getString(R.string.user_private_agreement_update_title));
        if (TextUtils.equals("xiaomiStore", "tengxunStore") || TextUtils.equals("tengxunStore", "tengxunStore")) {
            cDialog.setCancelText(getString(R.string.user_private_agreement_reject));
            cDialog.setSubmitText(getString(R.string.user_private_agreement_agree));
        } else {
            cDialog.setCancelText(getString(R.string.user_private_agreement_cancel));
            cDialog.setSubmitText(getString(R.string.user_private_agreement_confirm));
        }

        cDialog.setContent(getString(R.string.user_private_agreement_update_content));

        SpannableString spStr2 = new SpannableString(getString(R.string.user_private_agreement_update_content_2));
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyUrl = UpdatePrefs.getPrivacyAgreementUrl(SplashActivity.this);
                NormalWebActivity.start(SplashActivity.this, TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY_URL : privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        // The link is placed relative to the end of the string, covering the six characters that
        // end two before the last one. For a 30-character string the span is [22,28). The string
        // must have at least 8 characters.
        spStr2.setSpan(clickPrivacy, spStr2.length() - 8, spStr2.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cDialog.setRichContent2(spStr2);

        // Confirming goes straight to MainActivity once the guide has been seen; cancelling leads
        // to the update exit dialog.
        cDialog.setConfirmListener(() -> {
            onUpdateConfirmed();
        });
        cDialog.setCancelListener(new CustomDialog.CancelListener() {
            @Override
            public void cancel() {
                showUpdateExitDialog();
            }
        });
        cDialog.show(getSupportFragmentManager(), "mdf");
    }

    private void onUpdateConfirmed() {
        UpdatePrefs.setPrivacyAgreed(this, true);
        // The stored local version is set to match the remote version the user has just agreed to.
        UpdatePrefs.setPrivacyLocalVersion(this, UpdatePrefs.getPrivacyRemoteVersion(this));
        initAndNavigate(true);
    }

    private void reportLaunchIfDue() {
        long now = System.currentTimeMillis();
        long lastUpload = UserCache.getUploadTime();
        // A report goes out only when more than REPORT_INTERVAL_MS has passed since the stored
        // upload time. For example, with a last upload at 0 ms the next report happens after
        // 18,000,000 ms.
        if (now - lastUpload > REPORT_INTERVAL_MS) {
            try {
                AnalyticsTracker.getInstance().trackUserInfo(this);
                // The time is saved only after tracking returns normally, so a thrown exception
                // keeps the old time and the report is retried on the next call.
                UserCache.setUploadTime(System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs once consent is held. When the guide was seen, true goes directly to MainActivity and
     * false goes through the handler so that the minimum splash time applies. When the guide flag
     * is unset, nothing is navigated here and the guide pages queued by onCreate take over.
     */
    protected void initAndNavigate(boolean goMainActivity) {
        MyApplication.getApp().initSdk();
        loadStartupData();
        getCourseButtonHiddenStatus();
        AnalyticsTracker.getInstance().trackPageWithLoginState(this, "launch_app",
                MyApplication.getApp().isLogined() ? 1 : 0);
        // Starts the splash clock that MSG_WAIT_SPLASH reads.
        startTimeMillis = System.currentTimeMillis();
        TokenStore.setToken(UserCache.getAccountToken());

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            reportLaunchIfDue();
            if (CommonPrefs.getInstance().getBoolean("has_show_guid")) {
                if (goMainActivity) {
                    enterMainActivity();
                } else {
                    // Online with the guide already seen, MSG_SHOW_BANNER reaches initLoginBanner,
                    // which sees the flag and turns it into MSG_WAIT_SPLASH.
                    mHandler.sendEmptyMessage(MSG_SHOW_BANNER);
                }
            }
        } else {
            // Offline before the guide was seen, nothing more happens here: the guide pages queued
            // in onCreate remain, and onClickInto will not continue without network.
            if (!CommonPrefs.getInstance().getBoolean("has_show_guid")) {
                return;
            }
            ToastUtils.show(getApplicationContext(), "网络不可用");
            if (goMainActivity) {
                enterMainActivity();
            } else {
                // Offline, the message goes to MSG_WAIT_SPLASH directly and skips the banner step.
                mHandler.sendEmptyMessage(MSG_WAIT_SPLASH);
            }
        }
    }

    /**
     * Does the same steps as the MSG_GO_MAIN case in handleMessage, but synchronously and without
     * waiting out the splash time.
     */
    private void enterMainActivity() {
        MainActivity.start(this);
        overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
        finish();
    }

    private void showUpdateExitDialog() {
        CustomDialog cDialog = new CustomDialog(0);
        cDialog.setCancelable(false);
        SpannableString spStr2 = new SpannableString(getString(R.string.user_private_agreement_update_content_3));
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyUrl = UpdatePrefs.getPrivacyAgreementUrl(SplashActivity.this);
                NormalWebActivity.start(SplashActivity.this, TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY_URL : privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        // [7,13) links to the privacy page, so the string needs at least 13 characters.
        spStr2.setSpan(clickPrivacy, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cDialog.setRichContent(spStr2);
        if (TextUtils.equals("xiaomiStore", "tengxunStore") || TextUtils.equals("tengxunStore", "tengxunStore")) {
            cDialog.setCancelText(getString(R.string.user_private_agreement_reject));
        } else {
            cDialog.setCancelText(getString(R.string.user_private_agreement_exit));
        }
        cDialog.setSubmitText(getString(R.string.user_private_agreement_go));

        // Going back dismisses this dialog and reopens the update dialog; exiting finishes the
        // activity without initialising anything.
        cDialog.setConfirmListener(() -> {
            onUpdateExitGo(cDialog);
        });
        cDialog.setCancelListener(this::finish);
        cDialog.show(getSupportFragmentManager(), "mdf");
    }

    private void loadStartupData() {
        // Saves the latest privacy version id and agreement URL; a null item is skipped and errors
        // are ignored, so earlier values stay. Because this runs only after consent, the values
        // are read by showAgreementFlow on a later launch and by the privacy links when clicked.
        CommonApiHelper.getInstance().checkAgreementUpdate().subscribe(new CommonSubscriber<NoticeInfo>() {
            @Override
            public void onNext(@NonNull NoticeInfo noticeInfo) {
                if (noticeInfo != null) {
                    UpdatePrefs.setPrivacyRemoteVersion(SplashActivity.this, noticeInfo.id);
                    UpdatePrefs.setPrivacyAgreementUrl(SplashActivity.this, noticeInfo.url);
                }
            }

            @Override
            public void onError(Throwable tr) {

            }
        });

        // The server time and URL-list responses are not used here; only server time errors are
        // logged.
        CommonApiHelper.getInstance().getServerTime()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Long resp) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        CommonApiHelper.getInstance().getUrls()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<CommonService.UrlResponse>>() {

                    @Override
                    public void onNext(List<CommonService.UrlResponse> urlResponses) {

                    }

                    @Override
                    public void onError(Throwable tr) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages stops a pending delayed MSG_GO_MAIN from opening MainActivity
        // after this activity is gone. The null check guards against running this twice.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void initLoginBanner() {
        // loginBanner is null when the bindings have not run or were cleared; in that case nothing
        // is shown or navigated.
        if (loginBanner == null) {
            return;
        }
        // Guide already seen: no pages are built, only the timed splash.
        if (CommonPrefs.getInstance().getBoolean("has_show_guid")) {
            mHandler.sendEmptyMessage(MSG_WAIT_SPLASH);
            return;
        }
        if (mIntoApp != null) {
            mIntoApp.setVisibility(View.VISIBLE);
        }
        try {
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_round_btn_white));
        } catch (Exception e) {
            e.printStackTrace();
        }
        LightStatusBarUtils.setLightStatusBar(SplashActivity.this, true);

        // Pages are added in the order 3, 2, 1 of the string and drawable resources.
        List<BannerItem> datas = new ArrayList<>();
        BannerItem bannerItem = new BannerItem();
        bannerItem.title = getString(R.string.login_banner_title_3);
        bannerItem.content = getString(R.string.login_banner_content_3);
        bannerItem.imageRes = R.drawable.login_banner_3;
        datas.add(bannerItem);

        bannerItem = new BannerItem();
        bannerItem.title = getString(R.string.login_banner_title_2);
        bannerItem.content = getString(R.string.login_banner_content_2);
        bannerItem.imageRes = R.drawable.login_banner_2;
        datas.add(bannerItem);

        bannerItem = new BannerItem();
        bannerItem.title = getString(R.string.login_banner_title_1);
        bannerItem.content = getString(R.string.login_banner_content_1);
        bannerItem.imageRes = R.drawable.login_banner_1;
        datas.add(bannerItem);
        LoginBannerAdapter adapter = new LoginBannerAdapter(datas, this);
        // The banner is tied to this activity's lifecycle. Its indicator uses 15 dp spacing and a
        // 10 dp width for both normal and selected dots, converted to pixels.
        loginBanner.addBannerLifecycleObserver(this)
                .setAdapter(adapter)
                .setIndicator(new CircleIndicator(this), true)
                .setIndicatorNormalColor(getResources().getColor(R.color.gray_500))
                .setIndicatorSelectedColor(getResources().getColor(R.color.color_207dd4))
                .setIndicatorSpace(DensityUtils.dp2px(15.0F))
                .setIndicatorNormalWidth(DensityUtils.dp2px(10.0F))
                .setIndicatorSelectedWidth(DensityUtils.dp2px(10.0F))
                .start();
    }

    /**
     * 拒绝隐私协议：确认退出弹窗 -> 退出应用
     */
    private void showPrivacyExitDialog() {
        CustomDialog cDialog = new CustomDialog(0);
        cDialog.setCancelable(false);
        SpannableString spStr2 = new SpannableString(getString(R.string.user_private_agreement_content_3));
        ClickableSpan clickYoungMode = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementActivity.start(SplashActivity.this);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyUrl = UpdatePrefs.getPrivacyAgreementUrl(SplashActivity.this);
                NormalWebActivity.start(SplashActivity.this, TextUtils.isEmpty(privacyUrl) ? DEFAULT_PRIVACY_URL : privacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.other_100));
                ds.setUnderlineText(false);
            }
        };
        // [7,13) opens AgreementActivity and [14,20) opens the privacy page, so the string needs
        // at least 20 characters.
        spStr2.setSpan(clickYoungMode, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spStr2.setSpan(clickPrivacy, 14, 20, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cDialog.setRichContent(spStr2);
        if (TextUtils.equals("xiaomiStore", "tengxunStore") || TextUtils.equals("tengxunStore", "tengxunStore")) {
            cDialog.setCancelText(getString(R.string.user_private_agreement_reject));
        } else {
            cDialog.setCancelText(getString(R.string.user_private_agreement_exit));
        }
        cDialog.setSubmitText(getString(R.string.user_private_agreement_go));

        // Going back dismisses this dialog and shows the consent dialog again; exiting finishes
        // the activity without initialising anything.
        cDialog.setConfirmListener(() -> {
            onPrivacyExitGo(cDialog);
        });
        cDialog.setCancelListener(this::finish);
        cDialog.show(getSupportFragmentManager(), "mdf");
    }

    private void onPrivacyExitGo(CustomDialog cDialog) {
        cDialog.dismiss();
        showPrivacyDialog();
    }

    private void onUpdateExitGo(CustomDialog cDialog) {
        cDialog.dismiss();
        showUpdateDialog();
    }

    private void onPrivacyAgreed(CustomDialog cDialog) {
        cDialog.dismiss();
        // First-launch is cleared and consent stored before initialising, so later launches take
        // the already-agreed branch of showPrivacyDialog.
        UpdatePrefs.setPrivacyFirstLaunch(this, false);
        UpdatePrefs.setPrivacyAgreed(this, true);
        initAndNavigate(true);
    }

    @OnClick(R.id.open_main)
    void onClickInto() {
        // Entering needs network; without it a toast is shown and the guide pages stay.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(SplashActivity.this, getString(R.string.common_network_mobile_none_1));
            return;
        }
        // The flag is stored before leaving, so later launches skip the guide and use the timed
        // splash. MSG_GO_MAIN is sent directly, so the minimum splash time does not apply here.
        CommonPrefs.getInstance().putBoolean("has_show_guid", Boolean.TRUE);
        mHandler.sendEmptyMessage(MSG_GO_MAIN);
    }

    public void getCourseButtonHiddenStatus() {
        MessageRepository.getInstance().getCourseButtonStatus().subscribe(new CommonSubscriber<StatusInfo>() {
            @Override
            public void onNext(StatusInfo info) {
                // Status 1 sets MyApplication.isHideCourse true and any other status sets it
                // false; on error the static flag keeps its earlier value.
                if (info.status == 1) {
                    MyApplication.isHideCourse = true;
                } else {
                    MyApplication.isHideCourse = false;
                }
            }

            @Override
            public void onError(Throwable e) {

            }

        });
    }

    @Override
    public void handleMessage(Message message) {
        // The messages chain together: MSG_SHOW_BANNER may become MSG_WAIT_SPLASH, which in turn
        // becomes MSG_GO_MAIN.
        switch (message.what) {
            case MSG_SHOW_BANNER:
                initLoginBanner();
                break;
            case MSG_WAIT_SPLASH:
                // Waits out what is left of MIN_SPLASH_MS since startTimeMillis; once that much
                // time has passed, navigates at once.
                long elapsed = System.currentTimeMillis() - startTimeMillis;
                if (elapsed < MIN_SPLASH_MS) {
                    // For example, an elapsed time of 1200 ms gives an 1800 ms delay. Math.max
                    // treats a negative elapsed time, such as after the clock is set back, as 0,
                    // so the delay never exceeds 3000 ms.
                    mHandler.sendEmptyMessageDelayed(MSG_GO_MAIN, MIN_SPLASH_MS - Math.max(elapsed, 0L));
                } else {
                    mHandler.sendEmptyMessage(MSG_GO_MAIN);
                }
                break;
            case MSG_GO_MAIN:
                // Ends the chain by opening MainActivity with fade animations and finishing the
                // splash.
                MainActivity.start(SplashActivity.this);
                overridePendingTransition(R.anim.splash_fade_in, R.anim.splash_fade_out);
                finish();
                break;
        }
    }

}
