/*
 * Plays one course video and shows a pager of tab pages under it. onCreate calls initData, which
 * reads the extras written by one of the two start methods, loads the saved position and uses a
 * finished download as the source if there is one. It then starts the player, records the studied
 * goods and progress, builds the tabs and fetches the course's container list. The container
 * passed in is shared by next, canPlayVideo, saveGoodsRecord and refreshContainers, and
 * ContainerCache keeps one list per course so later calls skip the request. The lifecycle methods
 * store the position on pause and state save, and seek back to it on resume.
 */
package cn.elrotia.vocation.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.OrientationUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.famous.ClassroomPlayFragment;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.data.cache.ContainerCache;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.studycircle.StudyCircleFragment;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.video.VideoPositionPrefs;
import cn.elrotia.vocation.famous.api.FamousApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoActivity extends NavBaseActivity {

    /**
     * Extra keys written by the start methods and read in initData; setupTabs reuses COURSE_ID,
     * HAVE_PAYED and GOODS_NAME as argument keys for the classroom fragment.
     */
    public static final String IS_FULL_SCREEN = "is_full_screen";
    public static final String NEED_DECODE = "need_decode";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String IS_LOCAL_COURSE = "is_local_course";
    public static final String COURSE_ID = "course_id";
    public static final String ELEMENT_ID = "element_id";
    public static final String TEXT_URL = "url";
    public static final String HAVE_TEXT = "have_text";
    public static final String POINT_NAME = "point_name";//知识点名称
    public static final String GOODS_ID = "goods_id";//商品id
    public static final String GOODS_NAME = "goods_name";//商品名称
    public static final String HAVE_PAYED = "have_payed";//是否购买
    public static final String CHAPTER_ID = "chapter_id";//章节id
    public static final String CONTAINER = "container";

    @BindView(R.id.video_view)
    PlayerView mPlayerView;
    @BindView(R.id.video_tab)
    TabLayout mTabLayout;
    @BindView(R.id.video_viewpage)
    ViewPager mViewPager;
    @BindView(R.id.next)
    TextView mNext;
    @BindView(R.id.video_title)
    TextView mToolbarTitle;
    @BindView(R.id.video_toolbar)
    Toolbar mVideoToolbar;

    /**
     * Set only in initPlayer; onResume checks it before it touches the player.
     */
    private boolean playerReady = false;
    /**
     * Last known playback position; zero or less means unknown, and VideoPositionPrefs is read
     * instead. It is cast to int for each seek.
     */
    private long playPosition = 0;
    private boolean needDecode;
    private String videoId;
    private Long elementId;
    private Long courseId;
    private boolean isLocalCourse;
    private boolean haveText = false;
    private String textUrl;

    private boolean isFullScreen = false;
    private String goodsName;
    private boolean havePayed = false;
    private String pointName;
    /**
     * Non-null only when a download task for this course and element is found in state 8;
     * initPlayer then plays this file and shows no network dialog.
     */
    private String localPath;
    /**
     * The current container. next and refreshContainers swap it for the server copy with the same
     * id. When it is null, next shows an error, canPlayVideo returns false, and saveGoodsRecord
     * and refreshContainers do nothing.
     */
    private FamousService.NewContainer container;

    private void initData() {

        Intent intent = getIntent();
        videoId = intent.getStringExtra(VIDEO_ID);
        String videoName = intent.getStringExtra(VIDEO_NAME);
        container = intent.getParcelableExtra(CONTAINER);
        goodsName = intent.getStringExtra(GOODS_NAME);
        pointName = intent.getStringExtra(POINT_NAME);
        textUrl = intent.getStringExtra(TEXT_URL);

        haveText = intent.getBooleanExtra(HAVE_TEXT, false);
        courseId = intent.getLongExtra(COURSE_ID, 0);
        elementId = intent.getLongExtra(ELEMENT_ID, 0);
        needDecode = intent.getBooleanExtra(NEED_DECODE, false);
        havePayed = getIntent().getBooleanExtra(HAVE_PAYED, false);
        isLocalCourse = getIntent().getBooleanExtra(IS_LOCAL_COURSE, false);
        isFullScreen = getIntent().getBooleanExtra(IS_FULL_SCREEN, false);

        mToolbarTitle.setText(videoName);

        if (container != null && container.layer > 3) {
            mNext.setVisibility(View.GONE);
        } else {
            mNext.setVisibility(View.GONE);
        }

        // Saved instance state is restored only after onCreate, so at this point the position
        // comes from VideoPositionPrefs. onResume later seeks to any restored value.
        if (playPosition <= 0) {
            playPosition = VideoPositionPrefs.getPosition(this, videoId);
        }

        // The task is looked up by courseId and the element id as a string, so both extras must
        // match the ones used when the download was created.
        DownloadEntity downloadTask = DownloadManager.getInstance().findTask(courseId, String.valueOf(elementId));
        if (downloadTask != null && downloadTask.getTaskState() == 8) {
            localPath = downloadTask.getTargetPath();
        }
        // initPlayer reads localPath and playPosition, so both must be set before this call.
        initPlayer();
        //记录学习的商品
        saveGoodsRecord();
        //初始化tab
        setupTabs();

        // Runs after initPlayer because its callback updates the player's next flag once the
        // container list arrives.
        refreshContainers();
    }

    /**
     * This form sets no container, goods name, point name or paid flag, and no full-screen flag.
     * next therefore shows the load-error toast, saveGoodsRecord and refreshContainers return
     * early, and isFullScreen reads false.
     */
    public static void start(Context context, String videoId, String videoName, Long courseId, Long elementId, boolean needDecode, String chapterId, boolean isLocalCourse, String url, boolean havePdf) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        intent.putExtra(VIDEO_NAME, videoName);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(ELEMENT_ID, elementId);
        intent.putExtra(NEED_DECODE, needDecode);
        intent.putExtra(CHAPTER_ID, chapterId);
        intent.putExtra(IS_LOCAL_COURSE, isLocalCourse);
        intent.putExtra(TEXT_URL, url);
        intent.putExtra(HAVE_TEXT, havePdf);
        context.startActivity(intent);
    }

    /**
     * Sends the element record only when the network is available; the result is ignored and
     * errors go to CommonSubscriber's default handling.
     */
    private void reportLearnRecord() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            CourseRepository.getInstance()
                    .saveElementRecord(Long.valueOf(UserCache.getAccountId()), courseId, courseId, elementId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }

    /**
     * Pages are always notes, classroom play and study circle, in that order. The catalog and
     * forum titles are added only when the course is not local.
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.course_notes));
        if (!isLocalCourse) {
            titles.add(getString(R.string.course_catalog));
            titles.add(getString(R.string.course_forum));
        }
        TextBookFragment textBookFragment = TextBookFragment.newInstance(textUrl, haveText);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(textBookFragment);
        Fragment banjiClassPlayFragment = ClassroomPlayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_flag", 1);
        bundle.putString(COURSE_ID, String.valueOf(courseId));
        bundle.putBoolean(HAVE_PAYED, havePayed);
        bundle.putString(GOODS_NAME, goodsName);
        banjiClassPlayFragment.setArguments(bundle);
        fragments.add(banjiClassPlayFragment);

        // A bottom margin equal to the navigation bar height keeps the pager content above that
        // bar.
        int height = StatusBarUtils.getNavigationBarHeight(this);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams.bottomMargin = height;
        mViewPager.setLayoutParams(layoutParams);

        mViewPager.setBackgroundResource(R.color.gray_50);
        mTabLayout.setBackgroundResource(R.color.gray_50);

        fragments.add(StudyCircleFragment.newInstance(String.valueOf(elementId)));

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this, fragments, titles);
        mViewPager.setAdapter(tabPagerAdapter);
        // With three pages, a limit of two keeps every page alive from any position, so switching
        // tabs never rebuilds a fragment.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        // The custom views must be in place before any style update, because updateTabStyle looks
        // up tab_text and indicator inside them.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(tabPagerAdapter.createTabView(i));
            }
        }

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
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Local courses open on page 0 and others on page 1. Page 0 is already selected after
        // setupWithViewPager, so the listener does not fire for it and the style is applied here
        // directly.
        if (isLocalCourse) {
            mViewPager.setCurrentItem(0);
            updateTabStyle(mTabLayout.getTabAt(0), true);
        } else {
            mViewPager.setCurrentItem(1);
            updateTabStyle(mTabLayout.getTabAt(1), true);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * If no list is cached for the container's course, the list is loaded first under a progress
     * dialog and then cached. Either way ContainerCache.playNext chooses what to open. The cache
     * is keyed by container.courseId, while the request uses the courseId extra.
     */
    @OnClick(R.id.next)
    void next() {
        if (container == null) {
            ToastUtils.show(this, getString(R.string.course_get_error));
            return;
        }
        if (ContainerCache.getInstance().getContainers(container.courseId) == null) {
            showProgressDialog("加载中");
            FamousApi.getInstance().getContainers(String.valueOf(courseId), null, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                        @Override
                        public void onNext(List<FamousService.NewContainer> newContainers) {
                            //获取新的课标
                            for (FamousService.NewContainer newContainer : newContainers) {
                                // When no id matches, the old container stays in place.
                                if (newContainer.id.equals(container.id)) {
                                    container = newContainer;
                                    break;
                                }
                            }
                            dismissProgressDialog();
                            if (container == null) {
                                ToastUtils.show(VideoActivity.this, getString(R.string.course_get_error));
                                return;
                            }
                            //缓存课标
                            ContainerCache.getInstance().putContainers(container.courseId, newContainers);
                            //获取下一节
                            ContainerCache.getInstance().playNext(container, VideoActivity.this, goodsName, havePayed);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The dialog is closed before the default error handling so it does
                            // not stay on screen.
                            dismissProgressDialog();
                            super.onError(e);
                        }
                    });
        } else {
            if (container == null) {
                ToastUtils.show(this, getString(R.string.course_get_error));
                return;
            }
            ContainerCache.getInstance().playNext(container, this, goodsName, havePayed);
        }
    }

    /**
     * Returns false without a container and true while no list is cached. Otherwise it returns
     * true only if some container listed after the current one has type 2, 5 or 6, or has type 7
     * at the deepest layer. If the current id is not in the list, the result is false.
     */
    private boolean canPlayVideo() {
        if (container == null) {
            return false;
        }
        List<FamousService.NewContainer> newContainerList = ContainerCache.getInstance().getContainers(container.courseId);
        if (newContainerList == null) {
            return true;
        }
        // The first loop tracks the highest layer seen and stops at the first drop. For layers 1,
        // 2, 3, 3, 2, lastIndex rises to 3 and the loop breaks at the last 2.
        int lastIndex = 0;
        boolean foundCurrent = false;
        //最后一级
        for (FamousService.NewContainer newContainer : newContainerList) {
            if (newContainer == null) {
                continue;
            }
            if (newContainer.layer > lastIndex) {
                lastIndex = newContainer.layer;
            }
            if (newContainer.layer < lastIndex) {
                break;
            }
        }
        // 只看当前容器之后的容器
        for (FamousService.NewContainer newContainer : newContainerList) {
            if (newContainer == null) {
                continue;
            }
            if (!foundCurrent && TextUtils.equals(newContainer.id, container.id)) {
                foundCurrent = true;
                continue;
            }
            if (foundCurrent && (newContainer.type == 2
                    || newContainer.type == 5
                    || newContainer.type == 6
                    || (newContainer.type == 7 && newContainer.layer == lastIndex))) {
                return true;
            }
        }
        return false;
    }

    private void initPlayer() {
        // Set before the player is set up, so an onResume after this point always seeks.
        playerReady = true;

        mPlayerView.setUsingAndroidPlayer(false)
                .setActivity(this)
                .setTapToPlay(true)
                .setOnlyFullScreen(false)
                .setHaveNext(canPlayVideo());

        if (isFullScreen) {
            mPlayerView.setLandscapeActivity(this);
            mPlayerView.updateOrientation(false);
        }
        if (needDecode) {
            mPlayerView.setDrmServer(((MyApplication) getApplication()).getDRMServer());
        }
        if (localPath == null) {
            // Streaming from videoId goes through NetworkDialogs. The first Runnable starts
            // playback and seeks, the second closes the activity.
            NetworkDialogs.showMobileNetworkDialog(this, false, new Runnable() {
                @Override
                public void run() {
                    if (mPlayerView != null) {
                        mPlayerView.setVideoPath(videoId).startPlayback();
                        // The seek comes after startPlayback so the position applies to the video
                        // just opened.
                        mPlayerView.seekTo((int) playPosition);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            if (mPlayerView != null) {
                mPlayerView.setVideoPath(localPath).startPlayback();
                mPlayerView.seekTo((int) playPosition);
            }
        }

        // Every control action goes to next, whatever its code.
        mPlayerView.setPlayerViewListener(new PlayerView.PlayerViewListener() {
            @Override
            public void onControlAction(int action) {
                next();
            }

            @Override
            public void onPlayFinished() {

            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {

            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {

            }
        });
    }

    /**
     * 记录商品
     */
    private void saveGoodsRecord() {
        if (container == null) {
            return;
        }
        // The goods entry is stored only when both the goods name and the point name were passed
        // in.
        if (goodsName != null && pointName != null) {
            FamousService.ContainerItem studyGoods = new FamousService.ContainerItem();
            studyGoods.title = goodsName;
            studyGoods.subtitle = pointName;
            studyGoods.container = container;
            studyGoods.havePayed = havePayed;
            ClassroomCache.getInstance()
                    .saveCourseDetail(studyGoods);
        }

        Map<String, FamousService.ChapterProgress> progressMap = ClassroomCache.getInstance().getRecordMap(container.courseId);
        //获取每节的状态
        FamousService.ChapterProgress progress = new FamousService.ChapterProgress(container.courseId, container.id, container.type);

        if (progressMap != null && !progressMap.isEmpty()) {
            //缓存状态
            ClassroomCache.getInstance().updateProgress(progress);
        } else {
            FamousApi.getInstance().getStudyRecords(container.courseId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                        @Override
                        public void onNext(List<FamousService.ChapterProgress> courseProgresses) {
                            //缓存当前课程的状态
                            ClassroomCache.getInstance().saveRecords(container.courseId, courseProgresses);
                            //缓存状态
                            ClassroomCache.getInstance().updateProgress(progress);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * 获取容器列表
     */
    private void refreshContainers() {
        if (container == null) {
            return;
        }
        // Skipped when a list is already cached. The callback replaces the container with its
        // matching server copy, caches the list and recomputes the player's next flag.
        if (ContainerCache.getInstance().getContainers(container.courseId) == null) {        //结构不存在，才请求容器结构
            FamousApi.getInstance().getContainers(String.valueOf(courseId), null, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                        @Override
                        public void onNext(List<FamousService.NewContainer> newContainers) {
                            if (container == null) {
                                return;
                            }
                            for (FamousService.NewContainer newContainer : newContainers) {
                                if (newContainer.id.equals(container.id)) {
                                    container = newContainer;
                                    break;
                                }
                            }
                            ContainerCache.getInstance().putContainers(container.courseId, newContainers);
                            if (mPlayerView != null) {
                                mPlayerView.setHaveNext(canPlayVideo());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.video_layout;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        initData();
    }

    /**
     * Expects a tab whose custom view came from createTabView. INVISIBLE rather than GONE keeps
     * the indicator's space, so the tab text does not shift when selection changes.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean select) {
        TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
        View barView = tab.getCustomView().findViewById(R.id.indicator);

        if (select) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.gray_a200));

            barView.setVisibility(View.VISIBLE);
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(getResources().getColor(R.color.gray_a100));
            barView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        if (mPlayerView != null) {
            mPlayerView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            // The position is kept both in the field and in VideoPositionPrefs so it survives a
            // process restart.
            playPosition = mPlayerView.getCurrentPosition();
            VideoPositionPrefs.savePosition(this, videoId, playPosition);
            mPlayerView.pausePlayback();
            //暂停返回桌面 不销毁播放器
            mPlayerView.onResume(); // PlayerView.onResume stops the player for the background, as in LocalhostVideoActivity
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The key and its -1 default pair with onSaveInstanceState; only a positive value replaces
        // the field. This runs after onCreate and before onResume, so onResume seeks to the
        // restored value.
        long restorePlayPosition = savedInstanceState.getLong("position", -1);
        if (restorePlayPosition > 0) {
            playPosition = restorePlayPosition;
        }
    }

    @Override
    protected void onResume() {
        // Also runs right after the first onCreate, and seeks again to the position initPlayer
        // already used.
        super.onResume();
        if (mPlayerView != null && playerReady) {
            if (playPosition <= 0) {
                playPosition = VideoPositionPrefs.getPosition(this, videoId);
            }
            //从后台返回 不刷新surface
            mPlayerView.onPause(); // PlayerView.onPause rebuilds the surface and reopens the video
            mPlayerView.seekTo((int) playPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayerView != null) {
            // The live position replaces the field, so a later restore brings back the exact point
            // where the state was saved.
            playPosition = mPlayerView.getCurrentPosition();
            outState.putLong("position", playPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The context is cast to Activity to read its orientation, so it must be one. IS_FULL_SCREEN
     * is true when the caller is in any of the three landscape orientations.
     */
    public static void start(Context context, String videoId, String videoName, Long courseId, Long elementId, boolean needDecode, String url, boolean havePdf,
                             FamousService.NewContainer container, String goodsName, String pointName, boolean havePayed) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        intent.putExtra(VIDEO_NAME, videoName);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(ELEMENT_ID, elementId);
        intent.putExtra(NEED_DECODE, needDecode);
        intent.putExtra(TEXT_URL, url);
        intent.putExtra(HAVE_TEXT, havePdf);
        intent.putExtra(CONTAINER, container);
        intent.putExtra(GOODS_NAME, goodsName);
        intent.putExtra(POINT_NAME, pointName);
        intent.putExtra(HAVE_PAYED, havePayed);
        intent.putExtra(IS_FULL_SCREEN, OrientationUtils.getOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || OrientationUtils.getOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || OrientationUtils.getOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        context.startActivity(intent);
    }

}
