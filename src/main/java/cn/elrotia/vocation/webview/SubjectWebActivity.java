/*
 * Hosts a subject page in a JS-bridge web view. The page URL is fetched from the server by key,
 * given the subject id as a query parameter and loaded after a login check. Bridge handlers let
 * the page open external links and course details, read the cookie and network type, restyle the
 * status bar, report favorite state, go back and share. HTML5 fullscreen video moves into a black
 * holder on the decor view in landscape. The back key leaves fullscreen first, then walks web
 * history, then closes. finish and onDestroy blank and tear down the view, and pause and resume
 * send analytics events.
 */
package cn.elrotia.vocation.webview;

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

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.widget.CookieBean;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class SubjectWebActivity extends NavBaseActivity {
    /**
     * Set by SubjectWebActivity_ViewBinding and nulled again in onDestroy. This is why the
     * handlers and the URL callback test it for null.
     */
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    /**
     * Non-null only while a video is fullscreen. onKeyDown checks it before anything else.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenHolder fullscreenHolder;

    /**
     * The page sets this through the favorite handler: true for type 1, false otherwise. It starts
     * as true.
     */
    private boolean isFavorite = true;
    /**
     * Read from the id extra in initWebView. It is appended to the page URL and sent with the
     * pause analytics event.
     */
    private String subjectId;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_master_matrix_web;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Steps run in order: read the id, register handlers, attach the bridge client and
        // injector, set the chrome client, then request the URL. Handlers therefore exist before
        // any page is loaded.
        subjectId = getIntent().getStringExtra("id");
        registerBridgeHandlers();
        mBridgeWebView.setWebViewClient(new SubjectWebViewClient(mBridgeWebView));
        new JsBridgeInjector().inject(mBridgeWebView);
        // Sends the page's fullscreen video requests to enterFullscreen and exitFullscreen in this
        // activity.
        mBridgeWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // Blank full-size frame shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(SubjectWebActivity.this);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                enterFullscreen(view, callback);
            }
        });
        loadSubjectUrl();
    }


    /**
     * 加载专题页面
     */
    private void loadSubjectUrl() {
        // Looks up the page URL stored under this key. The request runs on an io thread and the
        // result is handled on the main thread, where the view can be touched.
        CommonApiHelper.getInstance().getUrl("dataissue_career_subject")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // The loading dialog is dismissed on both success and error.
                        LoadingDialog.dismiss();
                        // When ensureLoggedIn returns false, nothing is loaded.
                        if (!LoginUtils.ensureLoggedIn(SubjectWebActivity.this)) {
                            return;
                        }
                        // The view is null once onDestroy has run, so a response that arrives
                        // after the activity is gone loads nothing. An empty account id also skips
                        // the load.
                        if (!TextUtils.isEmpty(UserCache.getAccountId()) && mBridgeWebView != null) {
                            // The subject id becomes the only query parameter. A returned url U
                            // with id 42 becomes U?subjectId=42, and a null id gives
                            // U?subjectId=null.
                            url = url + "?subjectId=" + subjectId;
                            mBridgeWebView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LoadingDialog.dismiss();
                    }
                });
    }

    private void registerBridgeHandlers() {
        // The cookie JSON is pushed to the page's getCookie handler once, at registration, and the
        // page's reply is ignored.
        if (mBridgeWebView != null) {
            //客户端发起的 cookie
            mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true)),
                    new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {
                        }
                    });
            //原生跳转外链 h5 跳转到原生 跳转外链
            mBridgeWebView.registerHandler("onExternalLink", new BridgeHandler() {
                @Override
                public void handler(String message, CallBackFunction callBackFunction) {
                    try {
                        // The message must be JSON with a url field, which opens in a separate
                        // activity when the network is up; otherwise a toast is shown. A message
                        // without url makes getString throw, which is caught, and nothing opens.
                        if (NetworkUtils.isNetworkAvailable(SubjectWebActivity.this)) {
                            JSONObject jsonObject = new JSONObject(message);
                            String extraUrl = jsonObject.getString("url");
                            ThirdPartyWebVIew.start(SubjectWebActivity.this, extraUrl);

                        } else {
                            ToastUtils.show(SubjectWebActivity.this,
                                    getResources().getString(R.string.api_error_network_not_available));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
                @Override
                public void handler(String message, CallBackFunction callBackFunction) {
                    if (callBackFunction != null) {
                        // Answers the page's own request with the same cookie JSON that was pushed
                        // at registration.
                        callBackFunction.onCallBack(JSON.toJSONString(new CookieBean(true)));
                    }
                }
            });
            mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
                @Override
                public void handler(String message, CallBackFunction callBackFunction) {
                    if (callBackFunction != null) {
                        // Replies with the network type string from NetworkInfoUtil.
                        String type = NetworkInfoUtil.getNetworkInfo(SubjectWebActivity.this);
                        callBackFunction.onCallBack(type);
                    }
                }
            });
            //H5 跳转到课程详情
            mBridgeWebView.registerHandler("onCourseInfo", new BridgeHandler() {
                @Override
                public void handler(String message, CallBackFunction callBackFunction) {
                    try {
                        JSONObject js = new JSONObject(message);
                        // optString gives an empty id when the field is missing, and that empty id
                        // is still passed on. Only malformed JSON stops the start.
                        String courseId = js.optString("id");
                        CourseInfoActivity.start(SubjectWebActivity.this, courseId, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            //h5 开关打开时设置状态栏样式
            mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
                @Override
                public void handler(String message, CallBackFunction callBackFunction) {
                    // onSwitchOpen passes false here and onSwitchClose passes true to
                    // setLightStatusBar.
                    LightStatusBarUtils.setLightStatusBar(SubjectWebActivity.this, false);
                }
            });
            //h5 开关关闭时设置状态栏样式
            mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(SubjectWebActivity.this, true);
                }
            });
            //收藏
            mBridgeWebView.registerHandler("favorite", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject js = new JSONObject(data);
                        // optInt returns 0 when type is absent, so such a message sets false. Only
                        // malformed JSON leaves the flag unchanged.
                        int collect = js.optInt("type");
                        if (collect == 1) {//favorite true 收藏
                            isFavorite = true;
                        } else {
                            isFavorite = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Data equal to isGoBack closes the page at once. Any other data goes back one
                    // history entry if there is one and closes otherwise.
                    if ("isGoBack".equals(data)) {
                        if (null != mBridgeWebView) {
                            mBridgeWebView.stopLoading();
                        }
                        SubjectWebActivity.this.finish();
                    } else {
                        if (null != mBridgeWebView && mBridgeWebView.canGoBack()) {
                            mBridgeWebView.goBack();
                        } else {
                            if (null != mBridgeWebView) {
                                mBridgeWebView.stopLoading();
                            }
                            SubjectWebActivity.this.finish();
                        }
                    }
                }
            });
            mBridgeWebView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Share calls that come in quick succession are dropped by
                    // ClickUtils.isFastClick.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    try {
                        // The page's data goes straight to ShareUtil. Parse or share failures are
                        // caught and logged.
                        ShareUtil.shareFromJson(SubjectWebActivity.this, data, 9);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Puts the subject id under the id extra, which initWebView reads.
     */
    public static void start(Context context, String subjectId) {
        Intent intent = new Intent(context, SubjectWebActivity.class);
        intent.putExtra("id", subjectId);
        context.startActivity(intent);
    }


    private void setFullscreenFlag(boolean isPortrait) {
        try {
            // true clears FLAG_FULLSCREEN and false sets it. The mask leaves other window flags as
            // they are.
            int flag = isPortrait ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enterFullscreen(View view, WebChromeClient.CustomViewCallback callback) {
        try {
            // Only one fullscreen view is allowed at a time. A new request while one is showing is
            // refused at once through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            setFullscreenFlag(false);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // INVISIBLE keeps the web view's layout while the holder on the decor view covers the
            // whole window.
            mBridgeWebView.setVisibility(View.INVISIBLE);
            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            fullscreenHolder = new FullscreenHolder(this);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            fullscreenHolder.addView(view, params);
            decor.addView(fullscreenHolder, params);
            // Recorded last, so if a step above throws, fullscreen is not marked as showing.
            customView = view;
            customViewCallback = callback;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void exitFullscreen() {
        try {
            // Does nothing unless enterFullscreen completed.
            if (customView == null) {
                return;
            }
            setFullscreenFlag(true);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            FrameLayout decor = (FrameLayout) getWindow().getDecorView();
            // The holder is removed and the fields cleared before the callback is told; after that
            // the web view is shown again.
            decor.removeView(fullscreenHolder);
            fullscreenHolder = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mBridgeWebView.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭页面前先加载空白页
     */
    @Override
    public void finish() {
        // Runs on every close path, including both branches of the goBack bridge handler.
        if (null != mBridgeWebView) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        // initWebView uses mBridgeWebView, so the view must already be bound by this point.
        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (null != mBridgeWebView) {
            // Same order as MyWebChromeClient.destroyWebView: empty document, detach from parent,
            // stop, clear, then destroy inside its own Throwable catch.
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent viewParent = mBridgeWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mBridgeWebView);
            }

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
            // After this the null checks in the handlers, loadSubjectUrl and finish make them do
            // nothing.
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken in priority order: leave fullscreen video, otherwise go back in web
        // history. Default handling runs only when neither applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customView != null) {
                exitFullscreen();
                return true;
            } else if (null != mBridgeWebView && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause sends the page event with the subject id. Resume sends the same event id without
        // it.
        AnalyticsTracker.getInstance().trackEventWithId("2_102_knowledge_subject_detail", subjectId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().trackEventNoContext("2_102_knowledge_subject_detail");
    }

    /**
     * Bridge client that also turns automatic image loading back on after each page, and cancels
     * loads that hit certificate errors.
     */
    static class SubjectWebViewClient extends BridgeWebViewClient {
        public SubjectWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // super runs first so the bridge client's own page-finished handling is kept before
            // the image setting is changed.
            super.onPageFinished(webView, s);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the request instead of continuing it.
            sslErrorHandler.cancel();
        }
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context activity) {
            super(activity);
            setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true consumes any touch the video view leaves unhandled, so it does not reach
         * views beneath the holder.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
