/*
 * Plays one course video, either online by id or from a local file, in a BJYVideoView, with a
 * handout tab and a discussion tab below it and an optional next button. The two start overloads
 * pack their arguments into Intent extras. onCreate binds the views, then initData reads those
 * extras, sets up the player, records study progress in ClassroomCache and builds the tabs. A
 * five-second timer then hides the toolbar. Orientation changes resize the player and tell it
 * whether it is fullscreen. The container field is shared by progress recording and next(). next()
 * refreshes the container from the server before ContainerCache plays the following item.
 */
package cn.elrotia.vocation.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.BaseActivity;
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.data.cache.ContainerCache;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.studycircle.StudyCircleFragment;

import com.baijiayun.videoplayer.VideoPlayerFactory;
import com.baijiayun.videoplayer.event.BundlePool;
import com.baijiayun.videoplayer.ui.widget.BJYVideoView;
import com.baijiayun.videoplayer.util.Utils;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BjyVideoActivity extends BaseActivity {


    /**
     * Keys for the Intent extras written by both start overloads and read in initData. ELEMENT_ID,
     * NEED_DECODE and HAVE_TEXT also appear below as the same literal strings, so changing one of
     * these values means changing those literals too.
     */
    public static final String CONTAINER = "container";
    public static final String TEXT_URL = "url";
    public static final String GOODS_NAME = "goods_name";
    public static final String POINT_NAME = "point_name";
    public static final String HAVE_PAYED = "have_payed";
    public static final String GOODS_ID = "goods_id";
    public static final String COURSE_ID = "course_id";
    public static final String TOKEN = "token";
    public static final String ENCRYPTED = "encrypted";
    public static final String IS_NEW = "is_new";
    public static final String ELEMENT_ID = "element_id";
    public static final String HAVE_TEXT = "have_text";
    public static final String LOCAL_PATH = "local_path";
    public static final String NEED_DECODE = "need_decode";
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";


    /**
     * Not annotated, unlike the fields below. initData sets it with findViewById, and onDestroy
     * releases it and sets it to null.
     */
    BJYVideoView playerView;
    /**
     * The annotated views are filled by ButterKnife.bind in onCreate. They are usable from
     * initData onward and cleared by unbind in onDestroy.
     */
    @BindView(R.id.video_title)
    TextView mToolbarTitle;
    @BindView(R.id.video_toolbar)
    Toolbar mVideoToolbar;
    @BindView(R.id.video_tab)
    TabLayout mTabLayout;
    @BindView(R.id.video_viewpage)
    ViewPager mViewPager;
    @BindView(R.id.next)
    TextView mNext;

    /**
     * Comes from the CONTAINER extra, so it is null for launches through the local-file overload.
     * next() can replace it with the server copy that has the same id.
     */
    private FamousService.NewContainer container;
    private String videoName;
    private String videoId;
    private String localPath;
    private String pointName;
    private String url;
    private String goodsName;
    private boolean needDecode;
    private boolean haveText;
    private boolean havePayed = false;
    private long startTime = 0L;
    private Long courseId;
    private Long elementId;
    private Long goodsId;
    private Toolbar toolbar;
    private Unbinder unbinder;
    /**
     * Tracks whether the toolbar is shown. Both the hide timer and taps on the video change it
     * together with the toolbar's visibility.
     */
    private boolean toolbarVisible = true;
    /**
     * Handle of the pending toolbar-hide timer. It is disposed before a new timer is scheduled and
     * in onDestroy, so the timer cannot act after the activity is gone.
     */
    private Disposable delayDisposable;
    private boolean encrypted = false;
    private String token;
    private TextView tabText;
    private boolean isFullScreen = false;
    private FamousService.NewContainer pendingContainer;
    private boolean isNew = false;


    /**
     * Launch path for online playback. A null context returns without starting anything. The Long
     * ids go in as extras, and initData reads them back with a default of 0 when they are absent.
     */
    public static void start(Context context, String id, String name, Long couserId, Long elementId, boolean needDecode, String url, boolean haveText,
                             FamousService.NewContainer container, String goodsName, String pointName, boolean havePayed, Long goodsId, String token, boolean encrypted,boolean isNew) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BjyVideoActivity.class);
        intent.putExtra(VIDEO_ID, id);
        intent.putExtra(VIDEO_NAME, name);
        intent.putExtra(COURSE_ID, couserId);
        intent.putExtra("element_id", elementId);
        intent.putExtra("need_decode", needDecode);
        intent.putExtra(TEXT_URL, url);
        intent.putExtra("have_text", haveText);
        intent.putExtra(CONTAINER, container);
        intent.putExtra(GOODS_NAME, goodsName);
        intent.putExtra(POINT_NAME, pointName);
        intent.putExtra(HAVE_PAYED, havePayed);
        intent.putExtra(GOODS_ID, goodsId);
        intent.putExtra(TOKEN, token);
        intent.putExtra(ENCRYPTED, encrypted);
        intent.putExtra(IS_NEW,isNew);

        context.startActivity(intent);
    }


    /**
     * Order matters here. All extras are read first. The title and next button are set next. Then
     * initPlayer runs, which needs playerView, localPath, videoId, token and encrypted. Then
     * loadContainerData runs, and setupTabs last, which needs url, haveText and elementId.
     */
    private void initData() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra(VIDEO_ID);
        videoName = intent.getStringExtra(VIDEO_NAME);
        container = intent.getParcelableExtra(CONTAINER);
        url = intent.getStringExtra(TEXT_URL);
        localPath = intent.getStringExtra(LOCAL_PATH);
        goodsName = intent.getStringExtra(GOODS_NAME);
        pointName = intent.getStringExtra(POINT_NAME);
        token = intent.getStringExtra(TOKEN);
        haveText = intent.getBooleanExtra("have_text", false);
        encrypted = intent.getBooleanExtra(ENCRYPTED, false);
        courseId = intent.getLongExtra(COURSE_ID, 0);
        elementId = intent.getLongExtra("element_id", 0);
        // Must run before initPlayer, which calls methods on playerView.
        playerView = (BJYVideoView) findViewById(R.id.video_view);
        needDecode = intent.getBooleanExtra("need_decode", false);
        havePayed = getIntent().getBooleanExtra(HAVE_PAYED, false);
        goodsId = getIntent().getLongExtra(GOODS_ID, 0);
        isNew=getIntent().getBooleanExtra(IS_NEW,false);

        mToolbarTitle.setText(videoName);

        if (container != null) {

            // The next button shows only when a container is present and its type is greater than
            // 3. Local-file launches carry no container, so they never show it.
            if (container.type > 3) {
                mNext.setVisibility(View.VISIBLE);
            } else {
                mNext.setVisibility(View.GONE);
            }

        } else {
            mNext.setVisibility(View.GONE);
        }
        initPlayer();

        loadContainerData();

        setupTabs();
    }


    /**
     * Builds two pages: the handout, built from url and haveText, and the discussion, keyed by
     * elementId as a string. It attaches them to the ViewPager and TabLayout, then gives every tab
     * a custom view that updateTabStyle restyles.
     */
    private void setupTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("课程讲义");
        titles.add("讨论区");
        Fragment textBookFragment = TextBookFragment.newInstance(url, haveText);
        Fragment disputeFragment = null;
        if (container != null) {
            disputeFragment = StudyCircleFragment.newInstance(String.valueOf(elementId));
        } else {
            disputeFragment = StudyCircleFragment.newInstance(String.valueOf(elementId));
        }
        List<Fragment> list = new ArrayList<>();
        list.add(textBookFragment);
        list.add(disputeFragment);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), BjyVideoActivity.this, list, titles);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive while either one is shown.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);

        // updateTabStyle reads tab_text and indicator from the custom view, so every tab needs a
        // view from createTabView before any style update runs.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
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

        // The listener only reacts to later selection changes. The first tab, which is selected at
        // start, is therefore styled here directly.
        updateTabStyle(mTabLayout.getTabAt(0), true);
    }



    /**
     * Handles two player component event codes. Any other code is ignored. For example, at
     * ROTATION_0, code -80006 requests landscape, and at ROTATION_90 it requests portrait.
     */
    private void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -80006:
                // Only Surface.ROTATION_90 switches back to portrait; any other rotation requests
                // landscape.
                int rotation = getWindowManager().getDefaultDisplay().getRotation();
                if (rotation != Surface.ROTATION_90) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case -80007:
                // Same rotation test as above. At ROTATION_90 the screen goes back to portrait
                // instead of closing. At ROTATION_0, 180 or 270 the activity finishes.
                int rotationOnExit = getWindowManager().getDefaultDisplay().getRotation();
                //竖屏时退出
                if (rotationOnExit != Surface.ROTATION_90) {
                    finish();
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
        }
    }


    /**
     * Builds the player without background audio, with breakpoint resume using this activity as
     * context, and tied to the activity lifecycle. Component events are forwarded to
     * onPlayerEvent.
     */
    private void initPlayer() {
        playerView.initPlayer(new VideoPlayerFactory.Builder()
                .setSupportBackgroundAudio(false)
                .setSupportBreakPointPlay(true, this)
                .setLifecycle(getLifecycle())
                .build());
        playerView.setComponentEventListener((code, bundle) -> onPlayerEvent(code, bundle));

        // A local path takes priority. On the online branch, videoId must be a decimal long, or
        // parseLong throws NumberFormatException.
        if (localPath != null) {
            playerView.setupLocalVideoWithFilePath(localPath);
        } else {
            playerView.setupOnlineVideoWithId(Long.parseLong(videoId), token, encrypted);
        }

    }

    /**
     * Hides the toolbar once, five seconds after this call, on the main thread. Any earlier
     * pending hide is disposed first. The subscription is captured in onSubscribe so onDestroy can
     * cancel it. For example, if the user taps the video twice within those five seconds (hide,
     * then show), the timer still hides the toolbar when it fires.
     */
    private void scheduleToolbarHide() {
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }
        Observable.just(1)
                .delay(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Integer>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        delayDisposable = d;
                    }

                    @Override
                    public void onNext(Integer o) {
                        mVideoToolbar.setVisibility(View.GONE);
                        toolbarVisible = false;
                    }

                });
    }


    @OnClick(R.id.back)
    void back() {
        finish();
    }


    /**
     * Only runs for launches that carry a container. It caches course details when both goodsName
     * and pointName are present. It then records the current item as progress, fetching the
     * course's study records first when the cache has none.
     */
    private void loadContainerData() {
        if (container != null) {

            if (goodsName != null && pointName != null) {
                FamousService.ContainerItem courseDetail = new FamousService.ContainerItem();
                courseDetail.title = goodsName;
                courseDetail.subtitle = pointName;
                courseDetail.container = container;
                courseDetail.havePayed = havePayed;
                ClassroomCache.getInstance().saveCourseDetail(courseDetail);
            }


            Map<String, FamousService.ChapterProgress> chapterProgress = ClassroomCache.getInstance().getRecordMap(container.courseId);

            // Built before the branch so the network callback can use the same entry.
            FamousService.ChapterProgress current = new FamousService.ChapterProgress(container.courseId, container.id, container.type);
            if (chapterProgress == null || chapterProgress.isEmpty()) {
                // On this path, updateProgress runs only after the fetched records have been
                // saved. On error, nothing is saved and this item's progress is not recorded.
                FamousApi.getInstance().getStudyRecords(container.courseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                            @Override
                            public void onNext(List<FamousService.ChapterProgress> chapterProgresses) {
                                ClassroomCache.getInstance().saveRecords(container.courseId, chapterProgresses);
                                ClassroomCache.getInstance().updateProgress(current);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            } else {
                ClassroomCache.getInstance().updateProgress(current);
            }

        }
    }


    /**
     * Requires a tab whose custom view contains tab_text and indicator. Selected tabs get bold
     * text in gray_a200 and a visible indicator. Unselected tabs get normal text in gray_a100, and
     * the indicator is set to INVISIBLE, which still reserves its space.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_text);
        View indicator = tab.getCustomView().findViewById(R.id.indicator);
        if (isSelected) {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(getResources().getColor(R.color.gray_a200));
            indicator.setVisibility(View.VISIBLE);
        } else {
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextColor(getResources().getColor(R.color.gray_a100));
            indicator.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * The button is visible only when container is non-null (see initData), so this handler relies
     * on that.
     */
    @OnClick(R.id.next)
    void next() {
        // Containers are cached per courseId. On a miss, the whole course list is fetched and
        // cached before playing.
        if (ContainerCache.getInstance().getContainers(container.courseId) == null) {
            showProgressDialog("加载中");
            FamousApi.getInstance().getContainers(String.valueOf(container.courseId), null, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                        @Override
                        public void onNext(List<FamousService.NewContainer> containers) {
                            for (FamousService.NewContainer con : containers) {
                                // Replaces container with the fetched item whose id matches. If no
                                // item matches, the launch container is kept.
                                if (con.id.equals(container.id)) {
                                    container = con;
                                    break;
                                }
                            }
                            ContainerCache.getInstance().putContainers(container.courseId, containers);
                            // The dialog is dismissed on both success and error. On error, nothing
                            // is played.
                            dismissProgressDialog();
                            ContainerCache.getInstance().playNext(container, BjyVideoActivity.this, goodsName, havePayed);

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            super.onError(e);
                        }
                    });
        } else {
            ContainerCache.getInstance().playNext(container, BjyVideoActivity.this, goodsName, havePayed);
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A landscape configuration switches the player to fullscreen. Any other orientation
        // restores the normal size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestLayout(true);
        } else {
            requestLayout(false);
        }

    }

    /**
     * The content view must be set before bind, and bind must run before initData, which writes to
     * mToolbarTitle and mNext. The hide timer starts once everything is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bjy_video_layout);
        unbinder = ButterKnife.bind(this);
        initData();
        scheduleToolbarHide();
    }

    /**
     * Releases the Butter Knife bindings, then the player, and cancels any pending toolbar hide
     * before the superclass teardown.
     */
    @Override
    protected void onDestroy() {

        if (unbinder != null) {
            unbinder.unbind();
        }


        if (playerView != null) {
            playerView.onDestroy();
            playerView = null;
        }
        if (delayDisposable != null) {
            delayDisposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * In landscape, back returns to portrait instead of closing. In portrait, back finishes the
     * activity. The method returns false for every key, including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                finish();
            }
        }

        return false;
    }

    /**
     * The cast requires the player's parent to be a FrameLayout. In fullscreen, both dimensions
     * fill the parent. Otherwise, width is the screen width in pixels and height comes from
     * bjy_video_height. The player is then sent custom event -80006, carrying the fullscreen flag.
     */
    protected void requestLayout(boolean fullscreen) {
        FrameLayout.LayoutParams playerLayoutParams = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        if (fullscreen) { //设置全屏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            playerLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        } else { // 设置非全屏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            playerLayoutParams.width = Utils.getScreenWidthPixels(this);
            playerLayoutParams.height = getResources().getDimensionPixelSize(R.dimen.bjy_video_height);
        }
        playerView.setLayoutParams(playerLayoutParams);
        playerView.sendCustomEvent(-80006, BundlePool.obtain(fullscreen));
    }

    /**
     * Each tap flips the toolbar's visibility and toolbarVisible together, so the two always
     * match.
     */
    @OnClick(R.id.video_view)
    void videoView() {
        if (toolbarVisible) {
            mVideoToolbar.setVisibility(View.GONE);
            toolbarVisible = false;
        } else {
            mVideoToolbar.setVisibility(View.VISIBLE);
            toolbarVisible = true;
        }
    }

    /**
     * Launch path for a local file. No VIDEO_ID, TOKEN or CONTAINER extra is set, so initPlayer
     * takes the local-path branch, the next button stays hidden, and no progress is recorded.
     */
    public static void start(Context context, String filePath, String name, Long couserId, Long elementId, boolean needDecode, Long goodsId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BjyVideoActivity.class);
        intent.putExtra(LOCAL_PATH, filePath);
        intent.putExtra(VIDEO_NAME, name);
        intent.putExtra(COURSE_ID, couserId);
        intent.putExtra("element_id", elementId);
        intent.putExtra("need_decode", needDecode);
        intent.putExtra(GOODS_ID, goodsId);
        context.startActivity(intent);
    }

}
