/*
 * Plays one course video, choosing a finished download on disk over streaming, and can show a
 * lecture image in a web view below the player. onCreate calls loadIntentData, which reads the
 * launch extras, restores the last watched position from per-account preferences and looks up the
 * download task. It then calls initPlayer and loadWebContent. The position is kept in playPosition
 * and passed between the player, the saved instance state and the preferences: onPause and
 * onSaveInstanceState read it from the player, and onRestoreInstanceState and onResume feed it
 * back. Other screens open this one through start, which fills the extras keyed by the constants
 * below.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.NetworkDialogs;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.video.VideoPositionPrefs;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 视频播放界面，已下载到本地的课程视频优先播放本地文件
 */

public class LocalhostVideoActivity extends NavBaseActivity {

    /**
     * Extra keys shared by start and loadIntentData; start sets neither IS_FULL_SCREEN nor
     * HAVE_PAYED, so a screen opened through start reads both as false.
     */
    public static final String VIDEO_ID = "video_id";
    public static final String VIDEO_NAME = "video_name";
    public static final String CONTAINER = "container";
    public static final String GOODS_ID = "goods_id";
    public static final String GOODS_NAME = "goods_name";
    public static final String CHAPTER_ID = "chapter_id";
    public static final String POINT_NAME = "point_name";
    public static final String TEXT_URL = "url";
    public static final String COURSE_ID = "course_id";
    public static final String ELEMENT_ID = "element_id";
    public static final String NEED_DECODE = "need_decode";
    public static final String IS_LOCAL_COURSE = "is_local_course";
    public static final String HAVE_TEXT = "have_text";
    public static final String IS_FULL_SCREEN = "is_full_screen";
    public static final String HAVE_PAYED = "have_payed";


    @BindView(R.id.video_view)
    PlayerView mPlayerView;

    @BindView(R.id.web_view)
    WebView mWebView;

    /**
     * Set once initPlayer has run; onResume seeks the player only after this is true.
     */
    private boolean playerInitialized = false;
    /**
     * Last known playback position, cast to int when seeking; zero or less means unknown, which
     * makes loadIntentData and onResume fall back to the saved preference.
     */
    private long playPosition = 0;
    private boolean haveText = false;
    private boolean isFullScreen = false;
    private boolean havePayed = false;

    private boolean isLocalCourse;
    private Long courseId;
    private String elementId;
    private String videoId;
    private String goodsName;
    private String pointName;

    private String url;
    private FamousService.NewContainer container;
    private boolean needDecode;

    /**
     * Path of the finished download, or null to stream by video id.
     */
    private String localPath;

