/*
 * Hosts a course live page, whose URL arrives in the launch intent, in a bridge web view, and lets
 * the page show a custom view (such as video) fullscreen in landscape. start puts the URL in the
 * intent; onCreate reads it, sets up PageClient, the JS bridge injector and a chrome client, and
 * then loads the page. The chrome client's show and hide callbacks drive enterFullscreen and
 * exitFullscreen, which share customView, fullscreenHolder and customViewCallback. A non-null
 * customView marks fullscreen as active. The back key and the back image step through web history
 * before closing, and onDestroy takes the web view apart before the base class runs.
 */
package cn.elrotia.vocation.thirdParty;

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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.webview.JsBridgeInjector;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import io.reactivex.disposables.Disposable;

public class ThirdPartyWebVIew extends NavBaseActivity {

    @BindView(R.id.title_tv)
    TextView title_tv;
    /**
     * Set last in enterFullscreen and cleared in exitFullscreen; onKeyDown also reads it to decide
     * how the back key behaves.
     */
    private View customView;
    Disposable firstDisposable;
    Disposable secondDisposable;
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    @BindView(R.id.progressBar_fl)
    FrameLayout progressBar_fl;
    @BindView(R.id.course_live_title)
    ConstraintLayout constraintLayout;
    /**
     * Black container added to the window's decor view while fullscreen is active; enterFullscreen
     * creates it and exitFullscreen drops it.
     */
    private FullscreenHolder fullscreenHolder;
    /**
     * Callback from the page's show request, kept so exitFullscreen can tell the web view that the
     * custom view has been hidden.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    double ratio = 1.0;

    private String url;//课程直播地址

    private void readUrlExtra() {
        Intent intent = getIntent();
        // Null if the activity was started without the extra; start always sets it.
        url = intent.getStringExtra(INTENT_COURSE_LIVE_URL);
    }

    /**
     * Extra key shared by start and readUrlExtra; both must use the same string.
     */
    private static final String INTENT_COURSE_LIVE_URL = "intent_course_live_url";


    /**
     * Undoes enterFullscreen: clears the fullscreen flag, returns to portrait, removes the holder
     * from the decor view, clears the shared state, notifies the page, and shows the web view
     * again. When nothing is fullscreen it returns at once, so repeated hide requests or back
     * presses do nothing. If any step throws, the exception is printed and the remaining steps are
     * skipped.
     */
    private void exitFullscreen() {
        try {
            if (customView == null) {
                return;
            }
            setFullscreenFlag(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mBridgeWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPage() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl(url);
        }
    }

    /**
     * With exit=true the flag is 0 under mask FLAG_FULLSCREEN, which clears only that bit; with
     * exit=false the bit is set. setFlags changes only the bits in the mask, so other window flags
     * are left as they are.
     */
    private void setFullscreenFlag(boolean exit) {
        int flag = exit ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Allows one custom view at a time: if one is already shown, the new request's callback is
     * told it is hidden and nothing else happens. Otherwise it sets fullscreen and landscape,
     * hides the web view (INVISIBLE keeps its layout space), wraps the page's view in a
     * FullscreenHolder that fills the decor view, and records the view and callback for
     * exitFullscreen.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mBridgeWebView.setVisibility(View.INVISIBLE);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(ThirdPartyWebVIew.this);
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, lp);
            decorView.addView(fullscreenHolder, lp);
            // Recorded only after both views are attached; if an earlier step throws, customView
            // stays null.
            customView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动课程直播页面
     *
     * @param url 直播地址
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ThirdPartyWebVIew.class);
        intent.putExtra(INTENT_COURSE_LIVE_URL, url);
        context.startActivity(intent);
    }

    /**
     * Replaces the current page with about:blank before finishing, so the loaded page is unloaded
     * while the activity closes; the null check covers the field after onDestroy has cleared it.
     */
    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    /**
     * The back image goes back one entry in the web history and closes the screen only when there
     * is no history left.
     */
    @OnClick(R.id.back_img)
    void onClickBack() {
        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
            mBridgeWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Moves the title bar below the status bar by setting its top padding to the status bar
        // height; for example, a 24px status bar gives 24px of top padding.
        if (constraintLayout != null) {
            int statusBar = StatusBarUtils.getStatusBarHeight(this);
            constraintLayout.setPadding(0, statusBar, 0, 0);
        }
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);
        // The flag is static, so it switches off remote debugging of page contents for every web
        // view in the process; the API exists only from KitKat, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        readUrlExtra();
        title_tv.setText("");
        // Draws this web view with a software layer instead of hardware acceleration.
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The client, the bridge injection and the chrome client are all set up before loadPage at
        // the end, so the first load already uses them.
        mBridgeWebView.setWebViewClient(new PageClient(mBridgeWebView));
        new JsBridgeInjector().inject(mBridgeWebView);
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            // Returns an empty frame that fills its parent, used as the view shown while a video
            // is loading.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(ThirdPartyWebVIew.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            // Called by the web view when page content asks to go fullscreen; onHideCustomView is
            // its counterpart.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });
        loadPage();
    }

    /**
     * Disposes subscriptions first, then empties the page, detaches the web view from its parent,
     * stops and clears it, and destroys it last, because the web view must be out of the view
     * hierarchy before destroy. destroy sits inside a Throwable catch, so a failure there cannot
     * skip super.onDestroy. Nulling the field makes the later null checks in finish and the back
     * handlers skip it.
     */
    @Override
    protected void onDestroy() {
        if (firstDisposable != null) {
            firstDisposable.dispose();
            firstDisposable = null;
        }
        if (secondDisposable != null) {
            secondDisposable.dispose();
        }
        if (mBridgeWebView != null) {
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    /**
     * The back key tries three things in order: leave fullscreen if it is active, otherwise go
     * back in web history, otherwise dispose subscriptions and let the activity handle back as
     * usual. The first two cases return true, so the key is consumed and the screen stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
            } else if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
            } else {
                if (firstDisposable != null) {
                    firstDisposable.dispose();
                }
                if (secondDisposable != null) {
                    secondDisposable.dispose();
                }
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Forwards the pause so the web view suspends its own processing along with the activity;
        // onResume restarts it.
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
     * Hides the loading overlay when a page finishes, a load fails or a certificate error occurs,
     * and decides which links stay inside the web view.
     */
    class PageClient extends BridgeWebViewClient {

        public PageClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar_fl.setVisibility(View.GONE);
            // Turns on automatic image loading once a page has finished, if it was off, so any
            // images held back are then fetched.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This callback also fires for subresources, so any failing request hides the overlay,
            // not only a failing main page.
            super.onReceivedError(view, request, error);
            progressBar_fl.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on any certificate error instead of continuing.
            handler.cancel();
            progressBar_fl.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http: and https: links return false so the web view loads them itself. Anything
            // else, for example "tel:123", goes to the system as an ACTION_VIEW intent, and true
            // is returned even when no app can open it, so the web view never loads it.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                return false;
            }
            // 非 http(s) 链接交给系统处理
            try {
                Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(start);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Black container that holds the page's fullscreen view on top of the decor view.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        // 全屏时拦截所有触摸事件
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_third_party_web;
    }

    /**
     * Returns false so no toolbar is requested; the layout has its own title bar holding back_img
     * and title_tv.
     */
    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
