/*
 * Fetches a page URL from the server under the key "app_description_other" and opens it in a
 * WebView with "?type=" and the launch type appended. It shows an error panel when loading fails
 * while offline. start() passes the type as an int extra. onCreate builds the WebView in initView
 * before the request starts, so the reply normally finds it ready, and onDestroy sets it to null
 * so a late reply only shows a toast. The same type picks the title and the analytics event
 * recorded in onResume and onPause.
 */
package cn.elrotia.vocation.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.BindView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.common.NavBaseActivity;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

public class FunctionWebActivity extends NavBaseActivity {

    /**
     * Key of the int extra holding the page type; start() writes it and onCreate reads it,
     * defaulting to 0 when absent.
     */
    private static final String EXTRA_FROM_FUNCTION = "extra_from_function";

    private WebView webView;

    /**
     * Error panel bound by FunctionWebActivity_ViewBinding; showErrorView shows it and a
     * successful URL reply hides it.
     */
    @BindView(R.id.app_error_body)
    View appErrorBody;

    /**
     * Page type from the launch intent; 0 gives the first title and any other value the second,
     * while 0 to 8 each map to an analytics event name.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the request below so webView exists when onNext arrives.
        initView();

        pageType = getIntent().getIntExtra(EXTRA_FROM_FUNCTION, 0);
        if (pageType == 0) {
            setTitle(R.string.app_description);
        } else {
            setTitle(R.string.app_description_1);
        }
        loadDescriptionUrl();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_baseweb_error;
    }

    private void loadDescriptionUrl() {
        CommonApiHelper.getInstance().getUrl("app_description_other")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // HTTP failures whose error body parses into an ErrorResponse get a toast;
                        // ones with no body or an unparseable body fall through to showErrorView.
                        if (e instanceof HttpException) {
                            Response response = ((HttpException) e).response();
                            ErrorResponse errorResponse = null;
                            if (response != null && response.errorBody() != null) {
                                try {
                                    errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                            if (null != errorResponse) {
                                ToastUtils.show(FunctionWebActivity.this,
                                        getString(R.string.app_description_url_error));
                            } else {
                                showErrorView();
                            }
                        } else {
                            // Non-HTTP errors with the message "closed" are ignored; any other,
                            // including a null message, goes to showErrorView.
                            if (!"closed".equals(e.getMessage())) {
                                showErrorView();
                            }
                        }
                    }

                    @Override
                    public void onNext(String baseUrl) {
                        // Hidden before the checks, so an empty URL leaves the panel hidden and
                        // shows only a toast.
                        if (appErrorBody != null) {
                            appErrorBody.setVisibility(View.GONE);
                        }

                        // webView is null after onDestroy, so a reply arriving after the activity
                        // is gone ends here.
                        if (null == webView || TextUtils.isEmpty(baseUrl)) {
                            ToastUtils.show(FunctionWebActivity.this,
                                    getString(R.string.app_description_url_error));
                            return;
                        }
                        webView.loadUrl(baseUrl + "?type=" + pageType);
                    }
                });
    }

    /**
     * Shows the panel only while the network check reports no connection; with a connection the
     * panel keeps its current visibility.
     */
    private void showErrorView() {
        if (appErrorBody != null && !NetworkUtils.isNetworkAvailable(this)) {
            appErrorBody.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launches this screen; type becomes pageType and selects the title, the query parameter and
     * the analytics event.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, FunctionWebActivity.class);
        intent.putExtra(EXTRA_FROM_FUNCTION, type);
        context.startActivity(intent);
    }

    protected void initView() {
        // The cast requires R.id.web_view in the content layout to be this WebView type.
        webView = (WebView) findViewById(R.id.web_view);
        webView.setDownloadListener(new ExternalDownloadListener());

        //支持js
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //设置默认字符编码
        settings.setDefaultTextEncodingName("UTF-8");

        // 使用内置缩放控件
        settings.setBuiltInZoomControls(true);
        // 支持缩放
        settings.setSupportZoom(true);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        //自适应屏幕
        settings.setLoadWithOverviewMode(true);
        //设置DOM存储API是否启用。默认false。
        settings.setDomStorageEnabled(true);

        // The user agent always ends with " elrotia". If the default string is empty it becomes
        // just " elrotia", with the leading space.
        if (TextUtils.isEmpty(settings.getUserAgentString())) {
            settings.setUserAgentString(" elrotia");
        } else {
            settings.setUserAgentString(settings.getUserAgentString().concat(" elrotia"));
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Keeps pinch zoom but hides the on-screen zoom buttons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setInitialScale(1);

        webView.setWebViewClient(new PageWebViewClient());
    }


    @Override
    protected void onDestroy() {
        if (null != webView) {
            // Loads an empty page first so the current page stops, then detaches the view from its
            // parent before it is torn down.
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
            try {
                // Any Throwable from destroy is swallowed so super.onDestroy still runs.
                webView.destroy();
            } catch (Throwable ignored) {
            }
            // Nulling lets the pending URL callback see that the view is gone.
            webView = null;
        }
        super.onDestroy();
    }


    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Turns automatic image loading back on if it is off when a page finishes.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Any URL starting with "http", which includes "https", is loaded in this WebView;
            // empty URLs and other schemes return true and are not loaded.
            if (!TextUtils.isEmpty(url) && (url.startsWith("https") || url.startsWith("http"))) {
                webView.loadUrl(url);
                return false;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Both branches go through showErrorView, which itself shows the panel only while the
            // network check reports no connection.
            if (null != error) {
                // When the network still appears available, the description is matched against two
                // connection-failure markers instead.
                String description = error.getDescription().toString();
                if (!NetworkUtils.isNetworkAvailable(FunctionWebActivity.this)) {
                    showErrorView();
                } else if (!TextUtils.isEmpty(description) && (description.contains("ERR_INTERNET_DISCONNECTED") || description.contains("net::net::<unknown>"))) {
                    showErrorView();
                }
            }
        }

    }

    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records a per-type event with trackEvent when the screen pauses; types outside 0 to 8
        // record nothing.
        switch (pageType) {
            case 0:
                AnalyticsTracker.getInstance().trackEvent("2_102_home_function");
                break;
            case 1:
                AnalyticsTracker.getInstance().trackEvent("2_102_myability_function");
                break;
            case 2:
                AnalyticsTracker.getInstance().trackEvent("2_102_super_functional");
                break;
            case 3:
                AnalyticsTracker.getInstance().trackEvent("2_102_knowledge_functional");
                break;
            case 4:
                AnalyticsTracker.getInstance().trackEvent("2_102_matrix_functional");
                break;
            case 5:
                AnalyticsTracker.getInstance().trackEvent("2_102_ocean_functional");
                break;
            case 6:
                AnalyticsTracker.getInstance().trackEvent("2_102_community_functional");
                break;
            case 7:
                AnalyticsTracker.getInstance().trackEvent("2_102_dream_functional");
                break;
            case 8:
                AnalyticsTracker.getInstance().trackEvent("2_102_headlines_functional");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records the same event names as onPause, but through trackEventNoContext; types outside
        // 0 to 8 record nothing.
        switch (pageType) {
            case 0:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_home_function");
                break;
            case 1:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_myability_function");
                break;
            case 2:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_super_functional");
                break;
            case 3:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_knowledge_functional");
                break;
            case 4:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_matrix_functional");
                break;
            case 5:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_ocean_functional");
                break;
            case 6:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_community_functional");
                break;
            case 7:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_dream_functional");
                break;
            case 8:
                AnalyticsTracker.getInstance().trackEventNoContext("2_102_headlines_functional");
                break;
            default:
                break;
        }
    }
}