    /**
     * Reads the extras into fields, then sets up local or streamed playback and the web content;
     * mPlayerView and mWebView must already be bound, since initPlayer and loadWebContent use them
     * without null checks.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        videoId = intent.getStringExtra(VIDEO_ID);
        String videoName = intent.getStringExtra(VIDEO_NAME);
        container = intent.getParcelableExtra(CONTAINER);
        goodsName = intent.getStringExtra(GOODS_NAME);
        pointName = intent.getStringExtra(POINT_NAME);
        url = intent.getStringExtra(TEXT_URL);
        haveText = intent.getBooleanExtra(HAVE_TEXT, false);
        // A missing course id reads as 0, and 0 is then used in the download lookup.
        courseId = intent.getLongExtra(COURSE_ID, 0);
        elementId = intent.getStringExtra(ELEMENT_ID);
        needDecode = intent.getBooleanExtra(NEED_DECODE , false);

        havePayed = getIntent().getBooleanExtra(HAVE_PAYED, false);
        isLocalCourse = getIntent().getBooleanExtra(IS_LOCAL_COURSE, false);
        isFullScreen = getIntent().getBooleanExtra(IS_FULL_SCREEN, false);
        //上次观看位置
        if(playPosition <= 0){
            // The stored position is looked up by video id together with the current account id,
            // so different accounts on one device resume separately.
            playPosition = VideoPositionPrefs.getPositionWithSuffix(this, videoId, UserCache.getAccountId());
        }
        if(mPlayerView != null){
            mPlayerView.setOrientationSensorEnabled(false);
        }
        // String.valueOf turns a null element id into the text "null" instead of throwing.
        DownloadEntity entity = DownloadManager.getInstance().findTask(this.courseId, String.valueOf(this.elementId));
        // Cleared before the check so that only a completed task gives a path; a task in any other
        // state streams instead.
        localPath = null;
        // 任务状态 8 表示已下载完成，可播放本地文件
        if(null != entity && entity.getTaskState() == 8){
            localPath = entity.getTargetPath();
        }
        initPlayer();
        loadWebContent(url);
        //媒体资料
        checkContainer();
    }

    /**
     * Configures the player, then starts the local file at once, or for streaming only from the
     * network dialog's first callback, while the second callback closes the screen. In every
     * branch the seek to playPosition follows startPlayback.
     */
    private void initPlayer(){
        playerInitialized = true;
        mPlayerView.setUsingAndroidPlayer(false)
                .setActivity(this)
                .setTapToPlay(true)
                .setOnlyFullScreen(false)
                .setHaveNext(false);

        if (isFullScreen) {//横屏模式
            mPlayerView.setLandscapeActivity(this);
            mPlayerView.updateOrientation(false);
        }
        //设置dr.m解码回调
        if(needDecode){
            // Set before any setVideoPath call below, so decoding is configured when playback
            // starts.
            mPlayerView.setDrmServer(((MyApplication)getApplication()).getDRMServer());
        }
        if (null == localPath) {
            NetworkDialogs.showMobileNetworkDialog(this, false, new Runnable() {
                @Override
                public void run() {
                    // This callback runs later, when the dialog is answered, so the view is
                    // checked again here.
                    if (null != mPlayerView) {
                        mPlayerView.setVideoPath(videoId).startPlayback();
                        mPlayerView.seekTo((int)playPosition);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    LocalhostVideoActivity.this.finish();
                }
            });
        } else {
            if (null != mPlayerView) {
                mPlayerView.setVideoPath(localPath).startPlayback();
                mPlayerView.seekTo((int)playPosition);
            }
        }

        mPlayerView.setPlayerViewListener(new PlayerView.PlayerViewListener() {
            @Override
            public void onPlayFinished() {

            }

            @Override
            public void onPlayStateChanged(boolean isPlaying) {

            }

            @Override
            public void onFullScreenChanged(boolean isFullScreen) {
            }

            @Override
            public void onControlAction(int code) {

            }
        });
    }

    /**
     * Shows the lecture image, or hides the web view when there is no URL or LoginUtils reports
     * the user is not logged in and online. The URL is HTML-escaped before it goes into the src
     * attribute, so quotes in it cannot end the attribute early; the inline script forces every
     * img to full width once the page loads.
     */
    private void loadWebContent(String url) {
        if(TextUtils.isEmpty(url)) {
            mWebView.setVisibility(View.GONE);
            return;
        }
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            mWebView.setVisibility(View.GONE);
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setJavaScriptEnabled(true);
        String data = "<img width=\"100%\"; height=\"auto\" src=\"" + TextUtils.htmlEncode(url) + "\" />";
        data = "<html><head><meta name=\"viewport\" content=\"width=device-width\"" +
                ", initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body" +
                " style='margin:0;padding:0'>" + data + "<script type='text/javascript'>window" +
                ".onload = function(){\n" + "var $img = document.getElementsByTagName('img');\n"
                + "for(var p in  $img){\n" + " $img[p].style.width = '100%';\n" +
                "$img[p].style.height ='auto'\n" + "}\n" + "}" + "</script></body></html>";
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(0);
        }

        mWebView.setVerticalScrollBarEnabled(false);
        // The page is built from the string above rather than loaded from a URL; the image itself
        // is fetched from the src address.
        mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 手指抬起后才允许父布局拦截触摸事件
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mWebView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mWebView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false lets the web view handle the event itself, so it still scrolls.
                return false;
            }
        });
    }

    private void checkContainer(){
        if(container == null){
            return;
        }
    }

    /**
     * Launches the screen with the given extras; a null context does nothing. courseId is passed
     * as a boxed Long and read back with getLongExtra.
     */
    public static void start(final Context context, final String videoId,
                             final String videoName, final Long courseId, final String elementId,
                             final boolean needDecode, final String chapterId, final boolean isLocalCourse,
                             final String url, final boolean haveText){
        if(null == context){
            return;
        }

        Intent intent = new Intent(context, LocalhostVideoActivity.class);
        intent.putExtra(VIDEO_ID, videoId);
        intent.putExtra(VIDEO_NAME, videoName);
        intent.putExtra(COURSE_ID, courseId);
        intent.putExtra(ELEMENT_ID, elementId);
        intent.putExtra(NEED_DECODE, needDecode);
        intent.putExtra(CHAPTER_ID , chapterId);
        intent.putExtra(IS_LOCAL_COURSE , isLocalCourse);
        intent.putExtra(TEXT_URL , url);
        intent.putExtra(HAVE_TEXT , haveText);
        context.startActivity(intent);
    }

    @OnClick(R.id.back)
    void back(){
        finish();
    }

    @OnClick(R.id.watch_text)
    void onClickWatchText(){
        if (LoginUtils.ensureLoggedInAndOnline(this)) {
            if(TextUtils.isEmpty(url)) {
                ToastUtils.show(this, "暂无课程讲义");
            } else {
                WebViewActivity.start(this, url);
            }
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.localhost_video_layout;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setLightStatusBar(this, false);
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base class has finished its own teardown.
        if(null != mPlayerView){
            mPlayerView.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(null != mPlayerView){
            playPosition = mPlayerView.getCurrentPosition();
            VideoPositionPrefs.savePositionWithSuffix(
                    this,
                    videoId,
                     playPosition,
                    UserCache.getAccountId()
            );
            mPlayerView.pausePlayback();
            mPlayerView.onResume();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long position = savedInstanceState.getLong("position", -1);
        if(position > 0){
            playPosition = position;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != mPlayerView && playerInitialized){
            //上次观看位置
            if(playPosition <= 0){
                playPosition = VideoPositionPrefs.getPositionWithSuffix(
                        this,
                        videoId,
                        UserCache.getAccountId()
                );
            }
            mPlayerView.onPause();
            mPlayerView.seekTo((int)playPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(null != mPlayerView){
            playPosition = mPlayerView.getCurrentPosition();
            outState.putLong("position", playPosition);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
