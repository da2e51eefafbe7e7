/*
 * Shows an association's detail page in a JsBridge WebView and answers the page's calls with
 * native actions. loadDetailUrl fetches a base URL from the API, checks login, and loads that URL
 * with the current associationId appended. The page calls handlers registered on the bridge to
 * tint the status bar, go back, share to a WeChat mini program (through a permission check and a
 * popup), or open the code, apply and member screens. associationId and fromMain come from the
 * launching intent in onCreate and are replaced in onNewIntent. An event-bus subscription reloads
 * the page on one string event, and onDestroy disposes it before tearing down the WebView.
 */
package cn.elrotia.vocation.association;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.association.util.BitmapCompressor;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.webview.JsBridgeInjector;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.widget.CookieBean;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 社团详情网页
 */
public class AssociationDetailWebActivity extends NavBaseActivity {
    /**
     * Key for the association id; every starter writes it, and both onCreate and onNewIntent read
     * it.
     */
    private static final String ASSOCIATION_ID_EXTRA = "association_id";

    //绑定布局
    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    /**
     * Appended as "?id=" to the detail URL and passed to the code, apply and member screens;
     * onNewIntent replaces it.
     */
    private String associationId;
    /**
     * When false, leaving this screen may first reopen the association list (see
     * canReturnToActivity).
     */
    private boolean fromMain;
    /**
     * A new popup replaces this on each showSharePopup call; its click listeners dismiss whichever
     * instance is current.
     */
    private PopupWindow sharePopup;
    /**
     * Subscription to the association event bus, disposed in onDestroy.
     */
    private Disposable shapeSuccessDisposable;

    /**
     * 启动当前界面
     *
     * @param context {Context}上下文
     * @param associationId {String}社团Id
     */
    public static void startActivity(Context context, String associationId) {
        Intent intent = new Intent(context, AssociationDetailWebActivity.class);
        intent.putExtra(ASSOCIATION_ID_EXTRA, associationId);
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task has the screens above
        // it cleared and receives onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 启动当前界面
     *
     * @param context {Context}上下文
     * @param associationId {String}社团Id
     * @param isMain {boolean}是否是从主页过来,点击返回键时不返回到列表
     */
    public static void startActivity(Context context, String associationId, boolean isMain) {
        Intent intent = new Intent(context, AssociationDetailWebActivity.class);
        // Only onCreate reads "isMain"; when an existing instance is reused, onNewIntent sets
        // fromMain to false whatever this extra says.
        intent.putExtra("isMain", isMain);
        intent.putExtra(ASSOCIATION_ID_EXTRA, associationId);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 启动当前界面
     *
     * @param context {Context}上下文
     * @param associationId {String}社团Id
     * @param type {int}类型
     */
    public static void startActivity(Context context, String associationId, int type) {
        Intent intent = new Intent(context, AssociationDetailWebActivity.class);
        intent.putExtra(ASSOCIATION_ID_EXTRA, associationId);
        // Only onNewIntent reads "type", with -1 when the extra is absent.
        intent.putExtra("type", type);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 微信分享到好友
     *
     * @param id {String}id
     * @param name {String}标题
     * @param cover {String}分享的图片
     */
    private void shareToWeChat(String id, String name, String cover) {
        // Returns before any image loading when WeChat is not installed, so nothing is sent.
        if (!MyApplication.WXapi.isWXAppInstalled()) {
            ToastUtils.show(this, "您还未安装微信");
            return;
        }

        // optString gives "" for a missing "cover", so that case lands here too. The launcher icon
        // becomes the thumbnail and the request is sent right away. With a cover, Glide downloads
        // it first and the request is built in its callback.
        if (cover == null || cover.length() <= 0) {
            //分享链接
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "/pages/index"; // 兼容低版本的网页链接
            miniProgramObj.path = "/pages/activityInfo/index?id=" + id;//路径
            miniProgramObj.userName = "gh_xxxxxxxxxxxx";// 小程序原始id
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = name;// 小程序消息title
            msg.description = getResources().getString(R.string.share_description);// 小程序消息desc
            Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);//封面缩略图的bitmap
            // PNG bytes of the icon; true recycles the decoded bitmap because nothing uses it
            // afterwards.
            msg.thumbData = bitmapToPngBytes(thumbBmp, true);//将该Bitmap转为微信小程序能够识别的字节数组

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction is the "webpage" prefix followed by the current time in
            // milliseconds.
            req.transaction = newTransactionId("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;//微信场景—聊天会话
            MyApplication.WXapi.sendReq(req);
        } else {
            // Only onResourceReady sends, so if the cover fails to load no share request goes out.
            Glide.with(this).asBitmap().load(cover).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource,
                        @Nullable Transition<? super Bitmap> transition) {
                    // Asks BitmapCompressor for JPEG bytes with a target of 32 * 1024 = 32768
                    // bytes, and uses the result as the thumbnail.
                    byte[] dataWx =
                            BitmapCompressor.compressToSize(resource, 32 * 1024,
                                    Bitmap.CompressFormat.JPEG);
                    WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                    miniProgramObj.webpageUrl = "/pages/index"; // 兼容低版本的网页链接
                    miniProgramObj.path = "/pages/activityInfo/index?id=" + id;//路径
                    miniProgramObj.userName = "gh_xxxxxxxxxxxx";// 小程序原始id
                    WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                    msg.title = name;// 小程序消息title
                    msg.description = getResources().getString(R.string.share_description);// 小程序消息desc
                    msg.thumbData = dataWx;//将该Bitmap转为微信小程序能够识别的字节数组

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = newTransactionId("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;//微信场景—聊天会话
                    MyApplication.WXapi.sendReq(req);
                }

                // The callback keeps no reference to the bitmap, so there is nothing to release
                // here.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    /**
     * 显示分享到微信好友的弹窗
     */
    private void showSharePopup(String id, String name, String cover) {
        // Full-screen popup: a tap on the backdrop layout or on cancel only dismisses it.
        sharePopup = new PopupWindow();
        sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_wx, null);
        popupView.findViewById(R.id.constraint_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        // 微信好友
        popupView.findViewById(R.id.wx_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing starts before dismissal; with a cover it finishes later in Glide's
                // callback, after the popup is gone.
                shareToWeChat(id, name, cover);
                sharePopup.dismiss();
            }
        });
        sharePopup.setContentView(popupView);
        // A background drawable together with outside-touchable and focusable lets outside touches
        // and the back key dismiss the popup.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setOutsideTouchable(true);
        sharePopup.setFocusable(true);
        sharePopup.showAtLocation(getToolBar(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * 监听社团事件，收到后重新加载详情
     */
    private void listenForShapeSuccess() {
        // Subscribes to every String event and filters in onNext. doOnSubscribe stores the
        // Disposable so onDestroy can end the subscription.
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        shapeSuccessDisposable = disposable;
                    }
                })
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        // onDestroy disposes this subscription before it clears the WebView.
                        if (o.equals("association_shape_success") && mBridgeWebView != null) {
                            // The reload shows the loading dialog again and refetches the base URL
                            // before loading.
                            loadDetailUrl();
                        }
                    }
                });
    }

