/*
 * Shows an exercise page in the Tencent SDK WebView with JavaScript enabled, plus a bridge object
 * through which the page can close the screen or move to the next step. When started with a course
 * container, it saves the course detail in ClassroomCache and records a progress entry for that
 * container, fetching the course's study records first if none are cached. Moving on goes through
 * goToNextStep, which makes sure ContainerCache holds the course's container list, fetching it if
 * absent, before ContainerCache.playNext opens what follows. Back asks for confirmation instead of
 * closing at once.
 */
package cn.elrotia.vocation.myclassroom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.data.cache.ContainerCache;
import cn.elrotia.vocation.widget.CommonDialogFragment;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;
import java.util.Map;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 练一练
 */
public class ExeActivity extends NavBaseActivity {
    /**
     * Intent keys written by start and read back in initData, so both must use these same
     * constants.
     */
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_IS_EXE = "extra_is_exe";
    private static final String EXTRA_CONTAINER = "extra_container";
    public static final String GOODS_NAME = "goods_name";
    public static final String POINT_NAME = "point_name";
    public static final String HAVE_PAYED = "have_payed";

    /**
     * Page scripts reach JsBridge under this global name, as androidBridge.exitWebView() or
     * androidBridge.nextBtnAction().
     */
    private static final String BRIDGE_NAME = "androidBridge";
    private WebView webView;
    private String title;
    private String url;
    private String goodsName;
    private String pointName;
    private boolean havePayed = false;
    /**
     * Null when the caller passed no container; in that case no progress is recorded and no
     * next-step menu item appears.
     */
    private FamousService.NewContainer container;
    private Dialog loadingDialog;

    /**
     * Called from onCreate after setContentView, since it looks up the web view. It reads every
     * extra, configures the WebView, starts the load, and then records progress.
     */
    private void initData() {
        webView = findViewById(R.id.web_view);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);
        goodsName = getIntent().getStringExtra(GOODS_NAME);
        pointName = getIntent().getStringExtra(POINT_NAME);
        // Defaults to false when the extra is missing.
        havePayed = getIntent().getBooleanExtra(HAVE_PAYED, false);
        container = getIntent().getParcelableExtra(EXTRA_CONTAINER);
        if (title != null) {
            setTitle(title);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // A certificate error cancels that load rather than letting it proceed.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning false lets every link navigate inside this same WebView.
                return false;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Pages are always fetched from the network, never from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                return super.onJsAlert(arg0, arg1, arg2, arg3);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The loading dialog shown before loadUrl closes once progress reports 100.
                if (newProgress == 100) {
                    dismissProgressDialog();
                }
            }
        });
        showProgressDialog("加载中", true);
        // The bridge is added before loadUrl so that it is available to the first page's scripts.
        webView.addJavascriptInterface(new JsBridge(), BRIDGE_NAME);
        webView.loadUrl(url);
        // Runs right after the load starts and does not wait for the page.
        syncContainer();
    }

    /**
     * Saves the course detail built from the intent extras, then applies a progress entry for this
     * course and container id.
     */
    private void syncContainer() {
        if (container != null) {
            FamousService.ContainerItem detail2 = new FamousService.ContainerItem();
            detail2.title = goodsName;
            detail2.subtitle = pointName;
            detail2.container = container;
            detail2.havePayed = havePayed;
            ClassroomCache.getInstance().saveCourseDetail(detail2);
            Map<String, FamousService.ChapterProgress> progressMap = ClassroomCache.getInstance().getRecordMap(container.courseId);
            // The record carries the container type as its type.
            final FamousService.ChapterProgress progress = new FamousService.ChapterProgress(container.courseId, container.id, container.type);
            // When no records are cached for the course, an empty map counts as not cached. In
            // that case the records are fetched, and the progress entry is applied only after they
            // are saved. If the fetch fails, no progress is recorded on this visit.
            if (progressMap == null || progressMap.isEmpty()){
                FamousApi.getInstance().getStudyRecords(container.courseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                    @Override
                    public void onNext(List<FamousService.ChapterProgress> list) {
                        ClassroomCache.getInstance().saveRecords(container.courseId, list);
                        ClassroomCache.getInstance().updateProgress(progress);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                    }
                });
            } else {
                ClassroomCache.getInstance().updateProgress(progress);
            }
        }
    }

    private class JsBridge {
        @JavascriptInterface
        public void exitWebView() {
            finish();
        }
        @JavascriptInterface
        public void nextBtnAction() {
            // Bridge calls arrive off the UI thread, so the next step is posted to it before it
            // shows a dialog or starts another screen.
            runOnUiThread(() -> goToNextStep());
        }
    }

    /**
     * Confirming in the dialog finishes the screen; dismissing the dialog keeps the page open.
     */
    private void confirmExit() {
        CommonDialogFragment confirmDialog = CommonDialogFragment.newInstance("确认退出?");
        confirmDialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                finish();
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "");
    }

    public static void start(Context context, String url, String title, FamousService.NewContainer container, String goodsName, String pointName, boolean havePayed) {
        Intent intent = new Intent(context, ExeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTAINER, container);
        intent.putExtra(GOODS_NAME, goodsName);
        intent.putExtra(POINT_NAME, pointName);
        intent.putExtra(HAVE_PAYED, havePayed);

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exe_activity);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The next-step item is added only for containers whose type is above 3. Types up to 3 and
        // a null container get no item.
        if (container != null && container.type > 3) {
            getMenuInflater().inflate(R.menu.next_step_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            goToNextStep();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs a non-null container. A null cache result, as opposed to an empty list, means the
     * course's containers were never loaded, so they are fetched and cached first. After that,
     * playNext runs directly without a request.
     */
    private void goToNextStep() {
        if (ContainerCache.getInstance().getContainers(container.courseId) == null) {
            showProgressDialog("加载中");
            FamousApi.getInstance().getContainers(container.courseId, null, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                @Override
                public void onNext(List<FamousService.NewContainer> list) {

                    ContainerCache.getInstance().putContainers(container.courseId, list);
                    // The dialog closes before playNext so it does not stay over whatever opens
                    // next.
                    dismissProgressDialog();
                    ContainerCache.getInstance().playNext(container, ExeActivity.this, goodsName, havePayed);
                }

                @Override
                public void onError(Throwable t) {
                    // The dialog also closes on failure, and no next step is taken.
                    dismissProgressDialog();
                    super.onError(t);
                }
            });
        } else {
            ContainerCache.getInstance().playNext(container, this, goodsName, havePayed);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (container != null && container.type > 3) {
            final MenuItem actionNext = menu.findItem(R.id.action_next);
            // A menu item with its own action view does not send its clicks to
            // onOptionsItemSelected, so each click is forwarded there by hand.
            View actionView = actionNext.getActionView();
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(actionNext);
                }
            });
            return super.onPrepareOptionsMenu(menu);
        }
        // When there is no next-step item, returning true still lets the menu be shown.
        return true;
    }
}
