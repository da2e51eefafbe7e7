/*
 * Displays a course handout in a Tencent X5 WebView. start passes the URL as an Intent extra, and
 * onCreate configures the settings and loads that URL. The back key steps through the page history
 * before it leaves, and onDestroy releases the WebView.
 */
package cn.elrotia.vocation.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.BindView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows a course handout page (opened from the offline player).
 */
public class WebViewActivity extends NavBaseActivity {

    /**
     * The extra key that start writes and onCreate reads.
     */
    private static final String INTENT_URL = "intent_url";

    @BindView(R.id.web_view)
    WebView mWebView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(INTENT_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.course_handout);
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled so script-driven handout pages can render.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // it out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links inside the handout stay in this page.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(INTENT_URL);
        // A null or empty URL leaves the page blank instead of loading nothing.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page history first; the activity closes only when there is no
        // earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroying the WebView when the activity ends frees the resources it holds.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
