/*
 * Shows an article or recruitment detail page inside a BridgeWebView. It fetches the page's base
 * URL from CommonApiHelper and appends the account id and the item id as query parameters.
 * onCreate copies the intent extras into fields and calls init only when LoginUtils.ensureLoggedIn
 * returns true. init wires the error views, installs the web client and JS bridge, starts the load
 * and registers the bridge handlers. For non-recruitment pages a simulated progress bar runs until
 * the page calls the "loading" handler or a four-second timer fires, then the web view is
 * revealed. The timers and web view are shared state torn down on back, on the goBack handler and
 * in onDestroy.
 */
package cn.elrotia.vocation.info;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.BaseActivity;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.thirdParty.ThirdPartyWebVIew;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.webview.JsBridgeInjector;
import cn.elrotia.vocation.widget.CookieBean;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhuge.analysis.stat.ZhugeSDK;

public class InfoDetailActivity extends BaseActivity {
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_RECRUITMENT = "extra_recruitment";
    private static final String EXTRA_FROM = "extra_from";
    private static final String EXTRA_FROM_2 = "extra_from_2";
    /**
     * FROM_RECRUITMENT is opened with a plain startActivity. FROM_FOLLOW_RECRUITMENT is opened for
     * a result, and finish returns the follow state to the caller.
     */
    public static final int FROM_RECRUITMENT = 2;
    public static final int FROM_FOLLOW_RECRUITMENT = 3;
    /**
     * FROM_INFO selects the "info_url" page, with the Info extra or sourceId as its id. It also
     * selects the fromSubType-based error titles.
     */
    private static final int FROM_INFO = 1;
    private static final String EXTRA_ARTICLE_ID = "extra_article_id";
    private static final String EXTRA_SOURCE_ID = "extra_source_id";
    private static final String EXTRA_INDUSTRY = "extra_industry";
    /**
     * Set to null in onDestroy, so the async callbacks below check it before touching the page.
     */
    BridgeWebView webView;
    ProgressBar progressBar;
    /**
     * Holds the 20 ms interval started by startProgressAnimation. cancelProgressTimer disposes it
     * and clears it, so only one animation runs at a time.
     */
    Disposable progressTimer;
    /**
     * Holds the four-second fallback timer. It is disposed when the page fires "loading", on back,
     * on goBack and in onDestroy.
     */
    Disposable loadTimer;
    /**
     * Becomes true once startProgressAnimation(true) has run, after which further calls return at
     * once. The retry button resets it to false before re-running init.
     */
    boolean pageLoaded;
    private int fromType;
    private int fromSubType;
    private SharePopDialog shareDialog;
    /**
     * The bar shows the square of this value. Starting at 1, each 20 ms tick adds a random amount
     * below 1. When the value passes about 9.22, the square (about 85.0) exceeds 85 and the
     * unloaded phase stops.
     */
    double progressValue = 1;
    private String articleId;
    private String shareTitle;
    /**
     * Starts true and is updated by the "isFollow" and "favorite" bridge handlers. finish sends it
     * back as the "follow" extra.
     */
    private boolean isFollowed = true;
    //取消请求
    private Disposable pendingRequest;
    //网络错误只处理一次
    private boolean errorPending = true;
    /**
     * Only read when no Info extra is present, as happens for pages opened through startFromShare.
     */
    private String sourceId;
    /**
     * Error layout made visible when the device is offline at init or the page reports
     * ERR_INTERNET_DISCONNECTED. It is hidden again when the page signals "loading".
     */
    private View errorBody;

