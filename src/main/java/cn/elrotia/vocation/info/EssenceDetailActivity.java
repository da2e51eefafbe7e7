/*
 * Shows an article detail page inside a JsBridge WebView and lets that page drive native actions.
 * onCreate checks the network and stops at an error layout when it is unavailable; otherwise it
 * sets up the WebView clients, registers the JS handlers and then calls loadInfoUrl, which fetches
 * the base URL asynchronously and loads it with query parameters built from the intent and the
 * current user. HTML5 fullscreen video goes through the chrome client into enterFullscreen and
 * exitFullscreen, which share customView, fullscreenHolder and customViewCallback. The page's
 * "favorite" handler sets a flag that onDestroy reads to post an unfavorite event, and both the
 * back key and the JS "goBack" handler use the web history before closing the screen.
 */
package cn.elrotia.vocation.info;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.model.FilterItem;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.UserCenterActivity;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.webview.JsBridgeInjector;
import cn.elrotia.vocation.webview.NetworkInfoUtil;
import cn.elrotia.vocation.widget.CookieBean;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class EssenceDetailActivity extends NavBaseActivity {

    /**
     * Intent extra keys: start() fills EXTRA_INFO, while startFromShare() fills EXTRA_FROM,
     * EXTRA_SOURCE_ID and the standard title extra.
     */
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    @BindView(R.id.app_error_body)
    View appErrorBody;
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    @BindView(R.id.error_title_body)
    RelativeLayout errorTitleBody;
    @BindView(R.id.error_title_top)
    TextView errorTitleTop;
    /**
     * Null when the screen was opened through start(); loadInfoUrl and onDestroy then fall back to
     * the id of the Info extra.
     */
    private String sourceId;
    private String title;
    /**
     * A non-null customView marks fullscreen video mode; enterFullscreen, exitFullscreen and
     * onKeyDown all branch on it.
     */
    private View customView;
    private FullscreenHolder fullscreenHolder;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Starts as true, so onDestroy posts nothing unless the page's "favorite" handler reported a
     * type other than 1.
     */
    private boolean favorite = true;

    /**
     * Undoes enterFullscreen: restores the window flag and portrait orientation, removes the black
     * holder from the decor view, clears the fullscreen fields, notifies the WebView and shows it
     * again. It returns at once when not in fullscreen, and any exception is printed and
     * swallowed.
     */
    private void exitFullscreen() {
        try {
            if (customView == null) {
                return;
            }
            // 退出全屏，显示状态栏
            setFullscreenFlag(true);
            // 设置为竖屏  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 将自定义View从界面移除  
            ((FrameLayout) getWindow().getDecorView()).removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            // The fields are already null here, so any call back into exitFullscreen from inside
            // this callback returns at the first check.
            customViewCallback.onCustomViewHidden();
            // 重新显示被隐藏的WebView
            if (mBridgeWebView != null) {
                mBridgeWebView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the common API for the "info_url" address on the io scheduler and builds the page URL
     * on the main thread.
     */
    private void loadInfoUrl() {
        // The user is read before the request starts; if there is none, userName and imgUrl stay
        // null and end up in the URL as the text "null".
        UserInfo userInfo = UserViewHelper.getInstance().getCurrentUser();
        CommonApiHelper.getInstance().getUrl("info_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String baseUrl) {
                        // The Info extra is present only for start(); for share launches it is
                        // null, and the sourceId extra is used instead.
                        Info info = getIntent().getParcelableExtra(EXTRA_INFO);
                        String userName = null;
                        String imgUrl = null;
                        if (userInfo != null) {
                            String uid = userInfo.uid;
                            // The account id from UserCache stands in for a profile that has no
                            // uid.
                            if (uid == null) {
                                uid = UserCache.getAccountId();
                            }
                            // The "&t=" updateTime part is appended to the image URL, so the avatar
                            // URL changes whenever the profile's update time changes.
                            imgUrl = Uri.encode(UrlSigner.buildImageUrl(StringUtil.thumbnailUrl(StringUtil.avatarPath(uid)))
                                    + "&t="
                                    + userInfo.updateTime);
                            userName = Uri.encode(userInfo.name);
                        }
                        String url = null;
                        if (info == null) {
                            // Example: base "B", account "42", sourceId "9" and user name "Ann"
                            // give "B?uid=42&sourceId=9&userName=Ann&imgurl=<encoded avatar URL>".
                            url = baseUrl + "?uid=" + UserCache.getAccountId() + "&sourceId=" + sourceId
                                    + "&userName=" + userName + "&imgurl=" + imgUrl;
                        } else {
                            url = baseUrl + "?uid=" + UserCache.getAccountId() + "&sourceId=" + info.id
                                    + "&userName=" + userName + "&imgurl=" + imgUrl;
                        }
                        // onDestroy sets the WebView field to null, so a response that arrives
                        // after the screen is gone loads nothing.
                        if (mBridgeWebView != null) {
                            mBridgeWebView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only the base subscriber's handling runs here; the page is never loaded.
                        super.onError(e);
                    }
                });

    }

    /**
     * Runs in onCreate before loadInfoUrl, so every handler is registered before the page is
     * requested. Each handler gets the page's data string and an optional reply callback.
     */
    private void registerJsHandlers() {
        if (this.mBridgeWebView == null) {
            return;
        }
        // Pushes a CookieBean(true, "1") to the page's own "getCookie" handler; the page's reply
        // is ignored.
        this.mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true, "1")), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        //js跳转外链
        this.mBridgeWebView.registerHandler("onExternalLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Expects data such as {"url": "..."}; a missing "url" key makes getString
                    // throw, and the catch only prints it.
                    if (NetworkUtils.isNetworkAvailable(EssenceDetailActivity.this)) {
                        JSONObject json = new JSONObject(data);
                        String url = json.getString("url");
                        ThirdPartyWebVIew.start(EssenceDetailActivity.this, url);
                    } else {
                        ToastUtils.show(EssenceDetailActivity.this, getResources().getString(R.string.api_error_network_not_available));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    // Replies with a CookieBean built by the one-argument constructor, serialized
                    // with fastjson.
                    function.onCallBack(JSON.toJSONString(new CookieBean(true)));
                }
            }
        });

        this.mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    function.onCallBack(NetworkInfoUtil.getNetworkInfo(EssenceDetailActivity.this));
                }
            }
        });

        this.mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // onSwitchOpen passes false and onSwitchClose passes true to the status-bar
                // helper; onCreate starts it at true.
                LightStatusBarUtils.setLightStatusBar(EssenceDetailActivity.this, false);
            }
        });

        this.mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(EssenceDetailActivity.this, true);
            }
        });
        this.mBridgeWebView.registerHandler("favorite", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // optInt yields 0 when "type" is missing or not a number, so anything other
                    // than 1 marks the article as unfavorited.
                    int type = jsonObject.optInt("type");
                    if (type == 1) {//1：收藏 0：取消收藏
                        favorite = true;
                    } else {
                        favorite = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        this.mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The exact data "isGoBack" closes the screen even when web history exists; any
                // other value steps back in the page first.
                if ("isGoBack".equals(data)) {
                    if (mBridgeWebView != null) {
                        mBridgeWebView.stopLoading();
                    }
                    finish();
                } else if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {//优先在web内处理返回动作
                    mBridgeWebView.goBack();
                } else {
                    if (mBridgeWebView != null) {
                        mBridgeWebView.stopLoading();
                    }
                    finish();
                }
            }
        });
        //分享
        this.mBridgeWebView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // isFastClick drops a repeated share request that follows too closely, so one tap
                // cannot open two share sheets.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                try {
                    // The whole JSON data string goes to ShareUtil together with the fixed 5.
                    ShareUtil.shareFromJson(EssenceDetailActivity.this, data, 5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //用户个人信息
        this.mBridgeWebView.registerHandler("clickUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    // optString returns an empty string when "uid" is absent, and the user center
                    // is still opened with that empty id.
                    String uid = json.optString("uid");
                    UserCenterActivity.startActivity(EssenceDetailActivity.this, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The mask is always FLAG_FULLSCREEN: true clears the flag so the status bar shows, false sets
     * it. exitFullscreen passes true and enterFullscreen passes false.
     */
    private void setFullscreenFlag(boolean full) {
        int flag = full ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        try {
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches with a Parcelable Info; no source id extra is added, so sourceId stays null.
     */
    public static void start(Context context, Info info) {
        Intent intent = new Intent(context, EssenceDetailActivity.class);
        intent.putExtra(EXTRA_INFO, info);
        context.startActivity(intent);
    }

    /**
     * Launch used by shares: only a string source id and a title are sent, and onCreate stores the
     * title in the title field.
     */
    public static void startFromShare(Context context, int from, String sourceId, String title) {
        Intent intent = new Intent(context, EssenceDetailActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // When a second custom view arrives while one is already shown, the new one is
            // dismissed through its own callback and the current one stays.
            if (this.customView != null) {// 已经是全屏模式就不必在进入全屏后的处理了  
                callback.onCustomViewHidden();
                return;
            }
            // 隐藏状态栏  
            setFullscreenFlag(false);
            // 设置为横屏  
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // 隐藏WebView
            if (mBridgeWebView != null) {
                mBridgeWebView.setVisibility(View.INVISIBLE);
            }

            // The holder is added to the window's decor view, above the whole content layout, so
            // the video covers the full screen.
            FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(this);

            ConstraintLayout.LayoutParams localLayoutParams = new ConstraintLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, localLayoutParams);
            decorView.addView(this.fullscreenHolder, localLayoutParams);

            // The state is stored only after the views are attached, so an exception before this
            // point leaves customView null and the screen counts as not fullscreen.
            this.customView = view;
            this.customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finish() {
        if (mBridgeWebView != null) {
            // Swaps the page for about:blank before closing. The error-bar back button and the JS
            // "goBack" handler both close through here.
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @OnClick(R.id.error_title_back)
    void onClickBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        // Both extras are null when the screen was opened with start().
        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        title = getIntent().getStringExtra(Intent.EXTRA_TITLE);

        LightStatusBarUtils.setLightStatusBar(this, true);
        // Turns off remote WebView content debugging; the API exists from KitKat on.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        //网络不可用的页面
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (appErrorBody != null) {
                // Pushes the error layout down by the status bar height and shows the error title
                // bar, then returns without configuring or loading the WebView.
                int height = StatusBarUtils.getStatusBarHeight(this);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) appErrorBody.getLayoutParams();
                params.topMargin = height;
                appErrorBody.setLayoutParams(params);
                appErrorBody.setVisibility(View.VISIBLE);
                errorTitleBody.setVisibility(View.VISIBLE);
                errorTitleTop.setText(getString(R.string.article_detail));
            }
            return;
        }
        appErrorBody.setVisibility(View.GONE);
        if (mBridgeWebView == null) {
            return;
        }
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The custom client cancels SSL errors and turns on image loading after each page.
        ContentWebViewClient contentWebViewClient = new ContentWebViewClient(mBridgeWebView);
        mBridgeWebView.setWebViewClient(contentWebViewClient);
        JsBridgeInjector jsBridgeInjector = new JsBridgeInjector();
        jsBridgeInjector.inject(mBridgeWebView);
        // The chrome client sends HTML5 fullscreen requests to enterFullscreen and exitFullscreen
        // and supplies an empty full-size frame as the video loading view.
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                FrameLayout frameLayout = new FrameLayout(EssenceDetailActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
                enterFullscreen(paramView, paramCustomViewCallback);
            }
        });

        // Handlers come before the load so the page finds them when it starts calling native code.
        registerJsHandlers();
        loadInfoUrl();
    }

    @Override
    protected void onDestroy() {
        // Empties and detaches the WebView before destroying it, then sets the field to null so
        // late API responses and handler calls skip it.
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
            } catch (Throwable t) {
                t.printStackTrace();
            }
            mBridgeWebView = null;
        }

        if (!favorite) {
            // Example: opened with start() for an Info with id "7", after the page sent type 0,
            // this posts FilterItem("7", false, 1) on the EventBus.
            String id = sourceId == null ? ((Info) getIntent().getParcelableExtra(EXTRA_INFO)).id : sourceId;
            EventBus.getInstance().post(new FilterItem(id, false, 1));
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves fullscreen first, then steps back in the web history, and only then uses the
        // default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
                return true;
            } else if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (mBridgeWebView != null) {
            // Forwards the lifecycle to the WebView so page work is paused while the screen is
            // hidden.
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

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_company_info_detail;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    /**
     * Black backdrop that holds the fullscreen video; onTouchEvent returns true, so touches the
     * video does not use stop here.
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
     * Bridge client that adds image loading after each page and cancels pages with SSL errors.
     */
    static class ContentWebViewClient extends BridgeWebViewClient {

        public ContentWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Turns automatic image loading back on after each finished page if it had been
            // switched off.
            if (webView.getSettings().getLoadsImagesAutomatically() == false) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError sslError) {
            // SSL证书校验失败时取消加载
            handler.cancel();
        }
    }
}
