/*
 * Shows one web page in a plain platform web view; the page's URL arrives as an intent extra.
 * start packs the URL into the intent. onCreate runs initView, which configures the view's
 * settings and client, before initData, which reads the URL and loads it; initData needs the view
 * that initView finds. onDestroy detaches and destroys the view. The client keeps http and https
 * navigation inside the view and refuses other schemes.
 */
package cn.elrotia.vocation.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

public class NormalWebActivity extends NavBaseActivity {

    /**
     * Intent extra key written by start and read by initData.
     */
    private static final String EXTRA_URL = "url";
    private WebView webView;
    private String url;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, NormalWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    protected void initView() {
        webView = ((WebView) findViewById(R.id.web_view));
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        //support zoom
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        //缩放至屏幕大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //启用 DOM storage
        settings.setDomStorageEnabled(true);
        // 添加平台标识
        String ua = settings.getUserAgentString();
        // The " elrotia" marker is appended after a space. With no default agent string, the agent
        // is only the marker, leading space included.
        if (TextUtils.isEmpty(ua)) {
            settings.setUserAgentString(" elrotia");
        } else {
            settings.setUserAgentString(ua.concat(" elrotia"));
        }
        // SINGLE_COLUMN asks the view to lay content out in a single column the width of the view.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // On API 11 and above, pinch zoom stays on while the on-screen zoom buttons are hidden.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setInitialScale(1);
        webView.setWebViewClient(new NormalWebViewClient());
    }

    protected void initData() {
        // The title is a fixed string resource whatever URL is loaded.
        setTitle(R.string.user_private_agreement_title_1);
        // This is null if the activity was started without the extra instead of through start.
        url = getIntent().getStringExtra(EXTRA_URL);
        webView.loadUrl(url);

    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_normal_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData calls loadUrl on the view that initView looks
        // up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The page is replaced with an empty document and JavaScript is switched off before
            // the view is detached and destroyed.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent viewParent = webView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Any Throwable from destroy is swallowed, so the field is still nulled and
            // super.onDestroy still runs.
            try {
                webView.destroy();
            } catch (Throwable ex) {
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    static class NormalWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView webView, String s) {
            // Turns automatic image loading on after each page finishes if it was off. Nothing in
            // this class turns it off.
            if (!webView.getSettings()
                    .getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // A URL starting with http (this test covers https too) is loaded into this view and
            // false is returned. An empty URL or any other scheme, for example a tel: link,
            // returns true, so the view does not navigate to it.
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
                webView.loadUrl(url);
                return false;
            }
            return true;
        }
    }

}
