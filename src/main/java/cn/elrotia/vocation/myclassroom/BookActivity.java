/*
 * Shows a course item as a web page in a WebView and records that the item was opened. onCreate
 * calls initData, which reads the launch extras written by start, configures and loads the
 * WebView, exposes a JavaScript bridge, and then calls loadContainerData to save the item's detail
 * and update its progress in ClassroomCache. The next-step action runs goToNextStep, which makes
 * sure ContainerCache holds the course tree before asking it to open the following item. That
 * action is reached from the toolbar menu, which appears only for container types above 3, or from
 * the page's nextBtnAction. Back presses and the page's exitWebView both end the activity, the
 * former only after a confirmation dialog.
 */
package cn.elrotia.vocation.myclassroom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.data.cache.ClassroomCache;
import cn.elrotia.vocation.data.cache.ContainerCache;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.widget.CommonDialogFragment;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.Map;

public class BookActivity extends NavBaseActivity {

    /**
     * Intent extra keys. These three are public and the rest private, but start writes all of them
     * and initData reads them back.
     */
    public static final String GOODS_NAME = "goods_name";

    public static final String HAVE_PAYED = "have_payed";

    public static final String POINT_NAME = "point_name";

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_IS_EXE = "extra_is_exe";
    private static final String EXTRA_CONTAINER = "extra_container";
    private static final String ANDROID_BRIDGE = "androidBridge";

    /**
     * Course item being shown. It is null when launched without one; then no progress is recorded
     * and no next-step menu appears.
     */
    private FamousService.NewContainer container;

    private Dialog progressDialog;

    private WebView webView;

    private String title;

    private String url;

    private String goodsName;

    private String pointName;

    /**
     * Stays false when the extra is absent, and is passed on unchanged to the cache and to
     * playNext.
     */
    private boolean havePayed = false;

