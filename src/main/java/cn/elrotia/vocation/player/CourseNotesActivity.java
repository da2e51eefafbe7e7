/*
 * Full-screen page that hosts a course-notes URL in a bridge WebView. start passes the URL in an
 * Intent extra. onCreate configures the WebView, injects the bridge, registers the page's handlers
 * and only then loads the URL. The page can toggle the status-bar style, close the screen or step
 * back, and ask for a share dialog, which on Android M and later first asks for runtime
 * permissions. The lifecycle methods forward pause and resume to the WebView. The back key walks
 * the WebView history first, and onDestroy tears the WebView down and nulls it.
 */
package cn.elrotia.vocation.player;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import butterknife.BindView;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.pager.SharePopDialog;
import cn.elrotia.vocation.webview.JsBridgeInjector;
import cn.elrotia.vocation.widget.CookieBean;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.immersive.LightStatusBarUtils;

import com.tbruyelle.rxpermissions2.RxPermissions;
import cn.elrotia.vocation.api.CommonSubscriber;

import org.json.JSONObject;

public class CourseNotesActivity extends NavBaseActivity {
    /**
     * Key shared by start, which writes the URL, and onCreate, which reads it back.
     */
    private static final String EXTRA_URL = "extra_url";

    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    private String url;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_notes;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CourseNotesActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        if (mBridgeWebView != null) {
            // Loading about:blank stops the current page's scripts and media while the activity
            // finishes.
            mBridgeWebView.loadUrl("about:blank");
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the initial status-bar mode. The onSwitchOpen and onSwitchClose page handlers later
        // switch it to false and back to true.
        LightStatusBarUtils.setLightStatusBar(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is a static, process-wide switch, so it also affects every other WebView in the
            // app.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        url = getIntent().getStringExtra(EXTRA_URL);
        mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // The client is set, the bridge injected and the handlers registered before loadUrl, so
        // the page's first bridge calls find their handlers.
        mBridgeWebView.setWebViewClient(new CourseNotesActivity.CourseNotesWebViewClient(mBridgeWebView));
        new JsBridgeInjector().inject(mBridgeWebView);
        registerJsHandlers();
        mBridgeWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (mBridgeWebView != null) {
            // Teardown order: blank the content, detach from the parent view, stop, clear, and
            // only then destroy the WebView.
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            // Any Throwable from destroy is only logged, so super.onDestroy still runs.
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // After this, finish, onPause, onResume, onKeyDown and the bridge handlers all skip
            // WebView work through their null checks.
            mBridgeWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back steps through page history first. Only when no history remains does the default
            // behaviour close the activity.
            if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                mBridgeWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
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

    private void registerJsHandlers() {
        if (mBridgeWebView != null) {

            // Sends a CookieBean(true, "1") as JSON to the page's getCookie handler. The page's
            // reply is ignored. TextBookFragment sends (false, "0").
            mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true, "1")), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });

            mBridgeWebView.registerHandler("onSwitchOpen", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(CourseNotesActivity.this, false);
                }
            });

            mBridgeWebView.registerHandler("onSwitchClose", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    LightStatusBarUtils.setLightStatusBar(CourseNotesActivity.this, true);
                }
            });

            mBridgeWebView.registerHandler("goBack", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // The exact string "isGoBack" closes the screen regardless of history. Any
                    // other data, including null, goes back one page if possible and otherwise
                    // closes.
                    if ("isGoBack".equals(data)) {
                        if (mBridgeWebView != null) {
                            mBridgeWebView.stopLoading();
                        }

                        CourseNotesActivity.this.finish();
                    } else {
                        if (mBridgeWebView != null && mBridgeWebView.canGoBack()) {
                            mBridgeWebView.goBack();
                        } else {
                            if (mBridgeWebView != null) {
                                mBridgeWebView.stopLoading();
                            }

                            CourseNotesActivity.this.finish();
                        }
                    }
                }
            });

            mBridgeWebView.registerHandler("share", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // Share requests that arrive in quick succession are dropped.
                    if (ClickUtils.isFastClick()) {
                        return;
                    }
                    try {
                        // Missing url or title keys become empty strings through optString.
                        // Malformed JSON throws, and it is only logged, so no dialog appears.
                        JSONObject object = new JSONObject(data);
                        String shareUrl = object.optString("url");
                        String shareTitle = object.optString("title");
                        requestShare(shareUrl, shareTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * Created lazily on the first share with that request's title and URL. Later shares reuse this
     * same instance unchanged.
     */
    private SharePopDialog shareDialog;
    private void requestShare(String shareUrl, String shareTitle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RxPermissions emits one Boolean that is true only if both permissions are granted.
            new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS).subscribe(new CommonSubscriber<Boolean>() {
                @Override
                public void onNext(Boolean granted) {
                    super.onNext(granted);
                    if (granted) {
                        showShareDialog(shareUrl, shareTitle);
                    } else {
                        ToastUtils.show(CourseNotesActivity.this, "暂无权限执行相关操作！");
                    }
                }
            });
        } else {
            // Below M, permissions are granted at install time, so the dialog opens directly.
            showShareDialog(shareUrl, shareTitle);
        }
    }

    private void showShareDialog(String shareUrl, String shareTitle) {
        if (shareDialog == null) {
            shareDialog = new SharePopDialog(this, shareTitle, shareUrl, null, null, null, 0, null);
        }

        // A second share request while the dialog is showing dismisses it, so repeated requests
        // toggle the dialog.
        if (shareDialog.isAdded()) {
            shareDialog.dismiss();
        } else {
            shareDialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * A static nested class holds no reference to the activity, only to the WebView passed in.
     */
    static class CourseNotesWebViewClient extends BridgeWebViewClient {
        public CourseNotesWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Turns automatic image loading on after each page finishes, if it was off.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest url, WebResourceError error) {
            super.onReceivedError(webView, url, error);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Cancelling rejects the page on any certificate error, so that load fails.
            sslErrorHandler.cancel();
        }

    }
}
