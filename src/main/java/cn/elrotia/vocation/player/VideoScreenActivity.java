/*
 * Runs a single video lesson screen. initData reads the launch extras, picks a finished local
 * download or the streamed videoId, starts the player at a remembered position, and builds the
 * notes, catalog and discussion tabs. When a course container is passed in, it also records study
 * progress and loads the course's container list, which decides whether a next episode exists.
 * playbackPosition and VideoPositionPrefs carry the position across onPause, onSaveInstanceState,
 * onRestoreInstanceState and onResume. initData's steps depend on order: downloadedPath and
 * isLocalCourse must be settled before setupPlayer and setupTabs read them.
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
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.data.cache.ContainerCache;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.famous.ClassroomPlayFragment;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.studycircle.StudyCircleFragment;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.video.VideoPositionPrefs;

import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Layout comes from getContentLayoutRes, and hasToolbar returns false because this screen uses its
 * own video_toolbar, title and back view.
 */
public class VideoScreenActivity extends NavBaseActivity {

    /**
     * Intent extra keys written by the start overloads and read in initData; HAVE_PAYED and
     * GOODS_NAME are also reused as argument keys for the catalog fragment in setupTabs.
     */
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String COURSE_ID = "course_id";
    public static final String ELEMENT_ID = "element_id";
    public static final String NEED_DECODE = "need_decode";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String IS_LOCAL_COURSE = "is_local_course";
    public static final String IS_FULL_SCREEN = "is_full_screen";


    public static final String TEXT_URL = "url";
    public static final String HAVE_TEXT = "have_text";

    public static final String GOODS_NAME = "goods_name";
    public static final String POINT_NAME = "point_name";

    public static final String CONTAINER = "container";
    public static final String HAVE_PAYED = "have_payed";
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
     * videoId is both the stream path passed to the player and the key for positions kept in
     * VideoPositionPrefs.
     */
    private String videoId;
    /**
     * Boxed, but initData fills it from getLongExtra with default 0, so it is 0 rather than null
     * when the extra is absent; the same holds for elementId.
     */
    private Long courseId;
    private Long elementId;
    private String url;
    /**
     * Non-null only when launched through the second start overload; every container-dependent
     * feature (next episode, study records, container loading) returns early when it is null.
     */
    private FamousService.NewContainer container;
    private String goodsName;
    private String pointName;
    /**
     * Stays null unless a finished download task is found; null makes setupPlayer stream videoId
     * instead of playing a file.
     */
    private String downloadedPath;
    private boolean needDecode;
    /**
     * Set at the start of setupPlayer; onResume seeks only after this is true.
     */
    private boolean playerReady = false;
    /**
     * Position as returned by PlayerView.getCurrentPosition; zero or less means no known position,
     * which triggers a VideoPositionPrefs lookup.
     */
    private long playbackPosition = 0;
    /**
     * When true, the screen shows only the notes tab; initData forces it false when no downloaded
     * file exists.
     */
    private boolean isLocalCourse;
    private boolean haveText = false;
    private boolean isFullScreen = false;

    private boolean havePayed = false;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.video_layout;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Touches bound views (mToolbarTitle, mNext), so it runs from onCreate after super.onCreate
     * rather than earlier.
     */
    private void initData() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra(VIDEO_ID);
        String videoName = intent.getStringExtra(VIDEO_NAME);
        needDecode = intent.getBooleanExtra(NEED_DECODE, false);
        courseId = intent.getLongExtra(COURSE_ID, 0);
        elementId = intent.getLongExtra(ELEMENT_ID, 0);
        container = intent.getParcelableExtra(CONTAINER);

        goodsName = intent.getStringExtra(GOODS_NAME);
        pointName = intent.getStringExtra(POINT_NAME);


        url = intent.getStringExtra(TEXT_URL);
        haveText = intent.getBooleanExtra(HAVE_TEXT, false);

        havePayed = getIntent().getBooleanExtra(HAVE_PAYED, false);

        isLocalCourse = getIntent().getBooleanExtra(IS_LOCAL_COURSE, false);

        isFullScreen = getIntent().getBooleanExtra(IS_FULL_SCREEN, false);


        mToolbarTitle.setText(videoName);
        if (container != null && container.layer > 3)
            mNext.setVisibility(View.GONE);
        else
            mNext.setVisibility(View.GONE);

        // Falls back to the position last saved for this videoId when no positive position is
        // already known.
        if (playbackPosition <= 0) {
            playbackPosition = VideoPositionPrefs.getPosition(this, videoId);
        }

