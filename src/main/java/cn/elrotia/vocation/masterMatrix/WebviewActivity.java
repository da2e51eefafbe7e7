/*
 * Shows one of two server-configured web pages inside a JS bridge web view and lets the page drive
 * native actions: mode 1 uses the app_industry_parsing URL key, any other mode uses
 * app_question_answering. onCreate runs initWebView, which registers the bridge handlers, installs
 * the page and chrome clients, and then fetches the page URL. Once the user is logged in, the
 * topic id and account id are filled into that URL. HTML5 fullscreen content is shown in a black
 * holder on top of the decor view, tracked through customView and customViewCallback, and left
 * again through the back key or the chrome client. The favorite handler updates favorited, and in
 * mode 1 onDestroy posts a FilterItem event when the page last reported the topic as unfavorited.
 */
package cn.elrotia.vocation.masterMatrix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.info.model.FilterItem;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.UserCenterActivity;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.webview.JsBridgeInjector;
import cn.elrotia.vocation.webview.NetworkInfoUtil;
import cn.elrotia.vocation.widget.CookieBean;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WebviewActivity extends NavBaseActivity {


    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    /**
     * Read from the "flag" extra in loadPageUrl, defaulting to 1; only the value 1 selects the
     * query rewrite and the unfavorite event in onDestroy, and every other value takes the
     * placeholder path.
     */
    private int mode = 1;//1:行业解析  2:有问必答

    /**
     * Starts true, so nothing is posted on destroy unless the page reports, through the favorite
     * handler, a type other than 1.
     */
    private boolean favorited = true;//是否收藏了

    /**
     * Replaced by the "id" extra once the URL response arrives; if that never happens it keeps
     * this empty value, and onDestroy sends that.
     */
    private String topicId = "";//话题id  专业id


    /**
     * Handlers are registered and the bridge client installed before loadPageUrl starts the load,
     * so calls the page makes from the start find a native handler. mBridgeWebView must already be
     * bound here, because setWebViewClient is called on it without a null check.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        registerJsHandlers();

        // WebPageClient extends BridgeWebViewClient, so the bridge's own URL handling stays in
        // place alongside the overrides.
        WebPageClient webPageClient = new WebPageClient(mBridgeWebView);
        mBridgeWebView.setWebViewClient(webPageClient);

        new JsBridgeInjector().inject(mBridgeWebView);
        mBridgeWebView.setWebChromeClient(new WebChromeClient()
        {
            // Gives the web view an empty full-size frame to show while a video is loading.
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(WebviewActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            // Both fullscreen requests from the page go through the helpers that swap the web view
            // for the fullscreen holder.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }
        });

        loadPageUrl();
    }

    /**
     * Non-null exactly while a fullscreen view is showing; enterFullscreen, exitFullscreen and
     * onKeyDown all use it as the fullscreen flag.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenHolder fullscreenHolder;

    /**
     * Black backdrop for the fullscreen view. onTouchEvent returns true, so touches its child does
     * not take are consumed here and never reach the views underneath in the decor view.
     */
    static class FullscreenHolder extends FrameLayout
    {
        public FullscreenHolder(Context context)
        {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }


        @Override
        public boolean onTouchEvent(MotionEvent evt)
        {
            return true;
        }
    }

    /**
     * Undoes enterFullscreen: clears the fullscreen window flag, returns to portrait, and removes
     * the holder from the decor view. It then tells the chrome client the view is hidden and shows
     * the web view again. Does nothing when no fullscreen view is showing, and any exception is
     * only printed.
     */
    private void exitFullscreen()
    {
        try
        {
            if (customView == null)
            {
                return;
            }

            setFullscreenFlags(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();

            mBridgeWebView.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page URL for the current mode on an io thread and handles the result on the main
     * thread. The loading dialog is dismissed on both success and error. Nothing is loaded if the
     * user is not logged in or there is no account id.
     */
    private void loadPageUrl() {
        mode = getIntent().getIntExtra("flag", 1);
        String urlKey = mode == 1 ? "app_industry_parsing" : "app_question_answering";
        CommonApiHelper.getInstance().getUrl(urlKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {

                    @Override
                    public void onNext(String s) {
                        LoadingDialog.dismiss();
                        if (!LoginUtils.ensureLoggedIn(WebviewActivity.this)) {
                            return;
                        }
                        if (TextUtils.isEmpty(UserCache.getAccountId())) {
                            return;
                        }

                        String id = getIntent().getStringExtra("id");
                        topicId = id;//用于点击返回的时候  取消收藏话题后   返回上一级时候刷新

                        // Parsing and reprinting normalises the account id as a decimal number,
                        // e.g. "0042" becomes "42"; a non-numeric id makes Long.valueOf throw.
                        String uid = "" + Long.valueOf(UserCache.getAccountId());

                        // Mode 1 drops any query from the served URL and builds its own, e.g.
                        // "page?a=1" with id 7 and uid 42 becomes "page?industryId=7&uid=42".
                        if (mode == 1) {
                            String sStr = s.split("\\?")[0];
                            s = sStr + "?industryId=" + id + "&uid=" + uid;
                        }
                        else {
                            // Other modes keep the served URL and fill its {uid} and {topicId}
                            // placeholders, e.g. "qa?u={uid}&t={topicId}" becomes "qa?u=42&t=7".
                            s = s.replaceAll("\\{uid\\}", uid).replaceAll("\\{topicId\\}", id);
                        }

                        WebView mWebview = mBridgeWebView;
                        // The response can arrive after onDestroy has nulled the field, and the
                        // load is skipped in that case.
                        if (mWebview != null) {
                            mWebview.loadUrl(s);
                        }
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        LoadingDialog.dismiss();
                    }
                });
    }


    /**
     * Entry point for other screens: the id is stored under "id" and the mode under "flag", both
     * read later by loadPageUrl.
     */
    public static void start(Context context, String educationID, int mode) {
        Intent starter = new Intent(context, WebviewActivity.class);
        starter.putExtra("id", educationID);
        starter.putExtra("flag", mode);
        context.startActivity(starter);
    }

    /**
     * Registers every native handler the page can call by name; does nothing if the web view is
     * not bound. Handlers that parse JSON catch and print their own exceptions.
     */
    private void registerJsHandlers() {
        if (mBridgeWebView != null) {
            // Pushes cookie data to the page once at setup; the response callback is empty, so
            // whatever the page returns is ignored.
            mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true)), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });


            mBridgeWebView.registerHandler("onExternalLink", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        // Opens the payload's url in a separate third-party web screen only when
                        // the network is up, and otherwise shows the no-network toast. A payload
                        // without url makes getString throw, which is caught and printed.
                        if (NetworkUtils.isNetworkAvailable(WebviewActivity.this)) {
                            JSONObject obj = new JSONObject(data);
                            String Url = obj.getString("url");
                            ThirdPartyWebVIew.start(WebviewActivity.this, Url);
                        }
                        else {
                            ToastUtils.show(WebviewActivity.this, getResources().getString(R.string.api_error_network_not_available));
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Lets the page pull the same cookie JSON that was pushed at setup, answered
                    // only when a callback is given.
                    if (function != null) {
                        function.onCallBack(JSON.toJSONString(new CookieBean(true)));
                    }
                }
            });

            //获取网络状态
            mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function != null) {
                        // Replies with whatever NetworkInfoUtil reports for this activity.
                        String networkInfo = NetworkInfoUtil.getNetworkInfo(WebviewActivity.this);
                        function.onCallBack(networkInfo);
                    }
                }
            });

            mBridgeWebView.registerHandler("onCourseInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        // A missing id becomes an empty string through optString and is still
                        // passed to CourseInfoActivity.
                        String id = obj.optString("id");
                        CourseInfoActivity.start(WebviewActivity.this, id, 1);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() { //浅色状态栏
                @Override
                public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(WebviewActivity.this, false);
                }
            });

            mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() { //深色状态栏
                @Override
                public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(WebviewActivity.this, true);
                }
            });

            /**
             * 收藏 取消收藏
             * */
            mBridgeWebView.registerHandler("favorite", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Type 1 means favorited; any other value, including a missing type that
                        // optInt reads as 0, means unfavorited, which onDestroy later reports in
                        // mode 1.
                        int status = jsonObject.optInt("type");
                        if (status == 1) {
                            favorited = true;
                        }
                        else {
                            favorited = false;
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            /**
             * 返回
             *
             */
            mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // The literal "isGoBack" closes the screen directly. Any other payload first
                    // steps back through the web history and closes only when there is none.
                    if ("isGoBack".equals(data)) {
                        if (mBridgeWebView != null){
                            mBridgeWebView.stopLoading();
                        }
                        finish();
                    } else {
                        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                            mBridgeWebView.goBack();
                        }else{
                            if (mBridgeWebView != null){
                                mBridgeWebView.stopLoading();
                            }
                            finish();
                        }
                    }
                }
            });

            /**
             * 分享
             *
             */
            mBridgeWebView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // isFastClick drops repeated taps; the raw JSON payload is passed to ShareUtil
                    // unchanged.
                    if (ClickUtils.isFastClick()) return;
                    try {
                        ShareUtil.shareFromJson(WebviewActivity.this, data, 7);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mBridgeWebView.registerHandler("clickUser", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Guarded like share; the payload's uid, empty if absent, opens that user's
                    // center screen.
                    if (ClickUtils.isFastClick()) return;
                    try {
                        JSONObject jObj = new JSONObject(data);
                        String uid = jObj.optString("uid");
                        UserCenterActivity.startActivity(WebviewActivity.this, uid);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask changes only that bit: true clears it, false sets
     * it.
     */
    private void setFullscreenFlags(boolean isCancel)
    {
        int flag = isCancel ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try
        {
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Shows only one fullscreen view at a time: a second request is refused by reporting it hidden
     * straight away. Otherwise the window goes fullscreen and landscape, and the web view turns
     * invisible but keeps its layout. The view is then wrapped in a FullscreenHolder added on top
     * of the decor view.
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback)
    {
        try
        {
            if (customView != null)
            {
                callback.onCustomViewHidden();
                return;
            }

            setFullscreenFlags(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            mBridgeWebView.setVisibility(View.INVISIBLE);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(this);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, layoutParams);
            decorView.addView(fullscreenHolder, layoutParams);

            // Stored last, so if any earlier step throws, customView stays null and the activity
            // is not treated as fullscreen.
            customView = view;
            customViewCallback = callback;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Navigates the web view to a blank page before closing, which unloads the current page and
     * stops whatever it was running.
     */
    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        // initWebView dereferences mBridgeWebView, so the view must be bound by the time
        // super.onCreate returns.
        initWebView();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_web;
    }

    /**
     * Tears the web view down in order: blank content, detach from its parent, stop, clear, then
     * destroy, with destroy errors only printed. The field is nulled afterwards, so a late URL
     * response skips the load.
     */
    @Override
    protected void onDestroy() {
        if (mBridgeWebView != null) {

            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null)
            ((ViewGroup) parent).removeView(mBridgeWebView);

            mBridgeWebView.stopLoading();

            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }

            // 关闭WebView
            mBridgeWebView = null;
        }

        // In mode 1, if the page last reported the topic as unfavorited, an event carrying the
        // topic id and false is posted on the event bus; topicId falls back to the intent's id
        // when it is null.
        if (mode == 1 && !favorited) {
            String mstopicId = this.topicId;
            if (mstopicId == null) {
                mstopicId = getIntent().getStringExtra("id");
            }
            EventBus.getInstance().post(new FilterItem(mstopicId, false, 2));
        }
        super.onDestroy();
    }

    /**
     * Back first leaves fullscreen, then steps back in the web history, and only then falls
     * through to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
                return true;
            }

            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    static class WebPageClient extends BridgeWebViewClient {

        public WebPageClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading back on after each page finishes if it is off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
            super.onReceivedError(view, request, webResourceError);
        }

        /**
         * Cancels every load that hits a certificate error instead of proceeding.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
