/*
 * Shows a URL passed through the intent in a Tencent X5 WebView with JavaScript and DOM storage
 * on. The title comes from the launch type code. onCreate runs initView to configure the WebView
 * and then initData to pick the title, load the URL and register a JavaScript bridge. The three
 * test types (3, 7 and 8) set isTestPage, get a JsBridge named "android", and make back navigation
 * step through web history before closing. All other types expose the activity itself as
 * "Android". Downloads are handed to another app with an ACTION_VIEW intent.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.widget.CommonDialogFragment;
import cn.elrotia.vocation.widget.CookieBean;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;
import com.zhuge.analysis.stat.ZhugeSDK;

public class BaseWebActivity extends NavBaseActivity {

    private static final String EXTRA_URL = "url";
    /**
     * Public so callers can build their own intent; start writes it together with EXTRA_URL.
     */
    public static final String EXTRA_FROM = "extra_from";

    /**
     * Launch type codes stored in fromType; initData picks the title, bridge and back behaviour
     * from them.
     */
    public static final int FROM_NORMAL = 1;//正常URL页面
    public static final int FROM_COURSE_AGREEMENT = 2;//课程协议
    public static final int PROFESSION_EVALUATION = 3;//职业测评
    public static final int FROM_INFO = 4;//消息详情
    public static final int FROM_MAIN_MASTER = 5;//从主页跳转到约见导师
    public static final int FROM_MAIN_CLUB = 6;//从主页跳转到俱乐部
    public static final int STRENGTH_ASSESSMENT = 7;
    public static final int POTENTIAL_ASSESSMENT = 8;//潜力值测试
    public static final int USER_PRIVATE_AGREEMENT = 9;//用户协议
    public static final int APP_DESCRIPTION = 10;

    private int fromType;
    private WebView webView;
    private String url;

    /**
     * Becomes true only for PROFESSION_EVALUATION, STRENGTH_ASSESSMENT and POTENTIAL_ASSESSMENT,
     * and switches both toolbar and back-key handling to web history.
     */
    private boolean isTestPage = false;

    public static void start(Context context,String url,int from) {
        Intent intent = new Intent(context,BaseWebActivity.class);
        intent.putExtra(EXTRA_URL,url);
        intent.putExtra(EXTRA_FROM,from);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_baseweb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initData, which uses the webView assigned here.
        initView();

        initData();
    }

    protected void initView() {
        webView = findViewById(R.id.web_view);
        // Without this listener, download links in the page would not be passed to an external
        // viewer.
        webView.setDownloadListener(new DownloadStartHandler());
        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        //可多指触摸
        mWebSettings.setBuiltInZoomControls(true);
        //设置可以支持缩放
        mWebSettings.setSupportZoom(true);
        //设置自适应布局 较大的宽高page可以完全显示
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //支持本地dom
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //特殊版本对控件隐藏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        // 设置初始比例
        webView.setInitialScale(1);
        // Installs a client whose callbacks do nothing extra, so pages open inside this WebView.
        webView.setWebViewClient(new PageLoadWebViewClient());
    }

    protected  void initData() {
        // A missing extra counts as FROM_NORMAL; an unknown code matches no branch and leaves the
        // title untouched.
        fromType = getIntent().getIntExtra(EXTRA_FROM,FROM_NORMAL);

        if (fromType == FROM_NORMAL) {
            setTitle(getResources().getString(R.string.app_name));
        }else if (fromType == FROM_COURSE_AGREEMENT) {
            setBoldTitle(getString(R.string.agreement_2));
        }else if (fromType == PROFESSION_EVALUATION) {
            setBoldTitle(getString(R.string.main_nav_tab_evaluation));
            isTestPage = true;
            // Installed only for test types, so the toolbar listener always runs its isTestPage
            // branch from these call sites.
            setupBackNavigation();
        } else if (fromType == STRENGTH_ASSESSMENT) {
            setBoldTitle(getString(R.string.main_nav_tab_test));
            isTestPage = true;
            setupBackNavigation();
        } else if (fromType == POTENTIAL_ASSESSMENT) {
            setBoldTitle(getString(R.string.main_nav_tab_test_3));
            isTestPage = true;
            setupBackNavigation();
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

        // Test pages receive JsBridge under lowercase "android". Other pages receive this activity
        // under "Android", whose only @JavascriptInterface method shown is clickTestNow.
        if (fromType == PROFESSION_EVALUATION || fromType == STRENGTH_ASSESSMENT || fromType == POTENTIAL_ASSESSMENT)
            webView.addJavascriptInterface(new JsBridge(),"android");
        else
            webView.addJavascriptInterface(this,"Android");
    }

    /**
     * Replaces the toolbar's default navigation. On test pages it goes back one page in WebView
     * history, or closes the activity when there is none.
     */
    private void setupBackNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTestPage) {
                    if (webView.canGoBack()) {//判断webview是否有回退页面
                        webView.goBack();
                    } else {
                        BaseWebActivity.this.finish();
                    }
                } else {
                    showSubmitExitDialog();
                }
            }
        });
    }

    /**
     * Confirmation dialog whose OK button closes the activity; cancel keeps the page open.
     */
    private void showExitDialog() {
        CommonDialogFragment confirmDialog = CommonDialogFragment.newInstanceWithButtons(getString(R.string.main_nav_tab_test_exit_2),getString(R.string.cancel_1),getString(R.string.ok_1));
        confirmDialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                finish();
            }
        });
        confirmDialog.show(getSupportFragmentManager(),"");
    }

    /**
     * On OK, calls the page's submit_answer() and decides from its returned value whether to close
     * or ask again.
     */
    private void showSubmitExitDialog() {
        CommonDialogFragment confirmDialog = CommonDialogFragment.newInstanceWithButtons(getString(R.string.main_nav_tab_test_exit_1),getString(R.string.cancel_1),getString(R.string.ok_1));
        confirmDialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                webView.evaluateJavascript("submit_answer()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        try {
                            // An empty or "null" result with no network goes straight to the exit
                            // dialog. With network it falls through, and parsing such a value
                            // throws a JSONException, which the catch turns into the same dialog.
                            if (TextUtils.isEmpty(value) || TextUtils.equals("null",value)) {
                                if (!NetworkUtils.isNetworkAvailable(BaseWebActivity.this)) {
                                    showExitDialog();
                                    return;
                                }
                            }
                            JSONObject jsonObject = new JSONObject(value);
                            // Example: {"code":1} closes the activity, while {"code":0} or a
                            // missing code (optInt returns 0) shows the exit dialog.
                            if (1 == jsonObject.optInt("code")) {
                                finish();
                            }else{
                                showExitDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showExitDialog();
                        }
                    }
                });
            }
        });
        confirmDialog.show(getSupportFragmentManager(),"");
    }

    /**
     * Overrides that add nothing; registering the client still keeps navigation inside this
     * WebView.
     */
    class PageLoadWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Page-facing methods for test pages. JavaScript calls them off the UI thread, so anything
     * that touches views is posted with runOnUiThread.
     */
    private class JsBridge{

        @JavascriptInterface
        public String getHeader(){
            // Gives the page a fastjson serialization of CookieBean(false).
            return JSON.toJSONString(new CookieBean(false));
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty title or the string "null" falls back to the launch type's own
                    // title, so the toolbar is never left blank.
                    if (TextUtils.isEmpty(title) || TextUtils.equals("null",title)) {
                        if (fromType == STRENGTH_ASSESSMENT) {
                            setBoldTitle(getString(R.string.main_nav_tab_test));
                        } else if (fromType == POTENTIAL_ASSESSMENT) {
                            setBoldTitle(getString(R.string.main_nav_tab_test_3));
                        } else {
                            setBoldTitle(getString(R.string.main_nav_tab_evaluation));
                        }
                    } else {
                        setBoldTitle(title);
                    }
                }
            });
        }

        @JavascriptInterface
        public void exitAnswer() {
        }

        @JavascriptInterface
        public void clickTestNow() {
            // Sends an analytics event to the Zhuge SDK each time the page reports the button
            // press.
            ZhugeSDK.getInstance().track(BaseWebActivity.this,"点击“我的能量”");
        }
    }

    private class DownloadStartHandler implements DownloadListener {

        /**
         * Passes the download URL to whatever app handles ACTION_VIEW for it; userAgent, mimetype
         * and length are not used.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // 指定下载地址
            Uri uri = Uri.parse(url);
            // 创建意图隐式的意图，由用户选择点击下载
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On test pages, the hardware back key walks web history first, the same way as the
        // toolbar button.
        if (isTestPage && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {//判断webview是否有回退页面
                webView.goBack();
                // Returns without calling super, so the activity stays open after going back in
                // the page.
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Reachable from JavaScript only on non-test pages, where the activity itself is registered as
     * "Android".
     */
    @JavascriptInterface
    public void clickTestNow() {
        ZhugeSDK.getInstance().track(BaseWebActivity.this,"点击“我的能量”");
    }


}