    /**
     * 分享
     */
    private void shareWithPermission(String id, String name, String cover) {
        // Below Android M these permissions are granted at install, so the popup opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RxPermissions emits one Boolean, true only if every listed permission is granted.
            new RxPermissions(this)
                    .request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.GET_ACCOUNTS)
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            super.onNext(aBoolean);
                            if (aBoolean) {
                                showSharePopup(id, name, cover);
                            } else {
                                ToastUtils.show(AssociationDetailWebActivity.this, "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            showSharePopup(id, name, cover);
        }
    }

    /**
     * 判断是否能返回上一个界面
     *
     * @param clazz 需要跳转到哪个Activity
     * @return boolean
     */
    private boolean canReturnToActivity(Class<?> clazz) {
        // Returns false when nothing resolves the target class. Otherwise the result depends only
        // on the activity count of the first task getRunningTasks returns: 2 gives true, while 1
        // or 3 gives false.
        Intent intent = new Intent(this, clazz);
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        if (componentName != null) {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            ActivityManager.RunningTaskInfo rti = am.getRunningTasks(10).get(0);
            return rti.numActivities == 2;
        }
        return false;
    }

    /**
     * 加载详情Url
     */
    private void loadDetailUrl() {
        // The dialog opens before the request and is dismissed in both onNext and onError, so it
        // never stays up after a response.
        LoadingDialog.show(this, R.string.progress_msg);
        CommonApiHelper.getInstance().getUrl("association_detail_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        LoadingDialog.dismiss();
                        // Login is checked only after the URL arrives; a logged-out user goes to
                        // the login choice screen and no page loads.
                        if (!MyApplication.getApp().isLogined()) {
                            LoginSelectActivity.start(AssociationDetailWebActivity.this);
                            return;
                        }
                        // An empty account id ends here silently and leaves the WebView unloaded.
                        if (TextUtils.isEmpty(UserCache.getAccountId())) {
                            return;
                        }
                        // 用户id须为数字，否则抛出异常
                        long userId = Long.valueOf(UserCache.getAccountId());
                        String url = s + "?id=" + associationId;
                        // The response can arrive after onDestroy has nulled the view, so the load
                        // is skipped then.
                        if (mBridgeWebView != null) {
                            mBridgeWebView.loadUrl(url);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * 注册js回调
     */
    private void registerJsHandlers() {
        if (mBridgeWebView == null) {
            return;
        }
        // Sends the page a JSON form of CookieBean(true) through the "getCookie" handler; the
        // reply is ignored.
        mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true)), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
        // The page toggles the status bar style: open sets setLightStatusBar false, and close sets
        // it back to true, the value onCreate uses.
        mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(AssociationDetailWebActivity.this, false);
            }
        });
        mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LightStatusBarUtils.setLightStatusBar(AssociationDetailWebActivity.this, true);
            }
        });
        // Same exit path as onBackPressed, but it first stops any page load in progress.
        mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (mBridgeWebView != null) {
                    mBridgeWebView.stopLoading();
                }
                //如果不是从主页过来的则返回到列表
                if (!fromMain) {
                    if (canReturnToActivity(AssociationListActivity.class)) {
                        AssociationListActivity.startActivity(AssociationDetailWebActivity.this);
                    }
                }
                finish();
            }
        });
        mBridgeWebView.registerHandler("shareClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Debounces repeated taps so that only one share flow starts.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // Malformed JSON is caught and logged, and no share is attempted; missing keys
                // become "".
                try {
                    JSONObject json = new JSONObject(data);
                    String id = json.optString("id");
                    String name = json.optString("name");
                    String cover = json.optString("cover");
                    shareWithPermission(id, name, cover);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mBridgeWebView.registerHandler("codeClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each of these screens needs login: ensureLoggedIn is checked first and the
                // handler returns when it reports false, and only then is the tap debounced.
                if (!LoginUtils.ensureLoggedIn(AssociationDetailWebActivity.this)) {
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The card screen loads the club's name, logo and code itself; type 0 shows it
                // without the manager's upload.
                AssociationCodeActivity.startActivity(AssociationDetailWebActivity.this, associationId, 0);
            }
        });
        mBridgeWebView.registerHandler("applyJoinClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!LoginUtils.ensureLoggedIn(AssociationDetailWebActivity.this)) {
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The apply screen receives the current association id.
                ApplyAssociationActivity.startActivity(AssociationDetailWebActivity.this, associationId);
            }
        });
        mBridgeWebView.registerHandler("allPersonClick", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!LoginUtils.ensureLoggedIn(AssociationDetailWebActivity.this)) {
                    return;
                }
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The member list receives the current association id.
                AssociationPeopleActivity.startActivity(AssociationDetailWebActivity.this, associationId);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same routing as the page's goBack handler: the list may reopen only when the screen was
        // not started from the main page.
        if (!fromMain) {
            if (canReturnToActivity(AssociationListActivity.class)) {
                AssociationListActivity.startActivity(this);
            }
        }
        // Finishes directly instead of using default back handling.
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with the light status bar style, which matches the page's closed state.
        LightStatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // WebView remote debugging stays off on KitKat and above.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        associationId = getIntent().getStringExtra(ASSOCIATION_ID_EXTRA);
        fromMain = getIntent().getBooleanExtra("isMain", false);
        // Forces software rendering for this WebView.
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The client, bridge injection and handlers are all set up before loadDetailUrl, so the
        // handlers exist by the time the page loads.
        mBridgeWebView.setWebViewClient(new AssociationWebViewClient(mBridgeWebView));
        JsBridgeInjector bridgeInstaller = new JsBridgeInjector();
        bridgeInstaller.inject(mBridgeWebView);
        registerJsHandlers();
        loadDetailUrl();
        // Event listening starts only after the first load has been requested.
        listenForShapeSuccess();
    }

    @Override
    protected void onDestroy() {
        // Disposed first, so a late event can't start a reload while the view is torn down.
        if (shapeSuccessDisposable != null) {
            shapeSuccessDisposable.dispose();
            shapeSuccessDisposable = null;
        }
        if (mBridgeWebView != null) {
            // A blank page replaces the content, and the view is detached from its parent before
            // it is destroyed.
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            // destroy is wrapped so that a failure here still lets super.onDestroy run.
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            // After this, every null check on mBridgeWebView in the callbacks skips its work.
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("type", -1);
        // A reused instance always counts as not opened from the main page, so back navigation may
        // route to the list.
        fromMain = false;
        associationId = intent.getStringExtra(ASSOCIATION_ID_EXTRA);
        // Reloads the page for the new id with the same login checks.
        loadDetailUrl();
    }

    @Override
    protected void onPause() {
        // Pauses the WebView along with the activity and resumes it in onResume.
        if (mBridgeWebView != null) {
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

    /***
     * 将Bitmap转换成PNG格式的字节数组
     * @param bitmap 需要转换的Bitmap对象
     * @param recycle 传入的Bitmap对象在转换成字节数组后是否需要释放掉
     * @return 处理后的图片文件字节数组
     */
    private byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. Compression finishes before
        // the optional recycle, so the caller must not use a recycled bitmap afterwards.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if (recycle) {
            bitmap.recycle();
        }
        byte[] bitmapBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmapBytes;
    }

    /**
     * 生成唯一的事务id，用于微信SDK
     *
     * @param type 分享消息的类型
     * @return 生成的事务Id
     */
    private String newTransactionId(String type) {
        // A null type gives the time in milliseconds alone; otherwise the type is used as a
        // prefix.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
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
     * Static nested class, so it holds no reference to the activity.
     */
    static class AssociationWebViewClient extends BridgeWebViewClient {

        public AssociationWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns automatic image loading back on once a page finishes, if it had been switched
            // off.
            if (!view.getSettings().getLoadsImagesAutomatically()) {
                view.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only passes errors on to the bridge client.
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load, so such pages never show.
            handler.cancel();
        }
    }
}