    /**
     * Must run after super.onCreate has set the content layout, because it looks up R.id.web_view.
     * Every later method relies on the fields filled here.
     */
    private void initData() {
        webView = findViewById(R.id.web_view);

        title = getIntent().getStringExtra(EXTRA_TITLE);
        url = getIntent().getStringExtra(EXTRA_URL);

        goodsName = getIntent().getStringExtra(GOODS_NAME);
        pointName = getIntent().getStringExtra(POINT_NAME);

        havePayed = getIntent().getBooleanExtra(HAVE_PAYED, false);

        container = getIntent().getParcelableExtra(EXTRA_CONTAINER);

        // Without a title extra, the activity keeps whatever title it already had.
        if (title != null) {
            setTitle(title);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Pages are always fetched fresh rather than from the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Wide viewport plus overview mode lays the page out at its declared width and zooms out
        // to fit the screen. The zoom settings below let the reader enlarge it again.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setLoadsImagesAutomatically(true);

        // Mixed-content settings exist only from API 21. Allowing it lets an HTTPS page load HTTP
        // resources.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // After each finished page, images are reshaped to fit the screen width.
                scaleImages();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the request instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every link itself rather than handing it
                // to another app.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Closes the dialog opened below once the page reports full progress. If progress
                // never reaches 100, the dialog stays open.
                if (newProgress == 100) {
                    dismissProgressDialog();
                }
            }

        });

        // Shown before loadUrl so that it covers the whole load.
        showProgressDialog("加载中", true);

        // Registered before loadUrl so the page's scripts can call androidBridge.exitWebView and
        // androidBridge.nextBtnAction from the first load.
        webView.addJavascriptInterface(new ScriptBridge(), ANDROID_BRIDGE);
        webView.loadUrl(url);

        // Progress bookkeeping starts alongside the page load and does not wait for it to finish.
        loadContainerData();
    }

    private void scaleImages() {
        // Runs inside the current page. It sets every img element's max width to 100% and its
        // height to auto, so wide images shrink to the viewport and keep their aspect ratio.
        String javascript = "javascript:(function(){var objs = document.getElementsByTagName('img'); for(var i=0;i<objs.length;i++)  {var img = objs[i];       img.style.maxWidth = '100%'; img.style.height = 'auto';  }})()";
        webView.loadUrl(javascript);
    }

    /**
     * Does nothing when no container was passed. Otherwise it saves the detail first, then updates
     * this chapter's progress, but only once the course's study records are in the cache.
     */
    private void loadContainerData() {
        if (container != null) {
            FamousService.ContainerItem detail2 = new FamousService.ContainerItem();
            detail2.title = goodsName;
            detail2.subtitle = pointName;
            detail2.container = container;
            detail2.havePayed = havePayed;
            ClassroomCache.getInstance().saveCourseDetail(detail2);
            // A null or empty map means the course's records are not cached yet, so they are
            // fetched from the server before the update.
            final Map<String, FamousService.ChapterProgress> exerciseProgresses = ClassroomCache.getInstance().getRecordMap(container.courseId);

            // Built once from course id, container id and type, and used by both branches below.
            final FamousService.ChapterProgress chapter = new FamousService.ChapterProgress(container.courseId, container.id, container.type);
            if (exerciseProgresses == null || exerciseProgresses.isEmpty()) {
                FamousApi.getInstance()
                        .getStudyRecords(container.courseId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommonSubscriber<List<FamousService.ChapterProgress>>() {
                            @Override
                            public void onNext(List<FamousService.ChapterProgress> progresses) {
                                // Records are stored before updateProgress so the update applies
                                // to the fresh map. On error neither step happens, and this
                                // visit's progress is not recorded.
                                ClassroomCache.getInstance().saveRecords(container.courseId, progresses);
                                ClassroomCache.getInstance().updateProgress(chapter);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        });
            } else {
                // The records are already cached, so the update happens at once on the calling
                // thread.
                ClassroomCache.getInstance().updateProgress(chapter);
            }
        }
    }

    /**
     * Only the submit button finishes the activity; dismissing the dialog leaves the page open.
     */
    private void showExitConfirm() {
        CommonDialogFragment dialog = CommonDialogFragment.newInstance("确认退出?");
        dialog.setSubmitListener(new CommonDialogFragment.SubmitListener() {
            @Override
            public void onSubmit() {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.exe_activity;
    }

    @Override
    public void onBackPressed() {
        // Back never steps through the WebView's history; it always asks whether to leave the
        // page.
        showExitConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The next-step item is inflated only for container types greater than 3. Lower types and
        // a missing container get no extra item.
        if (container != null && container.type > 3) {
            getMenuInflater().inflate(R.menu.next_step_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Tears down the WebView before super.onDestroy. It loads a blank page so the old page's
        // content is dropped, removes the view from its parent, stops loading, disables
        // JavaScript, clears history and child views, and then destroys it. Any throwable from
        // destroy is swallowed so super.onDestroy still runs, and the field is cleared to drop the
        // reference.
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
            }
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles both an ordinary menu tap and clicks forwarded from the item's action view in
        // onPrepareOptionsMenu.
        if (item.getItemId() == R.id.action_next) {
            goToNextStep();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // An item with an action view does not route clicks on that view to onOptionsItemSelected
        // by itself, so its click is forwarded there by hand.
        if (container != null && container.type > 3) {
            final MenuItem nextItem = menu.findItem(R.id.action_next);
            nextItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(nextItem);
                }
            });
            return super.onPrepareOptionsMenu(menu);
        } else {
            // Returning true still displays the menu, which for these types holds no next-step
            // item.
            return true;
        }
    }

    /**
     * Reads container.courseId, so it needs a container. Both callers, the menu for types above 3
     * and the page bridge, end up here.
     */
    private void goToNextStep() {
        // The course tree is looked up under the course id; only when none is cached is it
        // fetched and stored before opening the next item.
        if (ContainerCache.getInstance().getContainers(container.courseId) == null) {
            showProgressDialog("加载中");
            FamousApi.getInstance()
                    .getContainers(container.courseId, null, false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                        @Override
                        public void onNext(List<FamousService.NewContainer> containers) {
                            ContainerCache.getInstance().putContainers(container.courseId, containers);
                            dismissProgressDialog();
                            // putContainers runs first so that playNext finds the course tree in
                            // the cache.
                            ContainerCache.getInstance().playNext(container, BookActivity.this, goodsName, havePayed);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the dialog is closed and no next item is opened.
                            dismissProgressDialog();
                            super.onError(e);
                        }
                    });
        } else {
            ContainerCache.getInstance().playNext(container, this, goodsName, havePayed);
        }
    }

    /**
     * Packs every value initData reads into the intent. The container goes in as a Parcelable,
     * because it is read back with getParcelableExtra.
     */
    public static void start(Context context, String url, String title, FamousService.NewContainer container, String goodsName, String pointName, boolean havePayed) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_CONTAINER, container);
        intent.putExtra(GOODS_NAME, goodsName);
        intent.putExtra(POINT_NAME, pointName);
        intent.putExtra(HAVE_PAYED, havePayed);
        context.startActivity(intent);
    }

    /**
     * Methods exposed to page JavaScript under the name androidBridge. The WebView calls them on a
     * background thread, not the UI thread.
     */
    private class ScriptBridge {

        @JavascriptInterface
        public void exitWebView() {
            finish();
        }

        @JavascriptInterface
        public void nextBtnAction() {
            // goToNextStep shows a dialog and opens the next screen, so the call is moved onto the
            // UI thread.
            runOnUiThread(() -> goToNextStep());
        }
    }
}
