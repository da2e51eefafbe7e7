/*
 * Shows the page named by the intent URL in a bridge WebView with no toolbar, and lets the page
 * call into the app through named handlers for cookie and network info, status bar style, closing,
 * login, config, sharing and opening courses. onCreate configures the view, installs the clients
 * and registers the handlers before loading the URL, then subscribes to the app event bus so a
 * later "login_success" event can be reported to the page. loginCallback links the callLogin
 * handler to that event, and urlNavigated records whether the page followed a link. onDestroy
 * tears down the view, the subscriptions and the chrome client.
 */
package cn.elrotia.vocation.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.RequiresApi;

import butterknife.BindView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;
import cn.elrotia.vocation.webview.bridge.BridgeWebViewClient2;
import cn.elrotia.vocation.widget.CookieBean;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class CustomWebActivity extends NavBaseActivity {

    /**
     * Assigned by CustomWebActivity_ViewBinding and set back to null by onDestroy and by unbind;
     * most uses below check it for null.
     */
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    /**
     * Callback of the last callLogin request, kept so the login_success event can answer that same
     * page call; cleared in onDestroy.
     */
    private CallBackFunction loginCallback = null;
    private MyWebChromeClient chromeClient;
    /**
     * Static, so one value is shared by every instance of this activity; shouldOverrideUrlLoading
     * sets it, and finish and onDestroy reset it.
     */
    private static boolean urlNavigated;
    private String webUrl;
    private SharePopDialog dataHelper;
    private Disposable subscribeLoginDisposable;
    /**
     * Pending reload timer; scheduleReload disposes the previous one before starting another, and
     * onDestroy disposes the last.
     */
    private Disposable reloadDisposable;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_custom_web;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    public static void start(Context activity, String url) {
        Intent intent = new Intent(activity, CustomWebActivity.class);
        intent.putExtra("intent_web_url", url);
        activity.startActivity(intent);
    }

    /**
     * Static nested client, so it holds no reference to the activity and reaches shared state only
     * through the static urlNavigated.
     */
    static class BridgeViewClient extends BridgeWebViewClient2 {

        public BridgeViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true); // 保证图片显示
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书无效时不继续加载
            sslErrorHandler.cancel();
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Records that the page followed a link before the bridge client decides how the URL
            // is handled.
            urlNavigated = true;
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

    }

    /**
     * true stops loading and finishes regardless of history; false steps one page back when
     * history exists and finishes only when none is left, so repeated false calls walk back to the
     * first page and then close.
     */
    private void goBackOrFinish(boolean goBack) {
        if (goBack) {
            if (mBridgeWebView != null) {
                mBridgeWebView.stopLoading();
            }
            finish();
        } else {
            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
            } else {
                if (mBridgeWebView != null) {
                    mBridgeWebView.stopLoading();
                }
                finish();
            }
        }
    }

    private void openCourse(String courseId, String chapterId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // Returns without opening anything when the login check fails.
        if (!LoginUtils.ensureLoggedInAndOnline(CustomWebActivity.this)) {
            return;
        }
        // org.json's optString gives "" for a missing key and "null" for a JSON null, so both send
        // the user to the course info page; any other value opens that chapter.
        if (TextUtils.isEmpty(chapterId) || TextUtils.equals("null", chapterId)) {
            CourseInfoActivity.start(CustomWebActivity.this, courseId, 1);
        } else {
            CourseChapterNewActivity.startActivity(CustomWebActivity.this, courseId, chapterId);
        }
    }

    /**
     * Waits 200 ms off the main thread, then on the main thread reloads unless the page has
     * followed a link since urlNavigated was last reset; an error from the timer reloads without
     * that check.
     */
    private void scheduleReload() {
        // Disposing first keeps at most one reload pending.
        if (reloadDisposable != null) {
            reloadDisposable.dispose();
        }
        Observable.timer(200, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored in onSubscribe so the timer can be cancelled before it fires.
                        reloadDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (mBridgeWebView != null && !urlNavigated) {
                            mBridgeWebView.reload();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBridgeWebView != null) {
                            mBridgeWebView.reload();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void registerBridgeHandlers() {
        if (mBridgeWebView != null) {
            // Pushes the logged-in cookie data to the page's getCookie handler right away; the
            // page's reply is ignored.
            mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true)), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
            // Each handler answers through the supplied callback, and the null checks let a page
            // call without passing a reply function.
            mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function != null) {
                        function.onCallBack(JSON.toJSONString(new CookieBean(true)));
                    }
                }
            });
            mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function != null) {
                        function.onCallBack(NetworkInfoUtil.getNetworkInfo(CustomWebActivity.this));
                    }
                }
            });
            mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // onSwitchOpen passes false and onSwitchClose passes true to
                    // setLightStatusBar, the same true that onCreate starts with; neither uses its
                    // data or callback.
                    LightStatusBarUtils.setLightStatusBar(CustomWebActivity.this, false);
                }
            });
            mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(CustomWebActivity.this, true);
                }
            });
            //退出
            mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        // Expects JSON such as {"isFinish":true}; a missing isFinish reads as
                        // false, so the page steps back.
                        JSONObject jsonObject = new JSONObject(data);
                        boolean goBack = jsonObject.optBoolean("isFinish");
                        goBackOrFinish(goBack);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Data that is not JSON falls back to a plain string check: exactly
                        // "isGoBack" finishes the activity, and any other text steps back through
                        // history.
                        boolean isGoBack = "isGoBack".equals(data);
                        goBackOrFinish(isGoBack);
                    }
                }
            });
            //去登录
            mBridgeWebView.registerHandler("callLogin", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Stored before the login check so that, if the user still has to log in, the
                    // login_success event can answer this call later.
                    loginCallback = function;
                    if (!LoginUtils.ensureLoggedInAndOnline(CustomWebActivity.this)) {
                        return;
                    }
                    // Login check passed: answer at once with the cookie data.
                    if (loginCallback != null) {
                        loginCallback.onCallBack(JSON.toJSONString(new CookieBean(true)));
                    }
                }
            });
            //配置信息
            mBridgeWebView.registerHandler("config", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function != null) {
                        function.onCallBack(JSON.toJSONString(new CookieBean()));
                    }
                }
            });
            //分享
            mBridgeWebView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // When ClickUtils.isFastClick reports true the call is dropped.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    try {
                        // The share payload is passed on unparsed; any exception from sharing is
                        // printed and swallowed so the bridge call ends normally.
                        ShareUtil.shareFromJson(CustomWebActivity.this, data, 9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //课程
            mBridgeWebView.registerHandler("onCourseInfo", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    try {
                        // Reads id and chapterId from the JSON; data that fails to parse is
                        // printed and ignored.
                        JSONObject jsonObject = new JSONObject(data);
                        String courseId = jsonObject.optString("id");
                        String chapterId = jsonObject.optString("chapterId");
                        openCourse(courseId, chapterId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Disposing any earlier subscription first means a second call does not answer each login
     * event twice.
     */
    private void subscribeLoginEvents2() {
        if (subscribeLoginDisposable != null) {
            subscribeLoginDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscribeLoginDisposable = d;
                    }

                    // isDestroyed needs API 17, which this annotation records; the check keeps a
                    // destroyed activity from answering its page.
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "login_success") && !isDestroyed()) {
                            // A pending callLogin request gets the answer directly; without one,
                            // the page is told through its own callLoginSuccess handler.
                            if (loginCallback != null) {
                                loginCallback.onCallBack(JSON.toJSONString(new CookieBean(true)));
                            } else {
                                if (mBridgeWebView != null) {
                                    mBridgeWebView.callHandler("callLoginSuccess", JSON.toJSONString(new CookieBean(true)), new CallBackFunction() {
                                        @Override
                                        public void onCallBack(String data) {
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            // The page is blanked before finishing, and the static flag is reset so the next
            // instance starts with urlNavigated false.
            mBridgeWebView.loadUrl("about:blank");
        }
        urlNavigated = false;
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true);
        webUrl = getIntent().getStringExtra("intent_web_url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is switched off; this call exists only from API 19.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        // Shared settings come from WebViewConfigurator first; the lines after it put this
        // screen's own values on top.
        WebViewConfigurator webViewConfigurator = new WebViewConfigurator();
        webViewConfigurator.configure(mBridgeWebView);
        mBridgeWebView.getSettings().setLoadWithOverviewMode(true);
        mBridgeWebView.getSettings().setBlockNetworkImage(false);//解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0
            // From API 21, compatibility mode lets an https page load some http content, such as
            // images, instead of blocking it all.
            mBridgeWebView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mBridgeWebView.setWebViewClient(new BridgeViewClient(mBridgeWebView));
        chromeClient = new MyWebChromeClient(this, mBridgeWebView);
        mBridgeWebView.setWebChromeClient(chromeClient);
        mBridgeWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBridgeWebView.setBackgroundResource(R.color.white);

        //JSBridge
        registerBridgeHandlers();
        // The handlers were registered above, before this load, so they already exist when the
        // page's scripts first call them.
        mBridgeWebView.loadUrl(webUrl);
        subscribeLoginEvents2();
    }

    @Override
    protected void onDestroy() {
        try {
            // The static flag is reset, then the view is blanked, detached, stopped, cleared and
            // destroyed; failures are printed so the rest of the cleanup still runs.
            urlNavigated = false;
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
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                mBridgeWebView = null;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Ending the event subscription keeps later login events from reaching this activity.
        if (subscribeLoginDisposable != null) {
            subscribeLoginDisposable.dispose();
        }
        super.onDestroy();
        try {
            // The chrome client is released after super.onDestroy, in its own try so an error
            // there does not skip disposing the reload timer.
            if (chromeClient != null) {
                chromeClient.destroyWebView();
                chromeClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reloadDisposable != null) {
            reloadDisposable.dispose();
        }

        // Dropping the stored bridge callback releases the page call it belongs to.
        loginCallback = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first leaves video full screen if it is shown, then walks web history; only
            // when neither applies does the key go to the superclass.
            if (chromeClient != null && chromeClient.exitFullscreenIfShowing()) {//视频全屏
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

}