    /**
     * The text fallback comes from the title of whichever Parcelable extra matches fromType, else
     * from shareTitle. For the three known fromType values the page's JSON goes straight to
     * ShareUtil.share and no dialog is kept. The SharePopDialog is built only on the fallback
     * paths and then cached, so later calls toggle it between shown and dismissed.
     */
    private void showShareDialog(String json) {
        if (shareDialog == null) {
            String description;
            if (fromType == FROM_INFO) {
                Info info = getIntent().getParcelableExtra(EXTRA_INFO);
                if (info == null) {
                    description = shareTitle;
                } else {
                    description = info.title;
                }
            } else {
                RecomListBean recomListBean = getIntent().getParcelableExtra(EXTRA_RECRUITMENT);
                if (recomListBean == null) {
                    description = shareTitle;
                } else {
                    description = recomListBean.title;
                }
            }
            // optString returns an empty string for missing keys. Only malformed JSON, or an
            // exception thrown by ShareUtil.share, reaches the catch and the dialog fallback.
            if (fromType == FROM_INFO || fromType == FROM_RECRUITMENT || fromType == FROM_FOLLOW_RECRUITMENT) {

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String url = jsonObject.optString("url");
                    String id = jsonObject.optString("id");
                    String title = jsonObject.optString("title");
                    String thumbData = jsonObject.optString("thumbData");
                    String description1 = jsonObject.optString("description");
                    ShareUtil.share(this, url, title, thumbData, description1, id, 6);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback dialog receives the computed description and the raw JSON
                    // string unchanged.
                    shareDialog = new SharePopDialog(InfoDetailActivity.this,
                            description, json, "", "", "", 0, null);
                }

            } else {
                shareDialog = new SharePopDialog(InfoDetailActivity.this,
                        description, json, "", "", "", 0, null);
            }

        }
        // A second call while the cached dialog is added dismisses it. Any exception from show or
        // dismiss is logged and swallowed.
        try {
            if (shareDialog.isAdded()) {
                shareDialog.dismiss();
            } else {
                shareDialog.show(getSupportFragmentManager(), "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs in two phases. With loaded false the bar creeps up and stops just past 85, waiting for
     * a load signal. With loaded true the value is bumped by 10 and ticking continues until
     * progress reaches 100, then the web view is revealed. Example: stopping at about 9.3 and
     * bumping to 19.3 gives a square of about 372. With the default max of 100 the bar clamps, and
     * the next tick sees progress >= 100.
     */
    private void startProgressAnimation(boolean loaded) {

        // Once the loaded phase has started, a second trigger (the fallback timer or the "loading"
        // handler, whichever comes later) is ignored.
        if (pageLoaded) {
            return;
        }
        if (loaded) {
            progressValue = progressValue + 10;
        }
        pageLoaded = loaded;
        // Stops any running interval first, so the unloaded phase never keeps ticking alongside
        // the loaded phase.
        cancelProgressTimer();
        // Ticks every 20 ms and is observed on the main thread because each tick updates views.
        Observable.interval(0, 20, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so cancelProgressTimer, goBack, back and onDestroy can stop the
                        // ticks.
                        progressTimer = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        if (loaded) {
                            if (progressBar != null && progressBar.getProgress() >= 100) {
                                if (webView != null) {
                                    webView.setVisibility(View.VISIBLE);
                                }
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                // Also dismisses the dialog that the retry button shows.
                                LoadingDialog.dismiss();
                                cancelProgressTimer();
                                return;
                            }

                        } else {
                            // Stops before 100 so the bar never suggests completion until a load
                            // signal arrives.
                            if (progressBar != null && progressBar.getProgress() > 85) {
                                cancelProgressTimer();
                                return;
                            }
                        }
                        // Squaring makes the bar move faster as the value grows. For example, 3
                        // gives 9 and 6 gives 36.
                        double value = Math.pow(progressValue, 2);
                        if (progressBar != null) {
                            progressBar.setProgress((int) value);
                        }
                        progressValue += Math.random();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The interval never completes by itself; both terminal callbacks just
                        // clear the stored disposable.
                        cancelProgressTimer();
                    }

                    @Override
                    public void onComplete() {
                        cancelProgressTimer();
                    }
                });
    }

    /**
     * Called from onCreate and again from the retry button, each time repeating the full setup.
     * When offline it only shows the error page and returns before any web view setup. Otherwise
     * it attaches the client, the bridge and the JS interface, starts the URL request and
     * registers the handlers. It then either starts the progress phases or, for recruitment pages,
     * shows the web view directly.
     */
    private void init() {
        StatusBarUtils.setLightStatusBar(this, true);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.gray_50));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progressBar);
        errorBody = findViewById(R.id.app_error_body);
        retryButton = findViewById(R.id.load_retry);
        errorTitleLayout = findViewById(R.id.error_title_body);
        errorTitleText = findViewById(R.id.error_title_top);
        errorTitleBack = findViewById(R.id.error_title_back);
        // Shows the loading dialog and clears pageLoaded so a fresh progress animation can run,
        // then repeats init. If still offline, init dismisses the dialog and shows the error page
        // again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(InfoDetailActivity.this, false, "加载中...");
                pageLoaded = false;
                init();


            }
        });
        errorTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //网络不可用时直接显示错误页
        if (!NetworkUtils.isNetworkAvailable(this)) {
            // Dismisses any dialog left by a retry before showing the error page.
            LoadingDialog.dismiss();

            // A view missing from the layout would throw here; the exception is logged and the
            // method still returns.
            try {
                errorBody.setVisibility(View.VISIBLE);
                errorTitleLayout.setVisibility(View.VISIBLE);
                // Sub type 1 (headline) and 2 (article) pick their own titles and any other value
                // gets the generic web title. Recruitment types use the campus title. Any other
                // fromType leaves the title text as the layout has it.
                if (fromType == FROM_INFO) {
                    if (fromSubType == 1) {
                        errorTitleText.setText(getString(R.string.head_detail));
                    } else if (fromSubType == 2) {
                        errorTitleText.setText(getString(R.string.article_detail));
                    } else {
                        errorTitleText.setText(getString(R.string.web_info_title));
                    }

                } else if (fromType == FROM_RECRUITMENT || fromType == FROM_FOLLOW_RECRUITMENT) {
                    errorTitleText.setText(getString(R.string.campus_detail));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;

        }
        // Without the web view nothing can be shown, so the activity closes.
        if (webView == null) {
            finish();
            return;
        }
        //加载页面injectJS
        webView.setWebViewClient(new InfoWebViewClient(webView));
        //初始化jsBridge
        new JsBridgeInjector().inject(webView);
        // Exposes getHeader to page scripts under the JavaScript name "android".
        webView.addJavascriptInterface(new HeaderJsInterface(), "android");

        // getUrl is subscribed on the io scheduler, so its onNext, and with it webView.loadUrl,
        // runs after init returns. The handlers registered next are therefore in place before the
        // page starts loading.
        loadUrl(false);
        registerJsHandlers();


        // Any fromType other than the two recruitment values takes this path, including 0 when the
        // extra is missing.
        if (fromType != FROM_FOLLOW_RECRUITMENT && fromType != FROM_RECRUITMENT) {
            registerLoadingHandler();

            // Starts the unloaded phase. The four-second timer moves it to the loaded phase if the
            // page never calls "loading".
            startProgressAnimation(false);
            //进度条计时器 loaded置为true
            startLoadTimer();
        } else {
            // Recruitment pages skip the simulated progress and are shown immediately.
            LoadingDialog.dismiss();
            if (errorBody != null) {
                errorBody.setVisibility(View.GONE);
            }
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Opens an article (FROM_INFO). headline picks the error-page title: true for a headline
     * (sub type 1), false for an article (sub type 2).
     */
    public static void startInfo(Context context, Info info, boolean headline) {
        Intent starter = new Intent(context, InfoDetailActivity.class);
        starter.putExtra(EXTRA_INFO, info);
        starter.putExtra(EXTRA_FROM, FROM_INFO);
        starter.putExtra(EXTRA_FROM_2, headline ? 1 : 2);
        context.startActivity(starter);
    }

    /**
     * Any fromType other than FROM_RECRUITMENT is started for a result with request code 10. For
     * FROM_FOLLOW_RECRUITMENT the caller then receives the "follow" extra set in finish.
     */
    public static void start(Activity activity, RecomListBean info, int fromType) {
        Intent starter = new Intent(activity, InfoDetailActivity.class);
        starter.putExtra(EXTRA_RECRUITMENT, info);
        starter.putExtra(EXTRA_FROM, fromType);
        if (fromType==FROM_RECRUITMENT){
            activity.startActivity(starter);
        }else {
            activity.startActivityForResult(starter, 10);
        }

    }
    /**
     * Passes no Parcelable extra, so loadUrl and showShareDialog fall back to articleId or
     * sourceId and to shareTitle. FROM_INFO uses sourceId; other types use articleId.
     */
    public static void startFromShare(Context context, int fromType, String articleId, String sourceId, String industry,String shareTitle) {
        Intent starter = new Intent(context, InfoDetailActivity.class);
        starter.putExtra(EXTRA_FROM, fromType);
        starter.putExtra(EXTRA_ARTICLE_ID, articleId);
        starter.putExtra(EXTRA_SOURCE_ID, sourceId);
        starter.putExtra(EXTRA_INDUSTRY, industry);
        starter.putExtra(Intent.EXTRA_TITLE, shareTitle);
        context.startActivity(starter);
    }

    /**
     * Fetches the base URL by key and appends a query string, then loads it on the main thread.
     * With isReload true the built URL is ignored and the current page is reloaded instead.
     */
    private void loadUrl(boolean isReload) {
        // Read once, before the request, and captured by the callback.
        final UserInfo userInfo = UserViewHelper.getInstance().getCurrentUser();

        if (fromType == FROM_INFO) {


            CommonApiHelper.getInstance().getUrl("info_url")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<String>() {
                        @Override
                        public void onNext(String url) {
                            // Read when the response arrives. When the extra is absent, sourceId
                            // from the intent is used instead.
                            Info info = getIntent().getParcelableExtra(EXTRA_INFO);
                            // A null avatar falls back to the account's avatar path as the image
                            // source. Signed out, userName and imgurl are sent as null, as the
                            // essence page does.
                            String userName = null;
                            String headImgUrl = null;
                            if (userInfo != null) {
                                String userImagePath = userInfo.avatar == null ? StringUtil.avatarPath(UserCache.getAccountId()) : userInfo.avatar;
                                // headImgUrl is encoded, so "&t=" plus updateTime stays part of
                                // imgurl. The result looks like
                                // <url>?uid=<account>&sourceId=<id>&userName=<name>&imgurl=<encoded image&t=updateTime>.
                                headImgUrl = Uri.encode(UrlSigner.buildImageUrl(StringUtil.thumbnailUrl(userImagePath)) + "&t=" + userInfo.updateTime);
                                // Encoded so spaces, "&" or non-ASCII characters in the name stay
                                // inside the userName parameter.
                                userName = Uri.encode(userInfo.name);
                            }
                            String loadUrl;
                            // String concatenation turns a null sourceId into the literal text
                            // null in the query.
                            if (info == null) {
                                loadUrl = url + "?uid=" + UserCache.getAccountId() + "&sourceId=" + sourceId + "&userName=" + userName + "&imgurl=" + headImgUrl;
                            } else {
                                loadUrl = url + "?uid=" + UserCache.getAccountId() + "&sourceId=" + info.id + "&userName=" + userName + "&imgurl=" + headImgUrl;
                            }
                            // The activity may have been destroyed while the request was in
                            // flight, and onDestroy nulls webView.
                            if (webView == null) {
                                return;
                            }
                            if (isReload) {
                                webView.reload();
                            } else {
                                webView.loadUrl(loadUrl);
                            }

                        }
                    });
        } else {

            CommonApiHelper.getInstance().getUrl("recruitment_url")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<String>() {
                        @Override
                        public void onNext(String url) {
                            RecomListBean recomListBean = getIntent().getParcelableExtra(EXTRA_RECRUITMENT);
                            String loadUrl;
                            // A null itemId source falls back to articleId from the intent. If
                            // that is null too, the literal text null is sent.
                            if (recomListBean == null) {

                                loadUrl = url + "?uid=" + UserCache.getAccountId() + "&articleId=" + articleId;
                            } else {
                                loadUrl = url + "?uid=" + UserCache.getAccountId() + "&articleId=" + recomListBean.itemId;
                            }
                            if (webView == null) {
                                return;
                            }
                            if (isReload) {
                                webView.reload();
                            } else {
                                webView.loadUrl(loadUrl);
                            }

                        }
                    });
        }

    }

    /**
     * 延时4秒后以加载完成状态启动进度条
     */
    private void startLoadTimer() {

        // Emits once, on the main thread. If "loading" arrives first, this timer is disposed. If
        // the timer fires first, pageLoaded is set and the later "loading" call only hides the
        // loader and error page.
        Observable.timer(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        loadTimer = d;
                    }

                    @Override
                    public void onNext(Long o) {
                        startProgressAnimation(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Pushes cookie JSON to the page and registers every bridge handler the page can call except
     * "loading", which registerLoadingHandler adds for non-recruitment pages.
     */
    private void registerJsHandlers() {
        if (webView != null) {
            //调用js的getCookie方法，传入cookie
            webView.callHandler("getCookie", JSON.toJSONString(new CookieBean(false)), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
            //注册js回调方法，直接调用back
            webView.registerHandler("getCookie", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if (function != null) {
                        function.onCallBack(JSON.toJSONString(new CookieBean(false)));
                    }
                }
            });
            // Data "isGoBack" closes the activity directly. Any other data first steps back
            // through web history and closes only when there is no history left. Timers are
            // disposed and loading stopped before finish.
            webView.registerHandler("goBack", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    if ("isGoBack".equals(data)) {
                        if (progressTimer != null) {
                            progressTimer.dispose();
                        }

                        if (loadTimer != null) {
                            loadTimer.dispose();
                        }

                        if (webView != null) {
                            webView.stopLoading();
                        }
                        //网页内返回
                        finish();
                    } else {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            if (progressTimer != null) {
                                progressTimer.dispose();
                            }

                            if (loadTimer != null) {
                                loadTimer.dispose();

                            }
                            if (webView != null) {
                                webView.stopLoading();
                            }
                            finish();

                        }

                    }

                }
            });
            // Expects JSON with a "url" key. When online it opens that URL in ThirdPartyWebVIew;
            // otherwise it shows a toast. A missing key or bad JSON throws and is only logged.
            webView.registerHandler("onExternalLink", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        if (NetworkUtils.isNetworkAvailable(InfoDetailActivity.this)) {
                            JSONObject obj = new JSONObject(data);
                            String url = obj.getString("url");
                            ThirdPartyWebVIew.start(InfoDetailActivity.this, url);
                        } else {
                            ToastUtils.show(InfoDetailActivity.this, getResources().getString(R.string.api_error_network_not_available));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            });
            webView.registerHandler("isFollow", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Only the exact string "true" counts as followed; null or any other text sets
                    // false.
                    isFollowed = "true".equals(data);
                }
            });
            // A missing "type" makes optInt return 0, so isFollowed becomes false. Malformed JSON
            // leaves isFollowed unchanged.
            webView.registerHandler("favorite", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int type = jsonObject.optInt("type");//1 关注
                        isFollowed = type == 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });
            // This handler, "readSend" and "commentSend" all record a comment-result event whose
            // single property says success only when data is exactly "success". They differ only
            // in the event name.
            webView.registerHandler("send", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {

                    try {
                        JSONObject jsonObject = new JSONObject();
                        if ("success".equals(data)) {
                            jsonObject.put("是否评论成功", "成功");
                        } else {
                            jsonObject.put("是否评论成功", "失败");
                        }
                        ZhugeSDK.getInstance().track(InfoDetailActivity.this, "文章详情页“点击评论按钮”", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            });
            webView.registerHandler("readSend", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if ("success".equals(data)) {
                            jsonObject.put("是否评论成功", "成功");
                        } else {
                            jsonObject.put("是否评论成功", "失败");
                        }
                        ZhugeSDK.getInstance().track(InfoDetailActivity.this, "导读页“点击评论按钮”", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            });
            webView.registerHandler("commentSend", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        if ("success".equals(data)) {
                            jsonObject.put("是否评论成功", "成功");
                        } else {
                            jsonObject.put("是否评论成功", "失败");
                        }
                        ZhugeSDK.getInstance().track(InfoDetailActivity.this, "评论页“点击评论按钮”", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


            });
            // Joins each label's "name" from the "lables" array with a full-width semicolon and
            // tracks it with the article title. For example, names A, B and C give "A；B；C". A
            // missing key throws JSONException, and nothing is tracked.
            webView.registerHandler("read", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray jsonArray = jsonObject.getJSONArray("lables");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            // The last label gets no trailing separator; an empty array yields an
                            // empty string.
                            if (i == jsonArray.length() - 1) {
                                stringBuilder.append(jsonObject1.getString("name"));
                            } else {
                                stringBuilder.append(jsonObject1.getString("name"));
                                stringBuilder.append("；");
                            }

                        }
                        String title = jsonObject.getString("title");
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("文章标题", title);
                        jsonObject1.put("标签", stringBuilder.toString());

                        ZhugeSDK.getInstance().track(InfoDetailActivity.this, "文章详情页“点击详情页推荐阅读文章”", jsonObject1);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            });
            // This and "readPlIcon" record an event without properties; the data from the page is
            // ignored.
            webView.registerHandler("plIcon", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {

                    ZhugeSDK.getInstance().track(InfoDetailActivity.this, "文章详情页“进入评论详情页”");


                }


            });
            webView.registerHandler("readPlIcon", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {

                    ZhugeSDK.getInstance().track(InfoDetailActivity.this, "导读页“进入评论详情页”");


                }


            });
            // Tracks the title and then opens the "url" value in BaseWebActivity. If either key is
            // missing, neither the event nor the navigation happens.
            webView.registerHandler("original", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String title = jsonObject.getString("title");
                        String url = jsonObject.getString("url");
                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("文章标题", title);
                        ZhugeSDK.getInstance().track(InfoDetailActivity.this, "导读页“点击原文链接卡片”", jsonObject1);
                        BaseWebActivity.start(InfoDetailActivity.this, url, 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }


            });
            webView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction jsCallBack) {

                    shareWithPermission(data);

                }

            });
        }

    }

    /**
     * On API 23 and later the storage permission is requested at run time through RxPermissions. A
     * denial only shows a toast. Below API 23 the dialog path runs directly.
     */
    private void shareWithPermission(final String infoModel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions(this)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            super.onNext(granted);
                            if (granted) {
                                showShareDialog(infoModel);
                            } else {
                                ToastUtils.show(InfoDetailActivity.this, "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            showShareDialog(infoModel);
        }
    }


    /**
     * Registered only for non-recruitment pages. The page calls "loading" when its content is
     * ready.
     */
    private void registerLoadingHandler() {
        if (webView != null) {
            webView.registerHandler("loading", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Hides the loading dialog and error page, starts the loaded progress phase
                    // and disposes the fallback timer so it cannot fire later.
                    LoadingDialog.dismiss();

                    if (errorBody != null) {
                        errorBody.setVisibility(View.GONE);
                    }
                    final boolean loaded = true;

                    startProgressAnimation(loaded);

                    if (loadTimer != null) {
                        loadTimer.dispose();
                    }

                }
            });

        }
    }


    /**
     * 停止进度条计时器
     */
    private void cancelProgressTimer() {
        // Clearing the field after disposing makes repeated calls no-ops.
        if (progressTimer != null) {
            progressTimer.dispose();
            progressTimer = null;
        }
    }

    @Override
    public void finish() {
        // The result must be set before super.finish for the caller's onActivityResult to receive
        // it. Only the follow-recruitment flow reports one.
        if (fromType == FROM_FOLLOW_RECRUITMENT) {
            Intent intent = new Intent();
            intent.putExtra("follow", isFollowed);
            setResult(RESULT_OK, intent);
        }
        if (webView != null) {
            // Replaces the current page before the activity goes away.
            webView.loadUrl("about:blank");
        }
        super.finish();

    }

    /**
     * Error-page views, assigned by findViewById in init.
     */
    private TextView retryButton;
    private RelativeLayout errorTitleLayout;
    private TextView errorTitleText;
    private ImageView errorTitleBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_activity_info_detail);
        // A missing extra gives 0, which matches none of the constants. loadUrl then uses
        // "recruitment_url", while init still takes the progress-bar path.
        fromType = getIntent().getIntExtra(EXTRA_FROM, 0);
        fromSubType = getIntent().getIntExtra(EXTRA_FROM_2, 0);
        articleId = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
        sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
        shareTitle = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        // Extras are read before this check. When it fails, init never runs and no web view setup
        // happens.
        if (!LoginUtils.ensureLoggedIn(this)) {
            return;
        }
        init();
    }


    @Override
    protected void onDestroy() {
        // Disposes every subscription, empties the page and detaches the web view from its parent
        // before destroying it. The field is then nulled so pending URL callbacks and progress
        // ticks skip it.
        errorPending = true;
        if (pendingRequest != null) {
            pendingRequest.dispose();
        }
        if (progressTimer != null) {
            progressTimer.dispose();
        }
        if (loadTimer != null) {
            loadTimer.dispose();
        }
        if (webView != null) {
            // Loads empty HTML so the page stops showing content before teardown.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();

            // destroy is wrapped so any Throwable from it is logged, and super.onDestroy still
            // runs.
            try {
                webView.destroyDrawingCache();
                webView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            webView = null;
        }
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through web history and consumes the key. Only when there is none left
        // are timers stopped and default back handling allowed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                if (progressTimer != null) {
                    progressTimer.dispose();
                }

                if (loadTimer != null) {
                    loadTimer.dispose();

                }
                if (webView != null) {
                    webView.stopLoading();
                }
                return super.onKeyDown(keyCode, event);

            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Extends the bridge client, and each override calls super so bridge messages keep being
     * handled.
     */
    class InfoWebViewClient extends BridgeWebViewClient {

        public InfoWebViewClient(BridgeWebView webview) {
            super(webview);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading back on once the page finishes, if it was off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }


        /**
         * This overload is only called on API 23 and later.
         */
        @RequiresApi(api = 23)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Offline errors show a toast each time and do not consume errorPending.
            if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ToastUtils.show(getApplicationContext(), getString(R.string.api_error_network_not_available));
                return;
            }
            // Only the first error seen while online goes further. Errors other than
            // ERR_INTERNET_DISCONNECTED consume the flag without changing the screen.
            if (!errorPending) {
                return;
            }
            errorPending = false;
            if (error != null) {
                if (error.getDescription().toString().contains("ERR_INTERNET_DISCONNECTED")) {
                    LoadingDialog.dismiss();
                    try {
                        errorBody.setVisibility(View.VISIBLE);
                        errorTitleLayout.setVisibility(View.VISIBLE);
                        // Uses the same title choice as the offline branch in init.
                        if (fromType == FROM_INFO) {
                            if (fromSubType == 1) {
                                errorTitleText.setText(getString(R.string.head_detail));
                            } else if (fromSubType == 2) {
                                errorTitleText.setText(getString(R.string.article_detail));
                            } else {
                                errorTitleText.setText(getString(R.string.web_info_title));
                            }

                        } else if (fromType == FROM_RECRUITMENT || fromType == FROM_FOLLOW_RECRUITMENT) {
                            errorTitleText.setText(getString(R.string.campus_detail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return;
                }
            }


        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Any SSL error cancels the request, so the page does not load.
            handler.cancel();
        }
    }

    /**
     * Its getHeader method is called by page scripts and returns the same CookieBean(false) JSON
     * that the getCookie handler sends.
     */
    private class HeaderJsInterface {

        @JavascriptInterface
        public String getHeader() {
            return JSON.toJSONString(new CookieBean(false));

        }
    }

}
