/*
 * Settings screen that shows the installed version, stores two switch states through
 * VideoSwitchPrefs, checks for updates, logs out and opens related screens. checkUpdate requests a
 * version check and, unless the response's isUpdate is 1, hands an UpdateInfo to UpdateManager.
 * The download path reported by onSuccess is kept in apkPath, and onActivityResult installs it
 * once the system allows package installs. The resumed flag, set in onResume and cleared in
 * onPause, decides how the download notification is handled. logout clears the shared unread
 * counters, updates unfinished download tasks and calls the application's logout before finishing.
 */
package cn.elrotia.vocation.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.updater.UpdateInfo;
import cn.elrotia.updater.UpdateManager;
import cn.elrotia.updater.util.NotificationHelper;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.UnreadCounts;
import cn.elrotia.vocation.account.AccountSettingActivity;
import cn.elrotia.vocation.account.AgreementActivity;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.video.VideoSwitchPrefs;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.CommonArrowItem;
import cn.elrotia.vocation.widget.CommonDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import io.reactivex.schedulers.Schedulers;

public class SettingActivity extends NavBaseActivity {
    @BindView(R.id.build_time)
    TextView mBuildTime;
    @BindView(R.id.download_mobile_allow_switch)
    SwitchCompat mDownloadAllow;


    @BindView(R.id.mobile_allow_switch)
    SwitchCompat mOnlineAllow;

