/*
 * Shows one practice task. Its header holds either a cover image or a player with a horizontal
 * video list, and a three-tab pager of fragments sits below it. The activity starts in one of two
 * modes, chosen from its launch extras. In list mode it plays the fetched task videos one by one.
 * In task mode it plays a single step video and, when that video finishes, executes the step's
 * procedure and shows the returned result in a PracticeDialog. Login and step events from the
 * EventBus clear the step video code and reload the detail in list mode. currentIndex,
 * currentVideoCode, videoEncrypted and navigating are shared by the list callbacks, the player
 * listeners and the reload path.
 */
package cn.elrotia.vocation.practice;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.player.IjkVideoView;
import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.course.adapter.CourseVideoAdapter;
import cn.elrotia.vocation.pager.CollectPagerAdapter;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.CourseLessonBean;
import cn.elrotia.vocation.practice.bean.MemberBean;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.ProcedureBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.fragment.PracticeTaskDetailFragment;
import cn.elrotia.vocation.practice.fragment.PracticeTaskDetailMemberFragment;
import cn.elrotia.vocation.practice.fragment.PracticeTaskDetailShowFragment;
import cn.elrotia.vocation.practice.share.InviteSharePopup;
import cn.elrotia.vocation.practice.widght.PracticeDialog;
import cn.elrotia.vocation.association.widget.SpaceItemDecoration;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.video.VideoSwitchPrefs;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the app-bar offset listener so that scrolling the header out of view pauses the
 * player.
 */