        // The download lookup uses courseId and elementId as text; elementId 42 becomes the key
        // "42".
        DownloadEntity downloadTask = DownloadManager.getInstance().findTask(courseId, String.valueOf(elementId));
        // 已下载完成的任务使用本地文件播放
        if (downloadTask != null && downloadTask.getTaskState() == 8)
            downloadedPath = downloadTask.getTargetPath();
        // A caller's isLocalCourse request is honoured only if a downloaded file path was actually
        // found.
        if (TextUtils.isEmpty(downloadedPath)) {
            isLocalCourse = false;
        }
        // setupPlayer reads downloadedPath and the container cache, setupTabs reads isLocalCourse,
        // and loadContainers may later refresh the player's next-episode flag.
        setupPlayer();
        loadContainerRecord();
        setupTabs();
        loadContainers();
    }

    /**
     * Launches without a container, so next-episode, study-record and container loading stay
     * inactive, and IS_FULL_SCREEN is never set and reads false.
     */
    public static void start(Context context, String videoId, String videoName,
                             Long courseId, Long elementId, boolean needDecode,
                             String partId, boolean isLocalCourse, String url, boolean haveText) {
        Intent intent = new Intent(context, VideoScreenActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        intent.putExtra(VIDEO_NAME, videoName);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(ELEMENT_ID, elementId);
        intent.putExtra(NEED_DECODE, needDecode);
        intent.putExtra(CHAPTER_ID, partId);
        intent.putExtra(IS_LOCAL_COURSE, isLocalCourse);
        intent.putExtra(TEXT_URL, url);
        intent.putExtra(HAVE_TEXT, haveText);
        context.startActivity(intent);
    }

    /**
     * Launches with a course container and purchase details. context is cast to Activity, so any
     * other Context throws ClassCastException.
     */
    public static void start(Context context, String videoId, String videoName,
                             Long courseId, Long elementId, boolean needDecode,
                             String url, boolean haveText, FamousService.NewContainer container,
                             String goodsName, String pointName, boolean havePayed) {
        Intent intent = new Intent(context, VideoScreenActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        intent.putExtra(VIDEO_NAME, videoName);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(ELEMENT_ID, elementId);
        intent.putExtra(NEED_DECODE, needDecode);
        intent.putExtra(TEXT_URL, url);
        intent.putExtra(HAVE_TEXT, haveText);

        intent.putExtra(CONTAINER, container);
        intent.putExtra(GOODS_NAME, goodsName);
        intent.putExtra(POINT_NAME, pointName);

        intent.putExtra(HAVE_PAYED, havePayed);

        // Full screen is inherited from the caller's orientation: a caller in sensor landscape
        // yields true, and setupPlayer then switches the player to landscape.
        intent.putExtra(IS_FULL_SCREEN, OrientationUtils.getOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || OrientationUtils.getOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || OrientationUtils.getOrientation((Activity) context) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        context.startActivity(intent);
    }

    /**
     * Sends a watch record for this element on the io scheduler only when the network is
     * available; the result is ignored and errors go to CommonSubscriber's handling.
     */
    private void reportWatchRecord() {
        if(NetworkUtils.isNetworkAvailable(this)) {
            CourseRepository.getInstance().saveElementRecord(Long.valueOf(UserCache.getAccountId()), courseId, courseId, elementId)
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
     * titles and items must stay aligned index for index, because TabPagerAdapter pairs them by
     * position.
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.course_notes));
        // Local courses get only the notes tab; otherwise catalog and discussion follow it, giving
        // three tabs.
        if (!isLocalCourse) {
            titles.add(getString(R.string.course_catalog));
            titles.add(getString(R.string.course_forum));
        }

        TextBookFragment note = TextBookFragment.newInstance(url, haveText);
        List<Fragment> items = new ArrayList<>();
        items.add(note);
        if (!isLocalCourse) {
            Fragment fragment = ClassroomPlayFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("extra_flag", 1);
            bundle.putString("course_id", String.valueOf(courseId));
            bundle.putBoolean(HAVE_PAYED, havePayed);
            bundle.putString(GOODS_NAME, goodsName);
            fragment.setArguments(bundle);

            items.add(fragment);
            // Lifts the pager above the navigation bar by its height so the lower content is not
            // covered.
            int padding = StatusBarUtils.getNavigationBarHeight(this);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mViewPager.getLayoutParams();
            params.bottomMargin = padding;
            mViewPager.setLayoutParams(params);
            mViewPager.setBackgroundResource(R.color.gray_50);
            mTabLayout.setBackgroundResource(R.color.gray_50);
            // 增加讨论区
            items.add(StudyCircleFragment.newInstance(String.valueOf(elementId)));
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this, items, titles);
        mViewPager.setAdapter(adapter);
        // A limit of 2 keeps all three pages alive while swiping, so the catalog and discussion
        // fragments are not recreated.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom tab views are required because updateTabStyle looks up tab_text and indicator
        // inside getCustomView.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            tab.setCustomView(adapter.createTabView(i));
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

        // The explicit style call covers a selection that does not change, such as index 0, which
        // is already selected after setupWithViewPager and fires no listener callback. Non-local
        // courses open on the catalog tab at index 1.
        if (isLocalCourse) {
            mViewPager.setCurrentItem(0);
            updateTabStyle(mTabLayout.getTabAt(0), true);
        } else {
            mViewPager.setCurrentItem(1);
            updateTabStyle(mTabLayout.getTabAt(1), true);
        }
    }

    /**
     * With no container the answer is false. If the list is not cached yet, the answer is
     * optimistically true until loadContainers refreshes it. Otherwise the first loop takes max as
     * the highest layer reached before layers first drop: layers 1,2,3,2 give max 3. The second
     * loop finds the current container by id. It returns true if any later item has type 2, 5 or
     * 6, or type 7 at layer max. With max 3, a later type 7 at layer 2 does not count.
     */
    private boolean hasNextEpisode() {
        if (container == null) return false;
        List<FamousService.NewContainer> containers = ContainerCache.getInstance().getContainers(container.courseId);
        if (containers == null) return true;
        else {
            if (container == null)
                return false;
            else {
                boolean ok = false;
                int max = 0;
                for (FamousService.NewContainer c : containers) {
                    if (c == null) continue;
                    if (c.layer > max) {
                        max = c.layer;
                    }
                    if (c.layer < max) {
                        break;
                    }
                }
                for (FamousService.NewContainer c : containers) {
                    if (c == null) continue;
                    if (!ok) {
                        if (container != null && TextUtils.equals(c.id, container.id)) {
                            ok = true;
                            continue;
                        }
                    }
                    // 当前项之后存在可播放的资源
                    if (ok &&
                            (c.type == 2
                                    || c.type == 5
                                    || c.type == 6
                                    || (c.type == 7 && c.layer == max))) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    private void setupPlayer() {
        // Set before any player calls so onResume, which can run before playback starts, will
        // still seek.
        playerReady = true;
        mPlayerView
                .setUsingAndroidPlayer(false)
                .setActivity(this)
                .setTapToPlay(true)
                .setOnlyFullScreen(false)
                .setHaveNext(hasNextEpisode());
        if (isFullScreen) {
            mPlayerView.setLandscapeActivity(this);
            mPlayerView.updateOrientation(false);
        }
        // DRM playback needs the application's DRM server set before the video path is given.
        if (needDecode) {
            mPlayerView.setDrmServer(((MyApplication) getApplication()).getDRMServer());
        }
        // Streaming goes through the mobile-network dialog with two callbacks: the first starts
        // playback of videoId and seeks to the saved position, the second closes the screen.
        if (downloadedPath == null) {
            NetworkDialogs.showMobileNetworkDialog(this, false, new Runnable() {
                @Override
                public void run() {
                    mPlayerView.setVideoPath(videoId).startPlayback();
                    // The seek follows startPlayback so the saved position applies to the source
                    // that was just set.
                    mPlayerView.seekTo((int) playbackPosition);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            mPlayerView.setVideoPath(downloadedPath).startPlayback();
            mPlayerView.seekTo((int) playbackPosition);

        }

        // Every control action calls next(), whatever the action value; the other callbacks do
        // nothing.
        mPlayerView.setPlayerViewListener(new PlayerView.PlayerViewListener() {
            @Override
            public void onControlAction(int action) {
                next();
            }

            @Override
            public void onPlayFinished() {

            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {

            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {

            }
        });
    }

    /**
     * Only acts with a container. When both names are present, it first stores the course detail
     * with purchase state. It then marks this container as studied. If no records are cached for
     * the course, they are fetched and saved first, so updateProgress works against a filled map.
     */
    private void loadContainerRecord() {
        if (container != null) {
            if (goodsName != null && pointName != null) {
                FamousService.ContainerItem model = new FamousService.ContainerItem();
                model.title = goodsName;
                model.subtitle = pointName;
                model.container = container;
                model.havePayed = havePayed;
                ClassroomCache.getInstance().saveCourseDetail(model);
            }

            Map<String, FamousService.ChapterProgress> map = ClassroomCache.getInstance().getRecordMap(container.courseId);
            FamousService.ChapterProgress progress = new FamousService.ChapterProgress(container.courseId, container.id, container.type);
            if (map == null || map.isEmpty()) {
                FamousApi.getInstance().getStudyRecords(container.courseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }

                            @Override
                            public void onNext(List<FamousService.ChapterProgress> o) {
                                ClassroomCache.getInstance().saveRecords(container.courseId, o);
                                ClassroomCache.getInstance().updateProgress(progress);
                            }
                        });
            } else {
                ClassroomCache.getInstance().updateProgress(progress);
            }
        }
    }

    /**
     * Fetches the container list only when none is cached. It replaces container with the server
     * copy that has the same id, caches the list under that container's courseId, and recomputes
     * the player's next-episode flag. The request uses the courseId extra, while the cache key is
     * container.courseId.
     */
    private void loadContainers() {
        if (container == null) return;
        if (ContainerCache.getInstance().getContainers(container.courseId) == null) {
            FamousApi.getInstance().getContainers(String.valueOf(courseId), null, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(List<FamousService.NewContainer> containers) {
                            if (container == null ) {
                                return;
                            }
                            for (FamousService.NewContainer c : containers) {
                                if (c.id.equals(container.id)) {
                                    container = c;
                                    break;
                                }
                            }
                            ContainerCache.getInstance().putContainers(container.courseId, containers);
                            if (mPlayerView != null)
                                mPlayerView.setHaveNext(hasNextEpisode());
                        }
                    });
        }
    }

    /**
     * The tab must carry a custom view holding tab_text and indicator. INVISIBLE keeps the
     * indicator's space so tab widths do not shift when the selection changes.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean selected) {
        TextView textView = tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        if (selected) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.gray_a200));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(getResources().getColor(R.color.gray_a100));
            indicator.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Without a container, it shows course_get_error. With no cached list, it shows a progress
     * dialog, fetches the list, and dismisses the dialog on both success and error. On success it
     * swaps in the matching container, caches the list and asks ContainerCache to play the next
     * item. With a cached list, it calls playNext directly.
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
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            super.onError(e);
                        }

                        @Override
                        public void onNext(List<FamousService.NewContainer> containers) {
                            for (FamousService.NewContainer c : containers) {
                                if (c.id.equals(container.id)) {
                                    container = c;
                                    break;
                                }
                            }
                            dismissProgressDialog();
                            if (container == null) {
                                ToastUtils.show(VideoScreenActivity.this, getString(R.string.course_get_error));
                                return;
                            }
                            ContainerCache.getInstance().putContainers(container.courseId, containers);
                            ContainerCache.getInstance().playNext(container, VideoScreenActivity.this, goodsName, havePayed);
                        }
                    });
        } else {
            if (container == null) {
                ToastUtils.show(this, getString(R.string.course_get_error));
                return;
            }
            ContainerCache.getInstance().playNext(container, VideoScreenActivity.this, goodsName, havePayed);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar style is applied before initData builds the player and tabs.
        StatusBarUtils.setLightStatusBar(this, false);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed; the position was already saved in
        // onPause.
        if (mPlayerView != null) {
            mPlayerView.release();
        }
    }


    /**
     * 进入后台时保存播放位置并暂停播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            // The position is kept both in the field and in VideoPositionPrefs under videoId,
            // so reopening the same video resumes there.
            playbackPosition = mPlayerView.getCurrentPosition();
            VideoPositionPrefs.savePosition(this, videoId, playbackPosition);
            // Pauses the stream first and then forwards the lifecycle event to the player view.
            mPlayerView.pausePlayback();
            mPlayerView.onPause();
        }
    }

    /**
     * 通常由androidOS在进程被kill掉恢复数据用
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to -1 and accepts only positive values, so a saved 0 does not replace a
        // position found elsewhere.
        long position = savedInstanceState.getLong("position", -1l);
        if (position > 0) playbackPosition = position;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until setupPlayer has run. A position of 0, for example, is first replaced by
        // the VideoPositionPrefs value for videoId before seeking.
        if (mPlayerView != null && playerReady) {
            if (playbackPosition <= 0) {
                playbackPosition = VideoPositionPrefs.getPosition(this, videoId);
            }
            mPlayerView.onResume();
            mPlayerView.seekTo((int) playbackPosition);
        }
    }

    /**
     * 记录当前播放到的位置
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPlayerView != null) {
            // Takes the current player position at save time, so a recreated activity receives it
            // under "position" in onRestoreInstanceState.
            playbackPosition = mPlayerView.getCurrentPosition();
            outState.putLong("position", playbackPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