    @BindView(R.id.user_private_sdk)
    CommonArrowItem userPrivateSdk;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_settting;
    }

    @BindView(R.id.check_update)
    CommonArrowItem mCheckUpdate;
    private DownloadManager downloadManager;

    /**
     * Returns the installed versionName, or an empty string if the package lookup throws
     * NameNotFoundException.
     */
    private  String readVersionName(){
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
        return versionName;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }


    @OnClick(R.id.check_update)
    void checkUpdate() {

        // Runs the request on the io scheduler and delivers the result on the main thread, where
        // the toast and update dialog are shown.
        CommonApiHelper.getInstance().checkVersionUpdate(KeyboardUtils.getAppVersion(getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CommonService.CheckVersionRequest>() {
                    @Override
                    public void onNext(CommonService.CheckVersionRequest checkVersionRequest) {
                        if (checkVersionRequest==null){
                            return;
                        }
                        // An isUpdate of 1 only shows the update_is_new toast; any other value
                        // builds an UpdateInfo from the response and opens the update flow.
                        if (checkVersionRequest.isUpdate==1){

                            ToastUtils.show(SettingActivity.this, getString(R.string.update_is_new));
                        }else {


                            // info is final because the progress callback reads its version name
                            // for the notification text.
                            final UpdateInfo info = new UpdateInfo();

                            info.setStatus(checkVersionRequest.isUpdate);
                            info.setForceLevel(checkVersionRequest.isMustUpdate);
                            info.setContent(checkVersionRequest.message);
                            info.setDownloadUrl(checkVersionRequest.url);
                            info.setFileMd5(checkVersionRequest.versionStr);
                            info.setVersionName(checkVersionRequest.version);
                            info.setDownloadPath(KeyboardUtils.getDownloadDir(SettingActivity.this));
                            UpdateManager.showUpdate(SettingActivity.this, info, new UpdateManager.UpdateListener() {
                                @Override
                                public void onUpdateDelayed() {

                                }

                                @Override
                                public void onUpdateNow() {
                                    ToastUtils.show(SettingActivity.this, getString(R.string.update_bg));
                                }

                                @Override
                                public Dialog getCustomDialog() {
                                    return null;
                                }

                                @Override
                                public void onDownloadStart() {

                                }

                                @Override
                                public void onDownloadStop() {

                                }

                                @Override
                                public void onFailure(Throwable throwable, String message) {
                                    ToastUtils.show(SettingActivity.this, getString(R.string.update_download_fail));
                                }

                                @Override
                                public void onSuccess(String result) {
                                    // Stored so that onActivityResult can install this file after
                                    // canRequestPackageInstalls reports permission.
                                    apkPath=result;
                                }

                                @Override
                                public void onProgress(
                                        final int progress, long size, long fileSize, boolean finished) {
                                    // Nothing happens until finished is true. Then, while the
                                    // screen is resumed, notification 0 is cancelled; otherwise
                                    // notification 0 is shown with the final progress out of 100.
                                    if (finished) {

                                        if (resumed)
                                            NotificationHelper.cancel(SettingActivity.this, 0);
                                        else
                                            NotificationHelper.showProgress(
                                                    SettingActivity.this,
                                                    (getString(R.string.app_downloading)),
                                                    info.getVersionName(), 0, info.getVersionName(), progress, 100);
                                    }

                                }


                            });



                        }


                    }
                });

    }


    @OnClick(R.id.logout)
    void logout() {
        // Nothing in onSubmit runs until the user confirms in this dialog.
        CommonDialogFragment dialog = CommonDialogFragment.newInstance(getString(R.string.exit_app));
        dialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                // The unread counters are shared static fields, reset to 0 so that no counts carry
                // over past logout.
                UnreadCounts.messageCount=0;
                UnreadCounts.commentCount=0;
                UnreadCounts.replyCount=0;
                UnreadCounts.likeCount=0;
                UnreadCounts.followCount=0;
                UnreadCounts.noticeCount=0;
                UnreadCounts.systemCount=0;
                UnreadCounts.courseCount=0;
                UnreadCounts.questionCount=0;
                UnreadCounts.answerCount=0;
                UnreadCounts.articleCount=0;
                UnreadCounts.activityCount=0;
                UnreadCounts.taskCount=0;
                UnreadCounts.liveCount=0;
                // downloadManager is set in onCreate, which runs before this dialog can be
                // submitted. Only tasks in states 1, 2, 3 or 5 are passed to updateTask and then
                // set to state 6; other tasks, and a null or empty list, are left alone.
                List<DownloadEntity> downloadEntities=downloadManager.listAll();
                if (null!=downloadEntities&&downloadEntities.size()>0){
                    for (DownloadEntity downloadEntity:downloadEntities){
                        int mState =downloadEntity.getTaskState();
                        // unfinished downloads are stopped on logout
                        if (mState==1 ||mState==2||mState==3
                        ||mState==5){
                            downloadManager.updateTask(downloadEntity);
                            downloadEntity.setTaskState(6);
                        }
                    }
                }

                // The application-level logout runs after the local state above is adjusted, and
                // finish then closes this screen.
                MyApplication.getApp().logout();
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }
    private  String apkPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from request code 101. On Android 8.0 and later it installs apkPath
        // only if canRequestPackageInstalls now reports permission; on earlier versions nothing
        // happens here.
        if (requestCode == 101) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageManager manager = getPackageManager();
                boolean canInstall = manager.canRequestPackageInstalls();
                if (canInstall) {
                    UpdateManager.installApkIfAllowed(SettingActivity.this,
                            apkPath);
                }

            }
        }
    }

    @OnClick(2131298012)
    public void onClickAccount() {
        // The login check runs before the fast-click guard, and either one can stop the account
        // settings screen from opening.
        if(!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if(ClickUtils.isFastClick()) {
            return;
        }
        AccountSettingActivity.start(this);
    }

    @OnClick(R.id.user_private_sdk)
     void onClickSdkList() {
        SdkListActivity.start(this);
    }


    @OnClick(R.id.setting_contact_message)
    public void onClickSettingContactMessage() {
        MessageSettingActivity.start(this);
    }

    @OnClick(R.id.user_agreement)
    public void onClickUserAgreement() {
        AgreementActivity.start(this);
    }


    @OnClick(R.id.user_private)
    public void onClickUserPrivate() {
        // Uses the privacy URL stored in update preferences, and falls back to a fixed URL when
        // none is stored.
        String privateUrl = UpdatePrefs.getPrivacyAgreementUrl(this);
       if (TextUtils.isEmpty(privateUrl)){
           privateUrl="https://static.example/agreement/privacy.html";
       }

        BaseWebActivity.start(this,privateUrl,BaseWebActivity.USER_PRIVATE_AGREEMENT);
    }

    @OnClick(R.id.wan_xue_service)
    public void onClickElroTiaService() {
        // ACTION_DIAL opens the dialer with the service number filled in; the user still places
        // the call, so no call permission is needed.
        Intent intent= new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" +"400-000-0000");
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle(getString(R.string.setting));
        // The switches are set from stored preferences before their listeners are attached, so
        // this initial setChecked does not write back to preferences.
        mOnlineAllow.setChecked(VideoSwitchPrefs.isVideoSwitchOn());
        mDownloadAllow.setChecked(VideoSwitchPrefs.isDownloadSwitchOn());

        mOnlineAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean allow) {
                VideoSwitchPrefs.setVideoSwitch(allow);
            }
        });
        mDownloadAllow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean allow) {
                VideoSwitchPrefs.setDownloadSwitch(allow);
            }
        });

        // Shows the installed version on the check-update row.
        mCheckUpdate.setContent(readVersionName());
        downloadManager=DownloadManager.getInstance();
        // The two fixed literals differ, so the comparison is false and the SDK list row is
        // hidden; onClickSdkList can only fire while this row is visible.
        if (TextUtils.equals("huaweiStore", "tengxunStore")){
            userPrivateSdk.setVisibility(View.VISIBLE);

        }else {
            userPrivateSdk.setVisibility(View.GONE);

        }
    }

    /**
     * True between onResume and onPause; read by the download progress callback.
     */
    private boolean resumed;

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Both lifecycle callbacks record the same analytics event name, through the
        // context-taking method on pause and the context-free one on resume.
        AnalyticsTracker.getInstance().trackEvent("2_102_my_settings");
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_my_settings");
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