public class PracticeTaskDetailActivity extends NavBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    @BindView(R.id.tab_layout)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.rl_play_video)
    RelativeLayout rlPlayVideo;
    @BindView(R.id.top_recycler_view)
    RecyclerView topRecyclerView;
    @BindView(R.id.cover_map_iv)
    ImageView coverMapIv;
    @BindView(R.id.practice_qr_code)
    ConstraintLayout mQrCode;
    @BindView(R.id.toolbar_right_img)
    ImageView toolBarRightImg;

    /**
     * Created in initViewPager; refreshTabFragments pushes the current taskId into these three
     * fragments after a reload.
     */
    private PracticeTaskDetailFragment taskDetailFragment;//任务详情
    private PracticeTaskDetailShowFragment taskShowFragment;//任务展示
    private PracticeTaskDetailMemberFragment memberFragment;//任务成员

    /**
     * Starts as the launch extra, but a step event with index 1 can replace it with the event's
     * title.
     */
    private String taskId;
    private String taskName;
    private String planId;
    private String taskIntro;
    private String coverUrl;
    private String taskStepName;
    /**
     * The step fields are filled only by the longer startActivity overload. Task mode applies only
     * when both taskStepId and taskStepVideoCode are non-empty, and clearing taskStepVideoCode to
     * "" switches later reloads back to list mode.
     */
    private String taskStepId;
    private String taskStepVideoCode;
    private boolean taskStepVideoEncrypt;
    private CollectPagerAdapter pagerAdapter;

    /**
     * Each subscribe method disposes its previous Disposable before subscribing again, and
     * onDestroy disposes all four.
     */
    private Disposable loginSubscription;
    private Disposable eventSubscription;
    private Disposable rewardSubscription;
    private Disposable detailSubscription;

    /**
     * Sends no step extras, so initTaskPlayback sees an empty video code and the screen opens in
     * list mode.
     */
    public static void startActivity(Context context, String taskId, String taskName, String taskIntro, String planId) {
        Intent intent = new Intent(context, PracticeTaskDetailActivity.class);
        intent.putExtra("intent_task_id", taskId);
        intent.putExtra("intent_task_name", taskName);
        intent.putExtra("intent_task_intro", taskIntro);
        intent.putExtra("intent_plan_id", planId);
        context.startActivity(intent);
    }

    /**
     * Sends step id, video code and encrypt flag, so the screen opens in task mode and plays that
     * step video after the detail loads.
     */
    public static void startActivity(Context context, String taskId, String taskName, String taskIntro, String stepId, String videoCode, boolean videoEncrypt, String stepName, String planId) {
        Intent intent = new Intent(context, PracticeTaskDetailActivity.class);
        intent.putExtra("intent_task_id", taskId);
        intent.putExtra("intent_task_name", taskName);
        intent.putExtra("intent_task_intro", taskIntro);
        intent.putExtra("intent_task_step_video_code", videoCode);
        intent.putExtra("intent_task_step_id", stepId);
        intent.putExtra("intent_task_step_video_encrypt", videoEncrypt);
        intent.putExtra("intent_task_step_name", stepName);
        intent.putExtra("intent_plan_id", planId);
        context.startActivity(intent);
    }

    @OnClick(R.id.invite_id)
    void onClickInvite() {
        // Drops repeated taps that fall inside the ClickUtils fast-click window.
        if (ClickUtils.isFastClick()) {
            return;
        }
        // The popup is a singleton, so it is bound to this activity again before each show.
        InviteSharePopup.getInstance().attachActivity(this);
        //需要先判断一下存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, storage permission is granted at runtime, so it is requested first
            // and the popup opens only when RxPermissions reports it granted. Below 23 the popup
            // opens at once.
            new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new CommonSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean value) {
                    super.onNext(value);
                    if (value) {
                        // Shares the step given through setTaskStepInfo when its actionType is 7.
                        // Otherwise it shares the task name and intro.
                        if (taskStep != null && taskStep.actionType == 7) {
                            InviteSharePopup.getInstance().showInvitePopup(toolBarRightImg, taskStep.name, taskStep.integral, taskStep.id, "", "");
                        } else {
                            InviteSharePopup.getInstance().showInvitePopup(toolBarRightImg, taskName, taskIntro, "", "", "");
                        }
                    } else {
                        ToastUtils.show(PracticeTaskDetailActivity.this, "暂无权限执行相关操作！");
                    }
                }
            });
        } else {
            if (taskStep != null && taskStep.actionType == 7) {
                InviteSharePopup.getInstance().showInvitePopup(toolBarRightImg, taskStep.name, taskStep.integral, taskStep.id, "", "");
            } else {
                InviteSharePopup.getInstance().showInvitePopup(toolBarRightImg, taskName, taskIntro, "", "", "");
            }
        }
    }

    /**
     * The annotation covers setOutlineProvider and setClipToOutline, which are API 21 calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toolBarRightImg != null) {
            toolBarRightImg.setVisibility(View.VISIBLE);
            toolBarRightImg.setImageResource(R.mipmap.ic_practice_avater);
        }
        // Extras are read before anything else because setTitle, initTaskPlayback and
        // initViewPager all use these fields.
        taskName = getIntent().getStringExtra("intent_task_name");
        taskId = getIntent().getStringExtra("intent_task_id");
        taskIntro = getIntent().getStringExtra("intent_task_intro");
        taskStepId = getIntent().getStringExtra("intent_task_step_id");
        taskStepName = getIntent().getStringExtra("intent_task_step_name");
        taskStepVideoCode = getIntent().getStringExtra("intent_task_step_video_code");
        taskStepVideoEncrypt = getIntent().getBooleanExtra("intent_task_step_video_encrypt", false);
        planId = getIntent().getStringExtra("intent_plan_id");
        setTitle(taskName);

        // Turns off sensor-driven rotation, so orientation changes only through the player's own
        // updateOrientation calls.
        if (mPlayerView != null) {
            mPlayerView.setOrientationSensorEnabled(false);
        }
        subscribeLoginEvent();
        subscribeTaskEvents();
        //播放控件按16:9设置高度
        int videoWidth = (int) (Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight()) - getResources().getDimension(R.dimen.dp_15) * 2);
        playerHeight = (int) (videoWidth * 0.5625);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
        layoutParams.height = playerHeight;
        mPlayerView.setLayoutParams(layoutParams);
        // The outline only supplies a 5dp rounded rect. The setClipToOutline call below is what
        // makes the video surface clip to it.
        mPlayerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtils.dp2px(5f));
            }
        });
        mPlayerView.setClipToOutline(true);
        InviteSharePopup.getInstance().attachActivity(this);
        // The app-bar listener is registered first. initTaskPlayback then picks the mode and
        // starts the detail request, and the fragments are created last.
        registerAppBarListener();
        initTaskPlayback();
        initViewPager();
    }

    /**
     * Builds three fragments that share one bundle carrying the task and plan ids. The offscreen
     * limit equals the tab count, so all three stay alive and refreshTabFragments can reach each
     * of them. Each tab gets a custom view from the adapter, which updateTabStyle restyles.
     */
    private void initViewPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> tabTitles = new ArrayList<>();
        tabTitles.add(getString(R.string.practice_detail_introduce));
        tabTitles.add(getString(R.string.practice_detail_interactive));
        tabTitles.add(getString(R.string.practice_detail_member));
        Bundle bundle = new Bundle();
        bundle.putString("intent_task_id", taskId);
        bundle.putString("intent_plan_id", planId);
        taskDetailFragment = PracticeTaskDetailFragment.newInstanceWithArgs(bundle);
        taskShowFragment = PracticeTaskDetailShowFragment.newInstance(bundle);
        memberFragment = PracticeTaskDetailMemberFragment.newInstance(bundle);
        fragmentList.add(taskDetailFragment);
        fragmentList.add(taskShowFragment);
        fragmentList.add(memberFragment);

        pagerAdapter = new CollectPagerAdapter(getSupportFragmentManager(), this, fragmentList, tabTitles);
        // A limit of 3 with 3 pages keeps every fragment attached, whichever tab is showing.
        mViewPager.setOffscreenPageLimit(tabTitles.size());
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = mTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(pagerAdapter.createClubTabView(i));
            }
        }
        // The listener is added after setupWithViewPager, so the first tab's initial selection
        // does not reach it. That is why the first tab is styled by hand at the end.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Jumps without the swipe animation when a tab is tapped.
                mViewPager.setCurrentItem(position, false);
                updateTabStyle(tab, true, position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                updateTabStyle(tab, false, position);
            }
        });

        // Forces page 0 and its selected style, which also makes the QR code view visible on
        // start.
        TabLayout.Tab tabAt = mTabLayout.getTabAt(0);
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0, false);
        }
        updateTabStyle(tabAt, true, 0);
    }

    /**
     * Sets the starting playback index and video before loading the detail. List mode uses index 0
     * and takes the code from the first list item; on the first call the adapter does not exist
     * yet, so currentVideoCode keeps its previous value. Task mode uses index -1, so no list item
     * counts as current, and takes the launch video.
     */
    private void initTaskPlayback() {
        if (TextUtils.isEmpty(taskStepVideoCode) || TextUtils.isEmpty(taskStepId)) {
            currentIndex = 0;
            if (topAdapter != null && topAdapter.getSize() > 0) {
                if (topAdapter.getItem(currentIndex) != null) {
                    currentVideoCode = topAdapter.getItem(currentIndex).videoCode;
                    videoEncrypted = topAdapter.getItem(currentIndex).videoEncrypt;
                }
            }
        } else {
            currentIndex = -1;
            currentVideoCode = taskStepVideoCode;
            videoEncrypted = taskStepVideoEncrypt;
        }

        loadTaskDetail(taskId);
    }

    /**
     * Fetches the task detail as a MemberBean, disposing any earlier request so only the latest
     * result updates the header.
     */
    private void loadTaskDetail(String taskId) {
        if (detailSubscription != null) {
            detailSubscription.dispose();
        }
        PracticeRepository.getInstance().getProcedureVideo(taskId).subscribe(new CommonSubscriber<MemberBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                detailSubscription = d;
            }

            @Override
            public void onNext(@NonNull MemberBean taskDetailBean) {
                // Returns when the bound views are gone, for example after the activity is
                // destroyed.
                if (topRecyclerView == null || rlPlayVideo == null || mFlagView == null) {
                    return;
                }
                if (taskDetailBean == null) {
                    return;
                }

                taskDetail = taskDetailBean;
                if (mHeaderLayout != null) {
                    // The header stays visible if there is at least one video or a non-empty
                    // image, and is hidden otherwise.
                    if (taskDetail.videoList != null && taskDetail.videoList.size() > 0 || !TextUtils.isEmpty(taskDetail.image)) {
                        mHeaderLayout.setVisibility(View.VISIBLE);
                    } else {
                        mHeaderLayout.setVisibility(View.GONE);
                    }
                }
                // A non-empty server name replaces the title taken from the launch extra.
                if (!TextUtils.isEmpty(taskDetail.name)) {
                    setTitle(taskDetail.name);
                }
                // Uses the same mode test as initTaskPlayback: list mode goes to showTaskCover,
                // task mode shows the list and player here.
                if (TextUtils.isEmpty(taskStepVideoCode) || TextUtils.isEmpty(taskStepId)) {
                    showTaskCover();
                } else {
                    topRecyclerView.setVisibility(View.VISIBLE);
                    rlPlayVideo.setVisibility(View.VISIBLE);
                    coverMapIv.setVisibility(View.GONE);
                    initTopList();
                    if (taskDetail.videoList != null && taskDetail.videoList.size() > 0) {
                        video_image_view_pause.setVisibility(View.VISIBLE);
                        topAdapter.setData(taskDetail.videoList);
                        mFlagView.setVisibility(View.VISIBLE);
                    }
                    // coverUrl is set only in showTaskCover, so in task mode this uses the cover
                    // from an earlier list-mode load, if any.
                    loadCoverImage(coverUrl);
                    mPlayerView.setVisibility(View.VISIBLE);
                    // The first Runnable holds the playback and the second is left empty. The
                    // navigating flag makes the step video start only once per reload.
                    NetworkDialogs.showMobileNetworkDialog(PracticeTaskDetailActivity.this, false, new Runnable() {
                        @Override
                        public void run() {
                            if (!navigating) {
                                navigating = true;
                                currentVideoCode = taskStepVideoCode;
                                videoEncrypted = taskStepVideoEncrypt;
                                playTaskVideo(currentVideoCode);
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Called from onControlAction. Releases the current player, then advances one item. From task
     * mode, index -1 becomes 0, the first list video. With 3 items, moving from 1 to 2 makes 3 ==
     * 2 + 1, so it plays with hasNext false. Past the last item nothing plays.
     */
    private void playNextVideo() {
        pausePlayer(true);

        if (mPlayerView != null) {
            // Releasing before the next playVideo call frees the old stream, and updateOrientation
            // passes whether the screen is currently portrait.
            mPlayerView.release();
            mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT);
        }

        currentIndex++;
        if (topAdapter.getSize() > currentIndex) {
            currentVideoCode = topAdapter.getItem(currentIndex).videoCode;
            videoEncrypted = topAdapter.getItem(currentIndex).videoEncrypt;
            if (topAdapter.getSize() == currentIndex + 1) {
                playVideo(currentVideoCode, false, false);
            } else {
                playVideo(currentVideoCode, true, false);
            }

            if (topAdapter != null) {
                topAdapter.updatePlayState(currentIndex, true);
                // With more than 2 items the new item is scrolled to 8dp from the edge with
                // stackFromEnd on. Otherwise stackFromEnd is turned off so a short list starts
                // from the left.
                if (topAdapter.getItemCount() > 2) {
                    if (topRecyclerView != null) {
                        final LinearLayoutManager layoutMgr = (LinearLayoutManager) topRecyclerView.getLayoutManager();
                        layoutMgr.scrollToPositionWithOffset(currentIndex, DensityUtils.dp2px(8));
                        layoutMgr.setStackFromEnd(true);
                    }

                } else {
                    if (topRecyclerView != null) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) topRecyclerView.getLayoutManager();
                        if (linearLayoutManager != null) {
                            if (linearLayoutManager.getStackFromEnd()) {
                                linearLayoutManager.setStackFromEnd(false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Acts only when a player exists and is playing. When needShowController is true, the view's
     * onResume is also called before the controller is hidden.
     */
    private void pausePlayer(boolean needShowController) {
        if (mPlayerView != null) {
            if (mPlayerView.getPlayer() == null) {
                return;
            }
            if (mPlayerView.isPlaying()) {
                mPlayerView.pausePlayback();
                if (needShowController) {
                    mPlayerView.onResume();
                }
                mPlayerView.hideController();
            }
        }

    }

    /**
     * Pushes taskId, which a step event may have replaced, into all three fragments.
     */
    private void refreshTabFragments() {
        if (taskDetailFragment != null) {
            taskDetailFragment.setTaskId(taskId);
        }
        if (taskShowFragment != null) {
            taskShowFragment.refresh(taskId);
        }
        if (memberFragment != null) {
            memberFragment.setTaskId(taskId);
        }
    }

    /**
     * Listens for String events and reacts only to "login_success". It resets navigating and
     * clears the step video so the reload runs in list mode and autoplay can fire again.
     */
    private void subscribeLoginEvent() {
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "login_success")) {
                            navigating = false;
                            taskStepVideoCode = "";
                            initTaskPlayback();
                            refreshTabFragments();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginSubscription = d;
                    }
                });
    }

    /**
     * Reacts to PracticeStepBean events by their index and points values. Index 1 with points 1 to
     * 4 may switch the task to the event's title, then reloads. Index 2 with any points other than
     * -1 reloads the same task. Index 5 shows the event's task in a PracticeDialog. Other indexes
     * are ignored.
     */
    private void subscribeTaskEvents() {
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }

        EventBus.getInstance().toObservable(PracticeStepBean.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<PracticeStepBean>() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(PracticeStepBean taskStepEvent) {
                        if (taskStepEvent != null) {
                            if (taskStepEvent.getIndex() == 1) {
                                if (taskStepEvent.getPoints() == 1 ||
                                        taskStepEvent.getPoints() == 2 ||
                                        taskStepEvent.getPoints() == 3 ||
                                        taskStepEvent.getPoints() == 4) {
                                    if (!TextUtils.isEmpty(taskStepEvent.getTitle())) {
                                        taskId = taskStepEvent.getTitle();
                                    }
                                    // Every reload path resets navigating to false and
                                    // taskStepVideoCode to "". The first reset allows autoplay
                                    // again; the second makes initTaskPlayback choose list mode.
                                    navigating = false;
                                    taskStepVideoCode = "";
                                    initTaskPlayback();
                                    refreshTabFragments();
                                }
                            } else if (taskStepEvent.getIndex() == 2) {
                                if (taskStepEvent.getPoints() != -1) {
                                    navigating = false;
                                    taskStepVideoCode = "";
                                    initTaskPlayback();
                                    refreshTabFragments();
                                }
                            } else if (taskStepEvent.getIndex() == 5) {
                                TaskDetailBean bean = taskStepEvent.getTask();
                                if (bean == null) {
                                    return;
                                }

                                // The dialog cannot be cancelled, so it must be closed through its
                                // own controls.
                                PracticeDialog practiceDialog = new PracticeDialog(PracticeTaskDetailActivity.this, 100);
                                practiceDialog.bindData(bean);
                                practiceDialog.setCancelable(false);
                                practiceDialog.show();
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        eventSubscription = d;
                    }
                });
    }

    /**
     * Restyles one tab's custom view and sets the QR code view to show only for position 0. It is
     * called for both the unselected and the selected tab. TabLayout reports the unselected tab
     * before the selected one, so the selected position decides the final visibility.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected, int position) {
        // A tab without a custom view is skipped; any other custom view must contain the tab_text
        // and indicator ids.
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        if (mQrCode != null) {
            if (position == 0) {
                mQrCode.setVisibility(View.VISIBLE);
            } else {
                mQrCode.setVisibility(View.GONE);
            }
        }
        TextView tv = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);

        if (selected) {
            tv.setTextColor(getResources().getColor(R.color.gray_a200));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            indicator.setVisibility(View.VISIBLE);
        } else {
            tv.setTextColor(getResources().getColor(R.color.gray_800));
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_practice_detail;
    }

    @BindView(R.id.video_view)
    PlayerView mPlayerView;
    @BindView(R.id.video_image_view)
    ImageView mVideoImageView;
    @BindView(R.id.video_image_view_bg)
    ImageView mVideoImageViewBg;
    @BindView(R.id.video_image_view_pause)
    ImageView video_image_view_pause;
    @BindView(R.id.flag)
    View mFlagView;

    /**
     * Draws the cover into the player overlay with 5dp rounding and uses default_big as the
     * placeholder.
     */
    private void loadCoverImage(String cover) {
        UserViewHelper.getInstance().loadRoundedImageWithRing(this, mVideoImageView, cover, R.drawable.default_big,
                DensityUtils.dp2px(5f));
    }

    @BindView(R.id.first_cl)
    ConstraintLayout firstConstraintLayout;
    @BindView(R.id.ll_load_video)
    LinearLayout ll_load_video;
    @BindView(R.id.ll_play_error)
    LinearLayout ll_play_error;
    /**
     * Chosen per video from the list item or the launch extra; playVideo uses it to decide between
     * the DRM server and none.
     */
    private boolean videoEncrypted;

    @BindView(R.id.header_bg_layout)
    ConstraintLayout mHeaderLayout;
    /**
     * 播放控件高度
     */
    private int playerHeight = 0;
    /**
     * Index into topAdapter of the current list video. It is -1 while a task video plays, and the
     * list callbacks read and update it.
     */
    private int currentIndex = 0;
    private String currentVideoCode = "";
    /**
     * False until the first playback starts after a load. The dialog callbacks set it to true and
     * reload paths reset it. With it false, an item tap plays directly; with it true, the tap
     * compares positions.
     */
    private boolean navigating = false;


    /**
     * The manual play button: requires a logged-in, online user, then plays the item at
     * currentIndex. If navigating is already true, the callback does nothing.
     */
    @OnClick(R.id.video_image_view_pause)
    void onClickVideoImageViewPause() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        if (mPlayerView != null) {
            //有网络+流量===提示 服务器流量+网络状态提示
            NetworkDialogs.showMobileNetworkDialog(this, false, new Runnable() {
                @Override
                public void run() {
                    if (!navigating) {
                        navigating = true;
                        // navigating is set before this check, so an empty list still consumes the
                        // first-play flag.
                        if (topAdapter == null || topAdapter.getSize() == 0) {
                            return;
                        }
                        if (topAdapter.getItem(currentIndex) != null) {
                            currentVideoCode = topAdapter.getItem(currentIndex).videoCode;
                            videoEncrypted = topAdapter.getItem(currentIndex).videoEncrypt;
                        }
                        // For the last item, hasNext is false so the player offers no next action.
                        if (topAdapter.getSize() == currentIndex + 1) {//最后一个视频
                            playVideo(currentVideoCode, false, false);
                        } else {
                            playVideo(currentVideoCode, true, false);
                        }
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * List-mode header setup. With no videos it shows the task image and keeps the player
     * INVISIBLE, which holds its layout space. With videos it fills the list, takes the cover from
     * the first video and offers to autoplay the item at currentIndex.
     */
    private void showTaskCover() {
        if (mFlagView == null) {
            return;
        }
        if (taskDetail.videoList == null || taskDetail.videoList.size() == 0) {
            topRecyclerView.setVisibility(View.GONE);
            rlPlayVideo.setVisibility(View.GONE);
            coverMapIv.setVisibility(View.VISIBLE);
            mFlagView.setVisibility(View.GONE);

            UserViewHelper.getInstance().loadRoundedImageWithRing(this, coverMapIv, taskDetail.image, R.drawable.default_big, (int) getResources().getDimension(R.dimen.dp_5));
            mPlayerView.setVisibility(View.INVISIBLE);
        } else {
            topRecyclerView.setVisibility(View.VISIBLE);
            rlPlayVideo.setVisibility(View.VISIBLE);
            coverMapIv.setVisibility(View.GONE);
            mFlagView.setVisibility(View.VISIBLE);
            initTopList();
            mPlayerView.setVisibility(View.VISIBLE);
            if (taskDetail.videoList != null) {
                video_image_view_pause.setVisibility(View.VISIBLE);
                topAdapter.setData(taskDetail.videoList);
                // videoList has at least one entry here, so index 0 always exists.
                coverUrl = taskDetail.videoList.get(0).videoCoverUrl;
                loadCoverImage(coverUrl);
                //服务器流量+网络状态提示===播放当前位置的视频
                NetworkDialogs.showMobileNetworkDialog(this, false, new Runnable() {
                    @Override
                    public void run() {
                        if (!navigating) {
                            navigating = true;
                            if (topAdapter == null || topAdapter.getSize() == 0) {
                                return;
                            }
                            if (topAdapter.getItem(currentIndex) != null) {
                                currentVideoCode = topAdapter.getItem(currentIndex).videoCode;
                                videoEncrypted = topAdapter.getItem(currentIndex).videoEncrypt;
                            }
                            if (topAdapter.getSize() == currentIndex + 1) {
                                playVideo(currentVideoCode, false, false);
                            } else {
                                playVideo(currentVideoCode, true, false);
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Registers this activity for offset callbacks if the app bar was bound.
     */
    private void registerAppBarListener() {
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * verticalOffset turns more negative as the header collapses. With a 556 px player, playback
     * pauses once the offset reaches -278, which is half the player scrolled away.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset <= -(playerHeight / 2)) {
            if (mPlayerView != null) {
                if (mPlayerView.isPlaying()) {
                    pausePlayer(false);
                }
            }
        }
    }

    @BindView(R.id.pay_appbar)
    AppBarLayout appBarLayout;

    /**
     * Delegates to the details fragment, which owns the dialog.
     */
    @OnClick({R.id.add_wx_id})
    void onClickAddWx() {
        if (taskDetailFragment != null) {
            taskDetailFragment.showMoreDialog();
        }
    }

    /**
     * Removes the offset listener and pauses without showing the controller; onResume adds the
     * listener back.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        pausePlayer(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    /**
     * The player is released before super.onDestroy, and the subscriptions are disposed afterwards
     * so no callbacks run on the dead activity.
     */
    @Override
    protected void onDestroy() {
        if (mPlayerView != null) {
            mPlayerView.release();
        }
        super.onDestroy();
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        if (eventSubscription != null) {
            eventSubscription.dispose();
        }
        if (rewardSubscription != null) {
            rewardSubscription.dispose();
        }
        if (detailSubscription != null) {
            detailSubscription.dispose();
        }
    }

    /**
     * Set from outside through setTaskStepInfo and read only when building the invite share.
     */
    private CourseLessonBean taskStep;

    public void setTaskStepInfo(CourseLessonBean taskStep) {
        this.taskStep = taskStep;
    }

    /**
     * Updates the intro that the invite popup shares when no type-7 step is set.
     */
    public void setTaskInfo(String taskIntro) {
        this.taskIntro = taskIntro;
    }

    /**
     * Created lazily by initTopList and reused across reloads.
     */
    private CourseVideoAdapter topAdapter = null;

    /**
     * The first call adds the spacing decoration, a horizontal layout manager and the adapter.
     * Later calls only reset the course id, so the decoration is not stacked again. The click
     * listener is replaced on every call, and the list ends with item 0 marked as not playing.
     */
    private void initTopList() {
        if (topAdapter == null) {
            topRecyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.dp_12), 0, (int) getResources().getDimension(R.dimen.dp_12)));
            topRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            topAdapter = new CourseVideoAdapter(this, "1");
            topAdapter.bindRecyclerView(topRecyclerView, false);
        } else {
            topAdapter.setCourseId("1");
        }
        topAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(PracticeTaskDetailActivity.this)) {
                    return;
                }
                int networkState = NetworkUtils.getNetworkType(PracticeTaskDetailActivity.this);
                // This scroll uses currentIndex before it is updated, so it lands on the previous
                // selection. The same >2 / stackFromEnd rule as playNextVideo applies.
                if (topAdapter.getItemCount() > 2) {
                    if (topRecyclerView != null) {
                        final LinearLayoutManager layoutMgr = (LinearLayoutManager) topRecyclerView.getLayoutManager();
                        if (layoutMgr != null) {
                            layoutMgr.scrollToPositionWithOffset(currentIndex, DensityUtils.dp2px(8));
                            layoutMgr.setStackFromEnd(true);
                        }
                    }
                } else {
                    if (topRecyclerView != null) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) topRecyclerView.getLayoutManager();
                        if (linearLayoutManager != null) {
                            if (linearLayoutManager.getStackFromEnd()) {
                                linearLayoutManager.setStackFromEnd(false);
                            }
                        }
                    }
                }
                /*
                 * 1.WIFI 直接播放,
                 * 2.没有WIFI，且未开启流量播放时先暂停
                 * */
                if (networkState != 1 && !VideoSwitchPrefs.isVideoSwitchOn()) {
                    // Pauses before the dialog when networkState is not 1 and the video switch
                    // preference is off.
                    pausePlayer(false);
                }
                NetworkDialogs.showMobileNetworkDialog(PracticeTaskDetailActivity.this, false, new Runnable() {
                    @Override
                    public void run() {
                        // First playback since load: marks navigating, adopts the tapped position
                        // and plays it, with hasNext false for the last item.
                        if (!navigating) {
                            navigating = true;
                            currentIndex = position;
                            if (topAdapter == null || topAdapter.getSize() == 0) {
                                return;
                            }
                            if (topAdapter.getItem(position) == null) {
                                return;
                            }
                            if (topAdapter.getItem(position).videoCode == null) {
                                return;
                            }
                            currentVideoCode = topAdapter.getItem(position).videoCode;
                            videoEncrypted = topAdapter.getItem(position).videoEncrypt;
                            if (topAdapter.getSize() == position + 1) {//最后一个视频
                                playVideo(currentVideoCode, false, false);
                            } else {
                                playVideo(currentVideoCode, true, false);
                            }
                        } else if (currentIndex != position) {
                            navigating = true;
                            currentIndex = position;
                            pausePlayer(true);

                            if (mPlayerView != null) {
                                mPlayerView.release();
                                mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT);
                            }
                            if (topAdapter == null || topAdapter.getSize() == 0) {
                                return;
                            }
                            if (topAdapter.getItem(position) == null) {
                                return;
                            }
                            if (topAdapter.getItem(position).videoCode == null) {
                                return;
                            }
                            currentVideoCode = topAdapter.getItem(position).videoCode;
                            videoEncrypted = topAdapter.getItem(position).videoEncrypt;
                            if (topAdapter.getSize() == position + 1) {//最后一个视频
                                playVideo(currentVideoCode, false, false);
                            } else {
                                playVideo(currentVideoCode, true, false);
                            }
                        } else if (currentIndex == position) {
                            if (topAdapter == null || topAdapter.getSize() == 0) {
                                return;
                            }
                            if (topAdapter.getItem(position) == null) {
                                return;
                            }
                            if (topAdapter.getItem(position).videoCode == null) {
                                return;
                            }
                            currentVideoCode = topAdapter.getItem(position).videoCode;
                            videoEncrypted = topAdapter.getItem(position).videoEncrypt;
                            if (!mPlayerView.isPlaying()) {
                                mPlayerView.startPlayback();
                                topAdapter.updatePlayState(position, true);
                            }
                        }
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // The second Runnable tries to start the player directly and marks
                        // currentIndex as playing if that works. Exceptions are printed so the tap
                        // cannot crash the activity.
                        try {
                            mPlayerView.startPlayback();
                            if (mPlayerView.isPlaying()) {
                                topAdapter.updatePlayState(currentIndex, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
        // Reloads the adapter's rows, then clears the play marker on item 0.
        topAdapter.refresh();
        topAdapter.updatePlayState(0, false);//视频列表更新播放状态
    }

    /**
     * Starts a task video. It expands the app bar so the player is on screen, sets currentIndex to
     * -1 so no list row is treated as current, and shows the step name or a default hint. After
     * 500 ms on the main thread it clears the list selection and plays with isTaskVideo true, so
     * finishing triggers requestTaskReward.
     */
    public void playTaskVideo(final String videoCode) {
        if (appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        if (mHeaderLayout != null) {
            mHeaderLayout.setVisibility(View.VISIBLE);
        }
        currentIndex = -1;
        if (!TextUtils.isEmpty(taskStepName)) {
            ToastUtils.showLong(this, taskStepName);
        } else {
            ToastUtils.showLong(this, "请观看完整视频完成任务");
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (topAdapter != null) {
                    topAdapter.clearSelection();
                }
                playVideo(videoCode, false, true);
            }
        }, 500);
    }

    /**
     * Loads and starts one video, then installs listeners that capture hasNext and isTaskVideo for
     * this playback. Each call replaces the previous listeners. Nothing happens unless the view
     * and its player exist.
     */
    public void playVideo(String currentVideoCode, final boolean hasNext, final boolean isTaskVideo) {
        if (mPlayerView == null) {
            return;
        }
        if (mPlayerView.getPlayer() == null) {
            return;
        }
        this.currentVideoCode = currentVideoCode;
        // Uses the non-Android player with tap-to-play. hasNext decides whether the next action is
        // offered.
        mPlayerView.setUsingAndroidPlayer(false)
                .setActivity(this)
                .setTapToPlay(true)
                .setOnlyFullScreen(false)
                .setHaveNext(hasNext);
        mPlayerView.updateOrientation(mPlayerView.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT);
        if (mPlayerView != null) {
            // Encrypted videos play through the application's DRM server; otherwise that server is
            // stopped and the view's DRM server is cleared.
            if (videoEncrypted) {
                mPlayerView.setDrmServer(((MyApplication) getApplication()).getDRMServer());
            } else {
                ((MyApplication) getApplication()).stopDRMServer();
                mPlayerView.setDrmServer(null);
            }
        }
        if (mPlayerView != null) {
            IjkVideoView player = mPlayerView.getPlayer();
            if (player != null) {
                // Resets the speed to 1.0 so a rate chosen for the previous video does not carry
                // over.
                player.setSpeed(1.0f);
            }
            // The video is started and seeked to 0, and the cover, pause button and first layout
            // are hidden so the playing video is visible.
            mPlayerView.setVideoPath(this.currentVideoCode).startPlayback();
            mPlayerView.seekTo(0);
            if (video_image_view_pause != null) {
                if (firstConstraintLayout != null && coverMapIv != null) {
                    firstConstraintLayout.setVisibility(View.GONE);
                    video_image_view_pause.setVisibility(View.GONE);
                    rlPlayVideo.setVisibility(View.VISIBLE);
                    coverMapIv.setVisibility(View.GONE);
                }
            }
            mPlayerView.setVisibility(View.VISIBLE);
        }
        if (mPlayerView == null) {
            return;
        }
        mPlayerView.setPlayerViewListener(new PlayerView.PlayerViewListener() {
            @Override
            public void onPlayFinished() {
                // At the end of a task video the orientation is updated to portrait and the step
                // reward is requested. At the end of a list video its row is unmarked.
                if (isTaskVideo) {
                    if (mPlayerView != null) {
                        mPlayerView.updateOrientation(true);
                    }
                    requestTaskReward();
                } else {
                    if (topAdapter != null) {
                        topAdapter.updatePlayState(currentIndex, false);
                    }
                }
            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                if (!isTaskVideo) {
                    if (topAdapter != null) {
                        topAdapter.updatePlayState(currentIndex, isPlaying);
                    }
                }
            }

            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                //退出全屏后滚动列表到当前播放位置
                if (!fullScreen && topRecyclerView != null && !isTaskVideo) {
                    // After leaving full screen, waits 100 ms and then scrolls the list toward the
                    // current item, only when currentIndex > 1. With 6 items, index 3 scrolls to 4
                    // and index 5 scrolls to 5.
                    Observable.timer(100, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Long aLong) {
                            if (currentIndex > 1) {
                                if (topRecyclerView != null) {
                                    if (topAdapter != null && topAdapter.getSize() > currentIndex + 1) {
                                        topRecyclerView.scrollToPosition(currentIndex + 1);
                                    } else {
                                        topRecyclerView.scrollToPosition(currentIndex);
                                    }
                                }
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
            }

            @Override
            public void onControlAction(int action) {
                // Every control action, whatever its code, advances to the next list video.
                playNextVideo();
            }
        });
        this.mPlayerView.setPlayOtherListener(new PlayerView.PlayOtherListener() {
            @Override
            public void onPlayStateChanged(boolean isPlaying) {
                // This second listener only ever marks the current row as playing and never clears
                // it.
                if (!isTaskVideo) {
                    if (topAdapter != null) {
                        if (isPlaying) {
                            topAdapter.updatePlayState(currentIndex, isPlaying);
                        }
                    }
                }
            }

            @Override
            public void onPlayFinished() {

            }
        });
    }

    /**
     * The last non-null detail from loadTaskDetail; showTaskCover reads its videos and image.
     */
    private MemberBean taskDetail;

    /**
     * Executes the step's procedure by taskStepId after a task video ends. It shows a loading
     * dialog until the reply arrives or fails. Any earlier request is disposed first.
     */
    private void requestTaskReward() {
        if (rewardSubscription != null) {
            rewardSubscription.dispose();
        }
        LoadingDialog.show(this, R.string.api_loading);
        ProcedureBean procedureBean = new ProcedureBean();
        procedureBean.procedureId = taskStepId;

        PracticeRepository.getInstance().executeProcedure(procedureBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<TaskDetailBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                rewardSubscription = d;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Dismisses the loading dialog on failure; the CommonSubscriber base class
                // receives the error first.
                LoadingDialog.dismiss();
            }

            @Override
            public void onNext(@NonNull final TaskDetailBean taskDetailBean) {
                try {
                    LoadingDialog.dismiss();
                    // The step video code is cleared, so the next reload from an event or login
                    // runs in list mode.
                    taskStepVideoCode = "";
                    if (taskDetailBean != null && appBarLayout != null) {
                        if (taskDetailBean != null) {
                            // The step name is copied onto the result so the PracticeDialog can
                            // display it next to the server data.
                            taskDetailBean.taskStepName = taskStepName;
                        }

                        PracticeDialog practiceDialog = new PracticeDialog(PracticeTaskDetailActivity.this, 100);
                        practiceDialog.bindData(taskDetailBean);
                        practiceDialog.setCancelable(false);
                        practiceDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the step id used by requestTaskReward and the name toasted by playTaskVideo. The
     * step video code is left unchanged.
     */
    public void setPlayTask(String taskStepId, String taskStepName) {
        this.taskStepId = taskStepId;
        this.taskStepName = taskStepName;
    }
}
