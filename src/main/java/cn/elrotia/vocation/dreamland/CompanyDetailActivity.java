/*
 * Shows one company's detail page in a JsBridge WebView and connects the page's JavaScript calls
 * to native screens. onCreate reads the launch extras into fields, installs the WebView and chrome
 * clients, and registers the JS handlers. It then fetches the page address and loads it with the
 * user's account id and the company id appended. The extras index, position and from are handed on
 * when the page opens a related topic. from and flag decide when a favorite change is posted
 * through EventBus as a FilterItem. Video fullscreen swaps the WebView for a black holder on the
 * decor view, and back first leaves fullscreen, then walks page history, then closes.
 */
package cn.elrotia.vocation.dreamland;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.os.Build;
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

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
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
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyDetailActivity extends NavBaseActivity {

    private static final String EXTRA_INFO_ID = "extra_info_id";
    private static final String EXTRA_INFO_POSITION = "extra_info_position";
    private static final String EXTRA_INFO_INDEX = "extra_info_index";
    private static final String EXTRA_INFO_FROM = "extra_info_from";
    private static final String EXTRA_FLAG = "extra_flag";
    private String companyId;
    /**
     * Position, index and from stay -1 when the launcher did not supply them, and they are only
     * passed on to WorldTopicDetailActivity.startFromCompany.
     */
    private int position = -1;
    private int index = -1;
    /**
     * Only the value 2 makes the favorite handler post a FilterItem as soon as the page reports a
     * change.
     */
    private int from = -1;
    /**
     * customView being non-null marks fullscreen as active. enterFullscreen sets these three
     * fields, and exitFullscreen clears the holder and view and then notifies the callback.
     */
    private CompanyDetailActivity.FullscreenHolder fullscreenHolder;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Only start(Context, String, int) sets this. When it is 1 and the page last reported an
     * unfavorite, onDestroy posts a FilterItem.
     */
    private int flag = -1;
    /**
     * Starts true, so a page that never calls favorite makes onDestroy post nothing. The favorite
     * JS handler overwrites it.
     */
    private boolean favorited = true;
    /**
     * After readIntentExtras this holds the same id as companyId. It is null if the id extra was
     * absent, and the favorite and onDestroy paths then read the extra again.
     */
    private String infoId = "";

    /**
     * Launches with only the id, so position, index, from and flag stay -1. No topic context is
     * passed on, and no favorite result is posted.
     */
    public static void start(Context context, String infoId) {
        Intent starter = new Intent(context, CompanyDetailActivity.class);
        starter.putExtra(EXTRA_INFO_ID, infoId);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_company_info_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * CompanyDetailActivity_ViewBinding assigns this field, and onDestroy sets it to null. That is
     * why the handlers and lifecycle methods test it before use.
     */
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    /**
     * Missing int extras fall back to -1. A missing id leaves both infoId and companyId null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        infoId = companyId = intent.getStringExtra(EXTRA_INFO_ID);
        position = intent.getIntExtra(EXTRA_INFO_POSITION, -1);
        index = intent.getIntExtra(EXTRA_INFO_INDEX, -1);
        from = intent.getIntExtra(EXTRA_INFO_FROM, -1);
        flag = intent.getIntExtra(EXTRA_FLAG, -1);
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen() {
        try {
            // With no custom view shown there is nothing to undo, for example on a second hide
            // call.
            if (customView == null) {
                return;
            }
            setFullscreen(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // remove布局
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            // Removing the holder also detaches the video view that enterFullscreen added to it.
            decorView.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            // The callback runs after the fields are cleared. If it leads back into this method,
            // the null check above returns at once.
            customViewCallback.onCustomViewHidden();
            mBridgeWebView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the API on an IO thread for the address stored under the key app_company_parsing, then
     * loads it on the main thread. The loading dialog is dismissed on both success and error.
     */
    private void loadCompanyPage(){
        LoadingDialog.show(CompanyDetailActivity.this, R.string.progress_msg);
        CommonApiHelper.getInstance().getUrl("app_company_parsing")
        .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        LoadingDialog.dismiss();
                        // When the user is not logged in, or has no account id, the method returns
                        // early and the WebView stays blank.
                        if (!LoginUtils.ensureLoggedIn(CompanyDetailActivity.this)) {
                            return;
                        }

                        if (TextUtils.isEmpty(UserCache.getAccountId())) {
                            return;
                        }

                        // For example, an address base with account id 42 and companyId c1 becomes
                        // base?uid=42&companyId=c1. Long.valueOf requires the account id to be a
                        // decimal number.
                        s = s+"?uid="+ (Long.valueOf(UserCache.getAccountId())) + "&companyId="+companyId;
                        // The response can arrive after onDestroy has nulled the WebView, so the
                        // load is skipped in that case.
                        if(mBridgeWebView != null) mBridgeWebView.loadUrl(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * 注册一系列 jsHandler
     */
    private void registerJsHandlers(){
        if (null == mBridgeWebView) return;

        //同步必要 cookies
        CookieBean cookieBean = new CookieBean(true);
        String data = JSON.toJSONString(cookieBean);
        mBridgeWebView.callHandler("getCookie", data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });


        //点击打开第三方链接
        mBridgeWebView.registerHandler("onExternalLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (NetworkUtils.isNetworkAvailable(CompanyDetailActivity.this)){
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.getString("url");
                        ThirdPartyWebVIew.start(CompanyDetailActivity.this, url);
                    }else{
                        ToastUtils.show(CompanyDetailActivity.this,getResources().getString(R.string.api_error_network_not_available));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //获取cookies
        mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Each request gets a freshly built CookieBean serialized by fastjson.
                if (null!=callBackFunction){
                    CookieBean cookieBean = new CookieBean(true);
                    String data1 = JSON.toJSONString(cookieBean);
                    callBackFunction.onCallBack(data1);
                }
            }
        });

        //获取网络状态
        mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                if (null!=callBackFunction){
                    callBackFunction.onCallBack(NetworkInfoUtil.getNetworkInfo(CompanyDetailActivity.this));
                }
            }
        });

        //开关打开
        mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // onSwitchOpen turns the light status bar style off, and onSwitchClose turns it
                // back on, matching the true that onCreate sets.
                LightStatusBarUtils.setLightStatusBar(CompanyDetailActivity.this, false);
            }
        });

        //开关关闭
        mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                LightStatusBarUtils.setLightStatusBar(CompanyDetailActivity.this, true);
            }
        });

        //相关资讯跳转
        mBridgeWebView.registerHandler("jumpToInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                if (!TextUtils.isEmpty(data)) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // check if network is available
                    if (!NetworkUtils.isNetworkAvailable(CompanyDetailActivity.this)) {
                        ToastUtils.showLong(CompanyDetailActivity.this, getString(R.string.api_error_network_not_available));
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(data);
                        String wfId = obj.optString("id");

                        WorldTopicDetailActivity.startFromCompany(CompanyDetailActivity.this, wfId, index, position, from);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //查看原文
        mBridgeWebView.registerHandler("jumpToOriginal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                if (!TextUtils.isEmpty(data)) {

                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    // check if network is available
                    if (!NetworkUtils.isNetworkAvailable(CompanyDetailActivity.this)) {
                        ToastUtils.showLong(CompanyDetailActivity.this, getString(R.string.api_error_network_not_available));
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(data);
                        String url = obj.optString("sourceLink");
                        String id = obj.optString("id");
                        if (!TextUtils.isEmpty(url)) {
                            BaseWebActivity.start(CompanyDetailActivity.this, url, 0);
                        }else{
                            WorldTopicDetailActivity.startFromCompany(CompanyDetailActivity.this, id, index, position, from);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        //看点 - 点赞
        mBridgeWebView.registerHandler("favorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                try {
                    JSONObject obj = new JSONObject(data);
                    int type = obj.optInt("type");
                    if (type == 1) {
                        favorited = true;
                    } else {
                        favorited = false;
                    }

                    if (from == 2) {

                        String wfId = infoId;
                        // infoId is null only when the launch intent had no id, so this fallback
                        // reads the same extra again.
                        if (infoId == null) {
                            Intent intent = getIntent();
                            wfId = intent.getStringExtra(EXTRA_INFO_ID);
                        }
                        FilterItem filterItem = new FilterItem(wfId, favorited, 3);
                        EventBus.getInstance().post(filterItem);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //返回
        mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                if ("isGoBack".equals(data)) {
                    if (null!=mBridgeWebView)mBridgeWebView.stopLoading();
                    finish();
                } else {
                    if (null != mBridgeWebView && mBridgeWebView.canGoBack()) {
                        mBridgeWebView.goBack();
                    } else {
                        if (null!=mBridgeWebView) mBridgeWebView.stopLoading();
                        finish();
                    }
                }
            }
        });

        //分享
        mBridgeWebView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                try {
                    ShareUtil.shareFromJson(CompanyDetailActivity.this, s, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //跳转个人主页
        mBridgeWebView.registerHandler("clickUser", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                if (ClickUtils.isFastClick()) {
                    return;
                }

                try {
                    JSONObject obj = new JSONObject(s);
                    String uid = obj.optString("uid");
                    UserCenterActivity.startActivity(CompanyDetailActivity.this, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // true clears the fullscreen window flag, false sets it
    private void setFullscreen(boolean fullscreen) {
        // setFlags with the FLAG_FULLSCREEN mask changes only that bit: a value of 0 clears it,
        // and the flag value sets it.
        int bits = fullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏容器界面
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consuming every touch that reaches the holder keeps taps from falling through to the
         * hidden page beneath it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * 全屏播放配置
     */
    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // A second show request while one is active is refused at once by telling WebView to
            // hide the new view.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // 设置webview全屏
            setFullscreen(false);
            // 设置横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // INVISIBLE keeps the WebView's layout space while the video covers the window.
            mBridgeWebView.setVisibility(View.INVISIBLE);
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new CompanyDetailActivity.FullscreenHolder(CompanyDetailActivity.this);
            // Only the MATCH_PARENT width and height matter here, and both FrameLayouts convert
            // these params to their own type.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, layoutParams);
            decorView.addView(fullscreenHolder, layoutParams);
            // The state is recorded last, so if attaching fails, customView stays null and
            // fullscreen counts as inactive.
            customView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        if (null!=mBridgeWebView) mBridgeWebView.loadUrl("about:blank");
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View contentView = findViewById(android.R.id.content);
        ImmersiveUtil.apply(contentView);
        LightStatusBarUtils.setLightStatusBar(this, true);

        // The debugging call needs API 19. It keeps remote WebView debugging off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        readIntentExtras();
        // The software layer turns off hardware acceleration for this WebView only.
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The JsBridge relies on a BridgeWebViewClient to receive the page's bridge calls, so this
        // client extends it.
        mBridgeWebView.setWebViewClient(new CompanyDetailActivity.CompanyDetailWebViewClient(mBridgeWebView));
        new JsBridgeInjector().inject(mBridgeWebView);

        mBridgeWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                CompanyDetailActivity.this.enterFullscreen(view, callback);
            }

            @Override
            public void onHideCustomView() {
                CompanyDetailActivity.this.exitFullscreen();
            }

            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(CompanyDetailActivity.this);
                // The empty frame means no loading indicator is drawn while video buffers.
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }
        });

        // Handlers are registered before the page is requested, so they already exist when the
        // page loads.
        registerJsHandlers();
        loadCompanyPage();
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down: empty content, detach from the parent, stop, clear and destroy.
        // It then nulls the field so that late callbacks skip it.
        if (null!=mBridgeWebView){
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
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            mBridgeWebView = null;

            // With flag 1, a page that last reported an unfavorite posts a FilterItem with false
            // on close. This sits inside the null check, so nothing is posted when the WebView was
            // already gone.
            if (flag == 1) {
                if(!favorited) {
                    String wfId = infoId;
                    if (infoId == null) {
                        Intent intent = getIntent();
                        wfId = intent.getStringExtra(EXTRA_INFO_ID);
                    }
                    FilterItem filterItem = new FilterItem(wfId, false, 3);
                    EventBus.getInstance().post(filterItem);
                }
            }
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first leaves video fullscreen, then steps back in page history. Only otherwise does
        // it fall to the default handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果全屏播放，退出全屏
            if (customView != null) {
                this.exitFullscreen();
                return true;
            } else if (null!=mBridgeWebView && mBridgeWebView.canGoBack()) {
                //如果可以返回，就网页返回
                mBridgeWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // Pauses the WebView before the base class. The event is reported with companyId here,
        // while onResume reports the same event name without the id.
        if (null!=mBridgeWebView) mBridgeWebView.onPause();
        super.onPause();

        AnalyticsTracker.getInstance().trackEventWithId("2_102_dream_enterprise", companyId);
    }

    @Override
    protected void onResume() {
        if (null!=mBridgeWebView) mBridgeWebView.onResume();
        super.onResume();

        AnalyticsTracker.getInstance().trackEventNoContext("2_102_dream_enterprise");
    }

    static class CompanyDetailWebViewClient extends BridgeWebViewClient {
        public CompanyDetailWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Image loading is switched on after a page finishes, in case the settings had it off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // Cancels every load that hits an SSL error, so such a page is not shown.
            handler.cancel();
        }
    }
    /**
     * Also sets flag; for example, 1 makes onDestroy post an unfavorite result.
     */
    public static void start(Context context, String infoId, int flag) {
        Intent starter = new Intent(context, CompanyDetailActivity.class);
        starter.putExtra(EXTRA_INFO_ID, infoId);
        starter.putExtra(EXTRA_FLAG, flag);
        context.startActivity(starter);
    }

    /**
     * Also passes the list context to the detail screen. A from of 2 makes favorite changes post
     * right away.
     */
    public static void startInfo(Context context, String infoId, int index, int position, int from) {
        Intent starter = new Intent(context, CompanyDetailActivity.class);
        starter.putExtra(EXTRA_INFO_ID, infoId);
        starter.putExtra(EXTRA_INFO_POSITION, position);
        starter.putExtra(EXTRA_INFO_INDEX, index);
        starter.putExtra(EXTRA_INFO_FROM, from);
        context.startActivity(starter);
    }
}
