/*
 * Plays a course live page in a bridge-enabled WebView, with a simulated progress bar and system
 * fullscreen for web video. onCreate reads the URL from the "intent_course_live_url" extra and
 * starts three things: a slow progress run that stops above 85, a four-second timer, and the page
 * load. The timer and onPageFinished each restart the run in fast mode, which ends at 100 by
 * hiding the bar, showing the WebView and dismissing LoadingDialog. The chrome client moves a
 * video's custom view into a black holder on the decor view in landscape, and back or
 * onHideCustomView reverses it.
 */
package cn.elrotia.vocation.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class LiveWebActivity extends NavBaseActivity {

    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    @BindView(R.id.course_live_title)
    ConstraintLayout constraintLayout;

    /**
     * Holder, custom view and callback are set together in enterFullscreen; a non-null customView
     * means fullscreen is active.
     */
    private FullscreenHolder fullscreenHolder;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private String courseLiveUrl;
    /**
     * Handle of the running progress interval; only one runs at a time because each start disposes
     * the previous one.
     */
    Disposable progressDisposable;
    /**
     * Handle of the four-second timer, disposed when leaving by the back key or on destroy.
     */
    Disposable timerDisposable;

    /**
     * Base of the progress value: each tick sets the bar to its square, so 1 gives 1 and 9 gives
     * 81.
     */
    double progress = 1;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_live_web;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    private void readIntentUrl() {
        courseLiveUrl = getIntent().getStringExtra("intent_course_live_url");
    }

    /**
     * Does nothing unless a custom view is showing; otherwise it clears the fullscreen flag,
     * returns to portrait, removes the holder and tells the page the view was hidden, only logging
     * any exception.
     */
    private void exitFullscreen() {
        try {
            if (customView == null) {
                return;
            }
            setFullscreenFlagCleared(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            decorView.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            if (customViewCallback != null) customViewCallback.onCustomViewHidden();
            mBridgeWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back arrow in the header: steps back in web history when possible, otherwise closes the
     * screen.
     */
    @OnClick(R.id.back_img)
    void onClickBack() {
        if (null == mBridgeWebView) {
            finish();
            return;
        }
        if (mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
            return;
        }
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header gets top padding equal to the status bar height so it sits below the status
        // bar, since this screen has no toolbar.
        if (null != constraintLayout) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(LiveWebActivity.this);
            constraintLayout.setPadding(0, statusBarHeight, 0, 0);
        }
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        readIntentUrl();
        setTitle(getString(R.string.course_live_youzan));

        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mBridgeWebView.setWebViewClient(new LiveWebViewClient(mBridgeWebView));
        JsBridgeInjector jsBridgeInjector = new JsBridgeInjector();
        jsBridgeInjector.inject(mBridgeWebView);
        // The chrome client routes video fullscreen requests to enterFullscreen and
        // exitFullscreen; the loading view for video is an empty full-size frame.
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public android.view.View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(LiveWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                enterFullscreen(view, customViewCallback);
            }
        });

        // The slow run and the timer start before the load so the bar moves while the page is
        // fetched.
        startProgressAnimation(false);
        startDelayedProgress();
        loadCourseUrl();
    }

    /**
     * FLAG_FULLSCREEN is the mask, so passing 0 clears the flag and passing the flag sets it.
     */
    private void setFullscreenFlagCleared(boolean cleared){
        int flags;
        if(cleared) {
            flags = 0;
        }else {
            flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        }
        try {
            getWindow().setFlags(flags, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback customViewCallback){
        try {
            // While a custom view is already showing, the new request is refused by telling its
            // callback the view is hidden.
            if(this.customView != null && customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
                return;
            }
            setFullscreenFlagCleared(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The WebView is made invisible and the video view is placed in a full-size holder on
            // top of the decor view.
            mBridgeWebView.setVisibility(View.INVISIBLE);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, layoutParams);
            decorView.addView(fullscreenHolder, layoutParams);
            this.customView = view;
            this.customViewCallback = customViewCallback;
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * goAnim false is the slow mode, which stops once the bar is above 85; goAnim true first adds
     * 10 to progress and runs until the bar reports 100 or more, then reveals the page. Example:
     * progress 9.4 sets about 88, and the next tick stops the slow run; the fast run then computes
     * about 377 from 19.4, which ProgressBar clamps to its maximum, and once the bar reads 100 the
     * following tick finishes.
     */
    private void startProgressAnimation(final boolean goAnim) {
        if (goAnim) {
            progress += 10;
        }
        disposeProgress();
        // Ticks every 20 ms from time zero, scheduled off the main thread and delivered on it.
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored before the first tick so disposeProgress inside onNext can stop
                        // this same run.
                        progressDisposable = (d);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (goAnim) {
                            if (mProgressBar != null && mProgressBar.getProgress() >= 100) {
                                if (mBridgeWebView != null) {
                                    mBridgeWebView.setVisibility(View.VISIBLE);
                                }
                                if (mProgressBar != null) {
                                    mProgressBar.setVisibility(View.GONE);
                                }

                                LoadingDialog.dismiss();
                                disposeProgress();
                                return;
                            }
                        } else {
                            if (mProgressBar != null && mProgressBar.getProgress() > 85) {
                                disposeProgress();
                                return;
                            }
                        }
                        double value = Math.pow(progress, 2);
                        if (mProgressBar != null) {
                            mProgressBar.setProgress((int) value);
                        }
                        // Adds a random step below 1 each tick, so the bar's speed varies.
                        progress += Math.random();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposeProgress();
                    }

                    @Override
                    public void onComplete() {
                        disposeProgress();
                    }
                });
    }

    private void startDelayedProgress() {
        Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Forces the fast mode after four seconds even if the page has not
                        // finished loading.
                        startProgressAnimation(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void loadCourseUrl() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(courseLiveUrl);
        }
    }


    public static void start(Context context, String courseLiveUrl) {
        Intent intent = new Intent(context, LiveWebActivity.class);
        intent.putExtra("intent_course_live_url", courseLiveUrl);
        context.startActivity(intent);
    }


    private void disposeProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public void finish() {
        // Replaces the live page with a blank one before closing, so its content stops even before
        // onDestroy.
        if (mBridgeWebView != null) {
            //载入空白页
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // Blanks the page, detaches the view, stops and clears it, then destroys it with failures
        // only logged, before super.onDestroy.
        if (null != mBridgeWebView) {
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent viewParent = mBridgeWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen, then steps back in web history, and only then stops the
        // progress run and timer and lets the default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(customView != null){
                exitFullscreen();
                return true;
            }else if(mBridgeWebView != null && mBridgeWebView.canGoBack()){
                mBridgeWebView.goBack();
                return true;
            }else {
                if (progressDisposable != null) {
                    progressDisposable.dispose();
                }
                if (timerDisposable != null) {
                    timerDisposable.dispose();
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Forwarding pause and resume lets the WebView pause and resume its own processing with
        // the activity.
        if (mBridgeWebView != null) {
            mBridgeWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mBridgeWebView != null) {
            mBridgeWebView.onResume();
        }
        super.onResume();
    }

    /**
     * Black full-size container for the video view; it consumes every touch so nothing under it
     * receives them.
     */
    static class FullscreenHolder extends FrameLayout{
        public FullscreenHolder(Context ctx) {
            super(ctx);
            this.setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            return true;
        }
    }

    class LiveWebViewClient extends BridgeWebViewClient {

        public LiveWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The super call keeps the bridge client's own page-finished handling before the fast
            // progress run starts.
            super.onPageFinished(webView, url);

            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            startProgressAnimation(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Schemes other than http: and https: are handed to an external activity and blocked
            // here; failures to start it are only logged.
            if (!url.startsWith("http:")
                    && !url.startsWith("https:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
                return true; //目的是为了中断WebView对于这些特殊的URL的加载
            }
            // http and https pages load in this WebView itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webview, request, error);
        }

        @Override
        public void onReceivedSslError(WebView webview, SslErrorHandler handler, SslError sslerror) {
            // Pages with certificate errors are cancelled instead of loaded.
            handler.cancel();
        }
    }

}
