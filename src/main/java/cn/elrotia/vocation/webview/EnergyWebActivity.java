/*
 * Hosts a full-screen BridgeWebView that loads the URL given to start and lets the page call
 * native actions through named JS bridge handlers. onCreate runs initView, which configures the
 * view, installs the clients, registers the handlers and only then loads the URL, and afterwards
 * subscribes to string events on the app EventBus. The getCookie handler and that subscription
 * share the callBackFunction field, so a page request made before login is answered later when a
 * "login_success" event arrives. The back key and the page's goBack call both step back through
 * web history before closing the activity. onDestroy tears down the view, the chrome client and
 * the subscription.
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
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.course.CourseChapterNewActivity;
import cn.elrotia.vocation.course.CourseInfoActivity;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.vocation.user.UserCenterActivity;
import cn.elrotia.vocation.util.ImmersiveUtil;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.PermissionUtil;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;
import cn.elrotia.vocation.webview.bridge.BridgeWebViewClient2;
import cn.elrotia.vocation.widget.CookieBean;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class EnergyWebActivity extends NavBaseActivity {

    /**
     * Assigned by EnergyWebActivity_ViewBinding from R.id.web_view and set to null in onDestroy,
     * so the lifecycle and navigation methods check it for null before use.
     */
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    /**
     * Page address taken from the "intent_web_url" extra that start puts in; it is loaded once, at
     * the end of initView.
     */
    private String url;
    /**
     * Handle of the login event subscription, captured in onSubscribe so that subscribeLoginEvent
     * and onDestroy can dispose it.
     */
    private Disposable subscription;

    /**
     * Kept as a field because the back key first asks it to leave fullscreen, and onDestroy
     * releases it after the WebView is gone.
     */
    private MyWebChromeClient chromeClient;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_custom_web;
    }

    /**
     * Last callback from the page's getCookie request. It is answered at once when the user is
     * logged in, otherwise on a later "login_success" event, and it is dropped in onDestroy.
     */
    private CallBackFunction callBackFunction = null;

    /**
     * The activity reads the URL back under the same extra key, so the two key strings must stay
     * equal.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, EnergyWebActivity.class);
        intent.putExtra("intent_web_url", url);
        context.startActivity(intent);
    }

    protected void initView() {
        ImmersiveUtil.apply(findViewById(android.R.id.content));
        LightStatusBarUtils.setLightStatusBar(this, true); // 修改状态栏字体及颜色

        url = getIntent().getStringExtra("intent_web_url");

        // Remote debugging of web contents is switched off; the call exists only from KitKat on,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        // The shared configuration runs first, so the settings below take precedence over any
        // value it sets for the same options.
        new WebViewConfigurator().configure(mBridgeWebView);

        mBridgeWebView.getSettings().setLoadWithOverviewMode(true);
        mBridgeWebView.getSettings().setBlockNetworkImage(false);
        // 5.0以上混合内容采用兼容模式加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBridgeWebView.getSettings().setMixedContentMode(
                    android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mBridgeWebView.setWebViewClient(new BridgeWebViewClient2(mBridgeWebView));
        chromeClient = new MyWebChromeClient(this, mBridgeWebView);
        mBridgeWebView.setWebChromeClient(chromeClient);
        mBridgeWebView.setBackgroundColor(getResources()
                .getColor(R.color.transparent)); // 设置背景色
        mBridgeWebView.setBackgroundResource(R.color.white);

        // Handlers are registered before loadUrl so that they already exist when the page starts
        // calling into native code.
        registerJsHandlers();

        mBridgeWebView.loadUrl(url);
    }


    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

        // Subscribed after initView, so that a login result can answer a getCookie request the
        // page has made.
        subscribeLoginEvent();
    }


    @Override
    protected void onDestroy() {
        // Tear-down order is: blank the content, detach the view from its parent, stop and clear
        // it, then destroy it. Each stage swallows its exceptions so that super.onDestroy always
        // runs.
        try {
            if (mBridgeWebView != null) {
                mBridgeWebView.loadDataWithBaseURL(null, "", "text/html",
                        "utf-8", null);
                // The view is removed from its parent before destroy, because a WebView should not
                // be destroyed while it is still attached to the window.
                ViewParent parent = mBridgeWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mBridgeWebView);
                }
                mBridgeWebView.stopLoading();
                mBridgeWebView.clearHistory();

                mBridgeWebView.clearView();
                mBridgeWebView.removeAllViews();

                try {
                    //noinspection deprecation
                    mBridgeWebView.destroyDrawingCache();
                    mBridgeWebView.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // Nulling the field turns later calls to finish, onKeyDown and goBackOrFinish into
                // no-ops through their null checks.
                mBridgeWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();

        // The chrome client is released only after super.onDestroy has run and after the WebView
        // has been destroyed.
        try {
            if (chromeClient != null) {
                chromeClient.destroyWebView();
                chromeClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Disposing stops login events from reaching this destroyed activity.
        if (subscription != null) {
            subscription.dispose();

        }

        callBackFunction = null;
    }

    /**
     * Loading about:blank unloads the current page, stopping its scripts and media, before the
     * activity closes.
     */
    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handled in this order: an open fullscreen view closes first, then web
            // history steps back, and only when there is no history does the activity handle the
            // key. When history exists the key is consumed whether or not the permission check
            // lets goBack run.
            if (chromeClient != null && chromeClient.exitFullscreenIfShowing()) {
                return true;
            }

            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                try {
                    if (PermissionUtil.checkPermission(EnergyWebActivity.this)) {
                        mBridgeWebView.goBack();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * When isFinish is true the activity closes at once. When it is false, web history steps back,
     * and the activity closes only if there is none. Example: goBack with {"isFinish":false} on
     * the first page finishes the activity.
     */
    private void goBackOrFinish(boolean isFinish) {
        if (isFinish) {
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

    /**
     * Each handler name is a contract with the page's JavaScript. Data usually arrives as a JSON
     * string, and most handlers print parse failures and otherwise ignore them.
     */
    private void registerJsHandlers() {
        if (mBridgeWebView == null) {
            return;
        }

        // Pushes the cookie payload once to the page's own getCookie handler at start; the page's
        // reply is ignored.
        mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true)), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });


        // Opens the JSON "url" field in ThirdPartyWebVIew, or shows a network error toast when
        // offline. A missing url throws, and the error is only printed.
        mBridgeWebView.registerHandler("onExternalLink", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    if (NetworkUtils.isNetworkAvailable(EnergyWebActivity.this)) {
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.getString("url");
                        ThirdPartyWebVIew.start(EnergyWebActivity.this, url);
                    } else {
                        ToastUtils.show(EnergyWebActivity.this, getResources().getString(R.string.api_error_network_not_available));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored before the login check so that, when ensureLoggedIn
                // returns false, the login_success subscriber can still answer it.
                callBackFunction = function;
                if (!LoginUtils.ensureLoggedIn(EnergyWebActivity.this)) {
                    return;
                }

                if (callBackFunction != null) {
                    callBackFunction.onCallBack(JSON.toJSONString(new CookieBean(true)));
                }
            }
        });

        // Replies with a CookieBean built by the no-argument constructor, unlike the
        // CookieBean(true) that getCookie returns.
        mBridgeWebView.registerHandler("getTop", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    function.onCallBack(JSON.toJSONString(new CookieBean()));
                }
            }
        });

        mBridgeWebView.registerHandler("getNetWork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (function != null) {
                    function.onCallBack(NetworkInfoUtil.getNetworkInfo(EnergyWebActivity.this));
                }
            }
        });

        // Lets the page style the status bar: onSwitchOpen turns light status bar mode off, and
        // onSwitchClose turns it back on, matching the setting made in initView.
        mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(EnergyWebActivity.this, false); // 修改状态栏字体及颜色
            }
        });

        mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(EnergyWebActivity.this, true); // 修改状态栏字体及颜色
            }
        });

        mBridgeWebView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A call that isFastClick reports as too close to the previous one is dropped, so
                // rapid repeats do not open several shares.
                if(ClickUtils.isFastClick()) {
                    return;
                }
                try {
                    ShareUtil.shareFromJson(EnergyWebActivity.this, data, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        //isFinish
        mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Accepts either JSON such as {"isFinish":true} or a bare string. If parsing
                // fails, the literal "isGoBack" finishes the activity, and any other text goes
                // back in history when possible.
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    boolean isFinish = jsonObject.optBoolean("isFinish");
                    goBackOrFinish(isFinish);
                } catch (Exception e) {
                    e.printStackTrace();
                    goBackOrFinish("isGoBack".equals(data));
                }
            }
        });

        //跳转情报详情
        mBridgeWebView.registerHandler("jumpToInformation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Empty data, a repeated tap or being offline each stop the jump before parsing. A
                // missing id is passed on as an empty string.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if(ClickUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(EnergyWebActivity.this)) {
                    ToastUtils.show(EnergyWebActivity.this, getString(R.string.api_error_network_not_available));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String id = jsonObject.optString("id");

                    WorldTopicDetailActivity.startDetail(EnergyWebActivity.this, id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //跳转原文
        mBridgeWebView.registerHandler("jumpToOriginal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if(ClickUtils.isFastClick()) {
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(EnergyWebActivity.this)) {
                    ToastUtils.show(EnergyWebActivity.this, getString(R.string.api_error_network_not_available));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String sourceLink = jsonObject.optString("sourceLink");
                    String id = jsonObject.optString("id");

                    // 有原文链接时用webView打开，否则打开情报详情
                    if (!TextUtils.isEmpty(sourceLink)) {
                        // A non-empty sourceLink opens in BaseWebActivity with 0. Otherwise the
                        // topic detail for id opens, even when id is empty.
                        BaseWebActivity.start(EnergyWebActivity.this, sourceLink, 0);
                    } else {
                        WorldTopicDetailActivity.startDetail(EnergyWebActivity.this, id);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Reads id and chapterId and hands both to openCourse, which does the empty and login
        // checks.
        mBridgeWebView.registerHandler("onCourseInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(ClickUtils.isFastClick()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String id = jsonObject.optString("id");
                    String chapterId = jsonObject.optString("chapterId");

                    openCourse(id, chapterId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the user centre for the uid field; a missing uid is passed on as an empty string.
        mBridgeWebView.registerHandler("clickUser", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(ClickUtils.isFastClick()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String uid = jsonObject.optString("uid");

                    UserCenterActivity.startActivity(EnergyWebActivity.this, uid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        mBridgeWebView.registerHandler("jumpToPractice", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if(ClickUtils.isFastClick()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int type = jsonObject.optInt("type");
                    String courseOrProjectId = jsonObject.optString("courseOrProjectId");
                    if(TextUtils.isEmpty(courseOrProjectId)) {
                        return;
                    }
                    // Type 1 posts a PracticeStepBean on the EventBus, carrying the id in its
                    // image URL field, and then opens MainActivity with 1. Any other type,
                    // including a missing one read as 0, opens CourseInfoActivity.
                    if(type == 1) {
                        PracticeStepBean stepBean = new PracticeStepBean(1, "", -2);
                        stepBean.setImageUrl(courseOrProjectId);
                        EventBus.getInstance().post(stepBean);
                        MainActivity.start(EnergyWebActivity.this, 1);
                    } else {
                        CourseInfoActivity.start(EnergyWebActivity.this, courseOrProjectId, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    private void openCourse(String courseId, String chapterId) {
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        // Nothing opens unless ensureLoggedInAndOnline returns true.
        if(!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        // chapterId may be the text "null", which optString yields for a JSON null. That text is
        // treated like an empty value, so the course info page opens instead of a chapter.
        if(!TextUtils.isEmpty(chapterId) && !TextUtils.equals("null", chapterId)) {
            CourseChapterNewActivity.startActivity(this, courseId, chapterId);
        } else {
            CourseInfoActivity.start(this, courseId, 1);
        }

    }


    private void subscribeLoginEvent() {
        // Any earlier subscription is disposed first, so repeated calls do not stack subscribers.
        if (subscription != null) {
            subscription.dispose();
        }
        // Events are delivered on the main thread because onNext calls back into the page.
        EventBus.getInstance()
                .toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        subscription = d;
                    }

                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                    public void onNext(String s) {
                        if (TextUtils.equals(s, "login_success")) {
                            // isDestroyed needs JELLY_BEAN_MR1, hence the annotation on onNext;
                            // events that arrive after destroy are ignored.
                            if (isDestroyed()) {
                                return;
                            }
                            // Answers the stored getCookie callback with the cookie payload once
                            // login succeeds.
                            if (callBackFunction != null) {
                                callBackFunction.onCallBack(JSON.toJSONString(new CookieBean(true)));
                            }
                        }
                    }
                });
    }


}
