/*
 * Hosts a single web page in an X5 WebView under the app's navigation bar. onCreate runs initView
 * to set up the WebView's settings and clients, then initData, which reads the intent extras,
 * picks a title from the from-type and loads the URL. The chrome client's custom-view callbacks go
 * to enterFullscreen and exitFullscreen, which share fullscreenView, fullscreenHolder and
 * customViewCallback as the record of what is shown; the back key and onDestroy read the same
 * state. Links stay in this view only for http and https addresses, and downloads are handed to
 * the system.
 */
package cn.elrotia.vocation.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BaseWebActivity extends NavBaseActivity {

    /**
     * From-type codes carried in EXTRA_FROM; initData maps each one to a title, and a value with
     * no branch there (such as 3) leaves the title unchanged.
     */
    public static final int FROM_NORMAL = 1;
    public static final int FROM_COURSE_AGREEMENT = 2;
    public static final int FROM_INFO = 4;
    public static final int FROM_MAIN_MASTER = 5;
    public static final int FROM_MAIN_CLUB = 6;
    public static final int USER_PRIVATE_AGREEMENT = 9;
    public static final int APP_DESCRIPTION = 10;
    public static final String EXTRA_FROM = "extra_from";
    private WebView webView;
    private int fromType;
    private String webTitle;
    private String url;
    /**
     * Set while a custom view is shown full screen and nulled when it is removed; enterFullscreen
     * and the back key both test it.
     */
    private View fullscreenView;
    private LiveWebActivity.FullscreenHolder fullscreenHolder;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Starts false; onKeyDown walks back through web history on the back key only when this is
     * true.
     */
    private boolean keepInWebHistory = false;
    private static final String EXTRA_URL = "url";

    /**
     * 获取取消全屏事件通知
     */
    private void exitFullscreen() {
        try {
            // Nothing is shown, so there is nothing to undo and repeated calls return here.
            if (fullscreenView == null) {
                return;
            }
            // Passing true clears FLAG_FULLSCREEN, bringing back the status bar that
            // enterFullscreen hid.
            setFullscreenFlag(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // The holder was attached to the decor view, so it is removed from there; both fields
            // are nulled before the page is told, marking full screen as ended.
            decorView.removeView(fullscreenHolder);
            fullscreenHolder = null;
            fullscreenView = null;
            // Telling the engine the custom view is gone lets the page leave its own full-screen
            // state.
            if (customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            }
            webView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏设定状态栏
     *
     * @param fullscreen
     */
    private void setFullscreenFlag(boolean fullscreen) {
        int fullscreenFlag = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(fullscreenFlag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏播放配置
     *
     * @param view
     */
    private void enterFullscreen(View view, IX5WebChromeClient.CustomViewCallback callback) {
        try {
            // A second request while a view is already shown is refused at once by hiding the new
            // view through its own callback.
            if (fullscreenView != null && callback != null) {
                callback.onCustomViewHidden();
                return;
            }
            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The page is made invisible rather than removed, so it keeps its state and
            // exitFullscreen can show it again.
            webView.setVisibility(View.INVISIBLE);
            final FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // Wrapping the video view in a holder added to the decor view makes it cover the whole
            // window, above the toolbar and layout.
            fullscreenHolder = new LiveWebActivity.FullscreenHolder(this);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, params);
            decorView.addView(fullscreenHolder, params);
            // Stored last, once the views are in place, so the back key and exitFullscreen can
            // find and undo them.
            fullscreenView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The String argument is stored as the page-title extra and the int as the from-type, so
     * initData shows this title only when the int is FROM_NORMAL.
     */
    public static void start(Context activity, String url, String fromType, int requestCode) {
        Intent intent = new Intent(activity, BaseWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM, requestCode);
        intent.putExtra("intent_web_title", fromType);
        activity.startActivity(intent);
    }

    /**
     * Finds the WebView and sets script, storage, zoom and layout options before any page loads;
     * the clients set at the end receive every later page event.
     */
    protected void initView() {
        webView = findViewById(R.id.web_view);
        //添加支持下载功能
        webView.setDownloadListener(new DownloadStartListener());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置js支持
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setUseWideViewPort(true);//扩大比例的缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // The engine's own user agent is kept and " elrotia" appended; if it reports none, the
        // token alone is used, leading space included.
        if (TextUtils.isEmpty(webSettings.getUserAgentString())) {
            webSettings.setUserAgentString(" elrotia");
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString().concat(" elrotia"));
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Built-in zoom stays on so pinch zoom works, while the on-screen zoom buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            // 隐藏缩放按钮
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setInitialScale(1);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            /**
             * 添加loading视图
             * @return
             */
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame serves as the video loading view, so no loading
                // indicator is drawn while a video buffers.
                FrameLayout frameLayout = new FrameLayout(BaseWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
        });
        webView.setWebViewClient(new WebPageClient());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to come first, since initData calls loadUrl on the WebView it finds.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is replaced by an empty document and the view detached before stopLoading
            // and destroy; any Throwable from destroy is dropped so the field is still cleared and
            // super.onDestroy still runs.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ignored) {
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen the back key only leaves full screen and is consumed, so the activity
        // stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullscreenView != null) {
            exitFullscreen();
            return true;
        }
        // Otherwise back moves one page back only when keepInWebHistory is set and history exists;
        // in every other case the superclass handles the key.
        if (keepInWebHistory && webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void initData() {
        // A missing from-type defaults to FROM_NORMAL; for example start(ctx, url, 4) lands in the
        // FROM_INFO branch and shows web_page_title.
        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_NORMAL);
        webTitle = getIntent().getStringExtra("intent_web_title");
        if (fromType == FROM_NORMAL) {
            // Only the normal type uses the title extra, falling back to the app name when it is
            // null or empty.
            if (TextUtils.isEmpty(webTitle)) {
                setTitle(getResources().getString(R.string.app_name));
            } else {
                setTitle(webTitle);
            }
        } else if (fromType == FROM_COURSE_AGREEMENT) {
            setBoldTitle(getString(R.string.agreement_2));
        } else if (fromType == FROM_INFO) {
            setTitle(getString(R.string.web_page_title));
        } else if (fromType == FROM_MAIN_MASTER) {
            setTitle(R.string.main_nav_tab_master);
        } else if (fromType == FROM_MAIN_CLUB) {
            setTitle(R.string.main_nav_tab_club);
        } else if (fromType == USER_PRIVATE_AGREEMENT) {
            setTitle(R.string.user_private_agreement_title_1);
        } else if (fromType == APP_DESCRIPTION) {
            setTitle(R.string.app_description);
        }
        url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url);
        // Exposes this activity object to page scripts under the name Android.
        webView.addJavascriptInterface(this, "Android");
    }

    /**
     * Puts no title extra, so a FROM_NORMAL page opened this way shows the app name.
     */
    public static void start(Context activity, String url, int requestCode) {
        Intent intent = new Intent(activity, BaseWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM, requestCode);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_baseweb;
    }

    /**
     * Black full-window container that returns true for every touch, so touches never reach the
     * views below it.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * Download requests are handed to the system as a view intent for the URL; the MIME type,
     * length and other arguments are not used.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    class WebPageClient extends WebViewClient {
        // 页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // 页面加载结束
        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns image auto-loading back on if it was left off, so images appear once the page
            // has finished.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true); // 保证图片显示
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links load in this same view; empty URLs and other schemes, such as
            // tel:123, return true so the view does not navigate to them.
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
                view.loadUrl(url);// 在当前的webview中跳转到新的url
                return false;
            } else {
                return true;//地址不跳转
            }
        }
    }

}
