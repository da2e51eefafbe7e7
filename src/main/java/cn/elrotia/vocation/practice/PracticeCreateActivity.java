/*
 * Runs a screen for submitting a practice step: the user writes text with a 600-character counter
 * and picks images into a grid, and some flags also let them pick a topic. A bridge WebView and a
 * dialog placed under the text field show the step's task page. The flag from the launching intent
 * picks the submit path. For 1 or 2, the images go to OSS one after another, the returned URLs
 * collect in uploadedUrls, and the text plus URLs go to executeProcedure. For any other flag, a
 * trend is published first, its images are handed to uploadMedia with the new trend id, and the
 * step is then recorded through executeProcedure. Upload progress lives in shared index and list
 * fields that uploadMedia resets before each run, and a successful step record posts a
 * PracticeStepBean on the EventBus and finishes the activity.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.BaseActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.engine.PictureImageEngine;
import cn.elrotia.vocation.masterMatrix.model.IdOnly;
import cn.elrotia.vocation.masterMatrix.model.NamedCount;
import cn.elrotia.vocation.practice.api.PracticeRepository;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.practice.bean.ProcedureBean;
import cn.elrotia.vocation.practice.bean.TaskDetailBean;
import cn.elrotia.vocation.practice.bean.UrlBean;
import cn.elrotia.vocation.seastars.SeaStartsSelectTopicActivity;
import cn.elrotia.vocation.seastars.model.PostRequest;
import cn.elrotia.vocation.seastars.model.StarItem;
import cn.elrotia.vocation.seastars.model.TopicDetail;
import cn.elrotia.vocation.seastars.trend.TrendRepository;
import cn.elrotia.vocation.supercourse.widget.TaskDesDialog;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.MediaUtils2;
import cn.elrotia.vocation.util.NavigationBarUtil;
import cn.elrotia.vocation.webview.MyWebChromeClient;
import cn.elrotia.vocation.webview.WebViewConfigurator;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;
import cn.elrotia.vocation.webview.bridge.BridgeWebViewClient2;
import cn.elrotia.vocation.widget.CookieBean;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity for the practice upload screen; it is also the item-click listener of the image grid,
 * so it gets taps on real images and on the trailing add placeholder alike.
 */
public class PracticeCreateActivity extends NavBaseActivity implements ListViewHolder.OnItemClickListener {
    /**
     * Extra keys shared by start() and init(); the task step id, task name and from-type keys are
     * string literals repeated in both methods, so renaming one means editing both places.
     */
    private static final String EXTRA_SOURCE_BEAN = "extra_source_bean";
    private static final String EXTRA_FLAG = "flag";
    private static final String EXTRA_STATUS = "status";

    @BindView(R.id.study_circle_create_et)
    EditText mEditText;
    @BindView(R.id.img_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_number)
    TextView mStudyCircleCreateNumber;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;
    @BindView(R.id.topic)
    ConstraintLayout topic;
    @BindView(R.id.lable_name_tv)
    TextView lable_name_tv;
    @BindView(R.id.label_name_clear)
    ImageView labelClear;
    @BindView(R.id.lable_name_2_tv)
    TextView lable_name_2_tv;
    @BindView(R.id.lable_name_xinde_tv)
    TextView lable_name_xinde_tv;
    @BindView(R.id.flag_fl)
    FrameLayout flagFl;
    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.top_view)
    View top_view;
    @BindView(R.id.top_view_c)
    ConstraintLayout top_view_c;
    @BindView(R.id.study_circle_create_title)
    ConstraintLayout constraintLayout;

    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;

    /**
     * Grid data: the picked images, followed, while there is room, by one LocalMedia with an empty
     * path that acts as the add tile. The grid code tells real images from that placeholder only
     * by a non-empty path.
     */
    private BaseListAdapter2<LocalMedia> mAdapter;
    /**
     * Topic attached to the post; it comes from the intent, the cached draft, or the topic picker,
     * and is null after the user clears it. Its id becomes the trend's topicId.
     */
    private TopicDetail sourceTopic;
    private MyWebChromeClient webChromeClient;
    /**
     * Pending delayed task from scheduleDialogOffset; disposed in onDestroy so its callback does
     * not measure views after the screen is gone.
     */
    private Disposable timerDisposable;
    /**
     * Built on the first show and then reused, so it keeps the offset measured at that time.
     */
    private TaskDesDialog taskDescDialog;

    /**
     * Submit path from the intent. 1 and 2 upload images to OSS and submit URLs, and any other
     * value publishes a trend. 2 also limits the picker to one image and hides the topic row. Any
     * value above zero locks the topic.
     */
    private int flag = -1;
    /**
     * From the intent, default 1; picks the code of the PracticeStepBean posted on success: 6 when
     * it is 1, otherwise 5.
     */
    private int fromType;
    /**
     * When 2, the task description dialog is not opened automatically after layout.
     */
    private int status;
    private String taskStepId;
    private String taskName;
    /**
     * Lets onResume skip the resume that follows onCreate, so the keyboard is only forced open
     * when the user comes back, for example from the picker or the topic screen.
     */
    private boolean firstResume = true;
    /**
     * Set when a submit starts and cleared by the publish and record callbacks; while it is true,
     * further taps on submit do nothing.
     */
    private boolean submitting = false;
    /**
     * Pixels between the top of the edit text and the bottom of the usable screen, measured in
     * scheduleDialogOffset and handed to TaskDesDialog.
     */
    private int dialogOffset = 0;

    /**
     * Picker limit, also used to decide when the add placeholder is appended; it is set to 1 or 9
     * only when the picker is opened.
     */
    private int maxSelectNum = 9;

    /**
     * Waits 100 ms on a timer so layout has placed the edit text, then measures on the main thread
     * and opens the description dialog.
     */
    private void scheduleDialogOffset() {
        timerDisposable = Observable.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    int screenHeight = NavigationBarUtil.getScreenHeight(this);
                    int virtualBarHeight = NavigationBarUtil.getNavigationBarHeight(this);
                    final int[] edtPos = new int[2];
                    mEditText.getLocationOnScreen(edtPos);
                    // Example: a 2340 px screen, edit text top at 600, a 130 px navigation bar and
                    // 46 dp = 138 px at density 3 give 2340 - 600 - 130 - 138 = 1472 px.
                    dialogOffset = screenHeight - edtPos[1] - virtualBarHeight - DensityUtils.dp2px(46);
                    // Status 2 skips the automatic dialog; the user can still open it by tapping
                    // the topic content.
                    if (status != 2) showTaskDescription();
                });
    }

    /**
     * Static, so it outlives this instance: once a keyboard height has been measured, later
     * screens skip installing the layout listener.
     */
    public static int keyboardHeight;
    /**
     * Last visibility seen by the layout listener; the height is stored only when this flips from
     * hidden to shown.
     */
    boolean keyboardShown = false;
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener = null;

    /**
     * Any attached view of this window works, since only its window token is used; a null context
     * or view does nothing.
     */
    private void hideKeyboard(Context context, View v) {
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private void setupKeyboardListener() {
        addOnSoftKeyBoardVisibleListener();
    }

    /**
     * Sets up the bridge WebView and loads the task page for taskStepId; TaskDesDialog is given
     * the same URL.
     */
    private void setupWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        mBridgeWebView.setWebViewClient(new BridgeWebClient(mBridgeWebView));
        new WebViewConfigurator().configure(mBridgeWebView);
        mBridgeWebView.getSettings().setLoadWithOverviewMode(true);
        mBridgeWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 1：不允许混合内容
            mBridgeWebView.getSettings().setMixedContentMode(1);
        }
        webChromeClient = new MyWebChromeClient(PracticeCreateActivity.this, mBridgeWebView);
        mBridgeWebView.setWebChromeClient(webChromeClient);
        mBridgeWebView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mBridgeWebView.setBackgroundResource(R.color.white);
        // The getCookie handlers are registered before loadUrl, so a getCookie call made by the
        // page while loading finds a handler.
        registerCookieHandlers();
        // Example: a taskStepId of 42 loads the upload-class URL followed by ?id=42, and a null id
        // yields ?id=null.
        mBridgeWebView.loadUrl(ServerConfig.getUrlCourseUploadClass()+"?id="+taskStepId);
    }

    /**
     * 判断软键盘是否弹出
     */
    private boolean isKeyboardOpen(View decor) {
        Rect r = new Rect();
        decor.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = decor.getResources().getDisplayMetrics();
        // The gap between the decor's bottom and the bottom of the visible frame is taken as the
        // keyboard; it counts as open above 100 dp, that is more than 300 px at density 3.
        int heightDiff = decor.getBottom() - r.bottom;
        return heightDiff > 100 * dm.density;
    }

    /**
     * WebView client for the task page. It keeps the bridge handling of BridgeWebViewClient2,
     * turns image loading on once a page finishes, and cancels loading on SSL errors.
     */
    public static class BridgeWebClient extends BridgeWebViewClient2 {

        public BridgeWebClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // If automatic image loading is switched off in the settings, it is switched on when
            // the page has finished.
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            return super.shouldOverrideUrlLoading(webView, s);
        }

        /**
         * Both error overloads only pass through to the bridge client.
         */
        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }
    }

    /**
     * Pushes a cookie payload to the page through its getCookie handler and ignores the reply. It
     * also answers getCookie calls started by the page with the same JSON. Nothing happens if the
     * view is not bound.
     */
    private void registerCookieHandlers() {
        if (mBridgeWebView != null) {
            mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(true)), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
            mBridgeWebView.registerHandler("getCookie", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    // The page may call without a callback, and then there is nothing to answer.
                    if (function != null) {
                        function.onCallBack(JSON.toJSONString(new CookieBean(true)));
                    }
                }
            });
        }
    }

    /**
     * The list holds only real images, never the add placeholder; content is the raw edit text.
     */
    private void submitPractice(String content, String topicId, List<LocalMedia> list, int flag) {
        if (flag == 1 || flag == 2) {
            //flag为1或2时上传至OSS
            submitWithFiles(topicId, list);
        } else {
            //如果是发动态
            createTask(content, topicId, list);
        }
    }

    private void submitWithFiles(String content, List<LocalMedia> result) {
        // With no pictures nothing is uploaded, and the text goes straight to the step together
        // with an empty uploadedUrls list.
        if (result == null || result.size() == 0) {
            LoadingDialog.show(this, R.string.api_loading);
            // The shared URL list is emptied so that no URLs from an earlier attempt are sent.
            uploadedUrls.clear();
            submitWithUrls(mEditText.getText().toString(), uploadedUrls);
        } else {
            LoadingDialog.show(this, R.string.practice_upload_loading);
            uploadMedia(content, result);
        }
    }

    /**
     * Publishes the post as a trend. On success it clears the saved draft, starts the image
     * uploads, notifies listeners with a StarItem and records the step.
     */
    private void createTask(String content, String topicId, List<LocalMedia> result) {
        PostRequest info = new PostRequest();
        // A null topic id is sent as an empty string, the content is trimmed, and imageNum counts
        // only real images.
        info.topicId = topicId == null ? "" : topicId;
        info.content = content.trim();
        info.imageNum = result.size();

        TrendRepository.getInstance().publishTrend(info)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<IdOnly>() {
                    @Override
                    public void onNext(IdOnly s) {
                        // When the bound topic view is null this returns early: no draft is
                        // cleared and the step is not recorded.
                        if (topic == null) return;
                        // 隐藏键盘
                        hideKeyboard(PracticeCreateActivity.this, topic);
                        // 清除用户记录的编辑的信息
                        UserCache.setStaMasterEdit1("");
                        UserCache.setStaMasterBean(null);
                        UserCache.setStaMasterImages1(new ArrayList<>());
                        // Builds a comma-joined list of real paths with a trailing comma, for
                        // example "a.jpg,b.jpg," for two images, stored with the count under the
                        // trend id.
                        String path = "";
                        if (result.size() != 0) {
                            for (int i = 0; i < result.size(); i++) {
                                path += MediaUtils2.getMediaRealPath( result.get(i)) + ",";
                            }
                            NamedCount namedCount = new NamedCount(s.id, result.size(), path);
                            MyApplication.map.put(s.id, namedCount);
                            // The image uploads get the trend id and are not awaited: submitRecord
                            // starts at once, and the screen may finish while uploads are still
                            // running.
                            uploadMedia(s.id, result);
                        }
                        StarItem starItem = new StarItem(1, null, null);
                        EventBus.getInstance().post(starItem);
                        //向服务端提交记录
                        submitRecord(s.id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears submitting so the user can tap submit again; this path never
                        // showed a loading dialog.
                        submitting = false;
                        super.onError(e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    /**
     * 根据位置显示任务描述dialog
     */
    private void showTaskDescription() {
        // The dialog is built once, so later calls reuse the offset measured on the first call.
        if (taskDescDialog == null) {
            taskDescDialog = new TaskDesDialog(this,ServerConfig.getUrlCourseUploadClass()+"?id="+taskStepId,dialogOffset);
        }
        // isAdded keeps the same fragment from being added twice while it is already showing.
        if (!taskDescDialog.isAdded()) {
            taskDescDialog.show(getSupportFragmentManager(), "TaskDesDialog");
        }
    }

    /**
     * Records the practice step on the server and, on success, passes the returned detail to
     * listeners and closes the screen.
     */
    private void submitRecord(String trendId) {
        ProcedureBean params = new ProcedureBean();
        params.procedureId = taskStepId;
        // Every trend-path flag (0 or less) attaches the trend id.
        if (flag <= 0) {
            ProcedureBean.TrendData trendData = new ProcedureBean.TrendData();
            trendData.trendId = trendId;
            params.procedureData = trendData;
        }
        PracticeRepository.getInstance().executeProcedure(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TaskDetailBean>() {
                    @Override
                    public void onNext(@NonNull TaskDetailBean taskDetailBean) {
                        submitting = false;
                        // The try keeps an exception from posting or finishing from leaving the
                        // loading dialog on screen.
                        try {
                            LoadingDialog.dismiss();
                            if (taskDetailBean != null) {
                                taskDetailBean.taskStepName = taskName;
                            }
                            EventBus.getInstance().post(new PracticeStepBean(fromType == 1 ? 6 : 5, taskDetailBean));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Cleared on error so the user can retry.
                        submitting = false;
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Sends the text, untrimmed, with the image URLs as step data; unlike submitRecord it attaches
     * no trend id. Both callers pass the shared uploadedUrls list itself.
     */
    private void submitWithUrls(String content, List<String> urls) {
        ProcedureBean params = new ProcedureBean();
        params.procedureId = taskStepId;
        ProcedureBean.TrendData trendData = new ProcedureBean.TrendData();
        trendData.content = content;
        trendData.images = urls;
        params.procedureData = trendData;
        PracticeRepository.getInstance().executeProcedure(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<TaskDetailBean>() {
                    @Override
                    public void onNext(@NonNull TaskDetailBean taskDetailBean) {
                        submitting = false;
                        try {
                            LoadingDialog.dismiss();
                            if (taskDetailBean != null) {
                                taskDetailBean.taskStepName = taskName;
                            }
                            EventBus.getInstance().post(new PracticeStepBean(fromType == 1 ? 6 : 5, taskDetailBean));
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LoadingDialog.dismiss();
                        submitting = false;
                    }
                });
    }

    /**
     * Index of the next trend image in uploadFiles; it moves forward on success and on failure
     * alike.
     */
    private int uploadFailCount = 0;
    private List<File> uploadFiles = new ArrayList<>();

    /**
     * Index into resultFiles for the OSS upload chain; it also moves forward on both success and
     * failure.
     */
    private int resultUploadIndex = 0;
    private List<File> resultFiles = new ArrayList<>();

    /**
     * URLs returned by OSS in upload order. A failed file adds no entry, so the list can be
     * shorter than resultFiles.
     */
    private List<String> uploadedUrls = new ArrayList<>();

    private void uploadMedia(String content, List<LocalMedia> mediaList) {
        //动态上传
        uploadFiles.clear();
        resultFiles.clear();
        uploadFailCount = 0;
        resultUploadIndex = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            LocalMedia localMedia = mediaList.get(i);
            File f = new File(MediaUtils2.getMediaRealPath(localMedia));
            // Every file is checked before any upload starts. The first missing one shows a toast,
            // hides the loader, clears submitting and ends the submit.
            if (f.exists()) {
                uploadFiles.add(f);
                resultFiles.add(f);
            } else {
                Log.e("文件大小", "文件不存在!");
                ToastUtils.show(this, getString(R.string.error_no_file));
                LoadingDialog.dismiss();
                submitting = false;
                return;
            }
        }

        // Callers pass only non-empty lists, so index 0 exists. On the OSS path the text is read
        // later from mEditText, and the fixed folder path is what goes with each file.
        if (flag > 0) {
            //flag大于0，上传至OSS，远程给回URL（无论单个还是多个）
            uploadedUrls.clear();
            uploadResultFile(uploadFiles.get(0), "APP/practice/task/result/");
        } else {
            //flag小于等于0，上传动态图片（无论单个还是多个）
            uploadFile(uploadFiles.get(0), content);
        }
    }

    // 上传动态图片
    private void uploadFile(File file, String content) {
        TrendRepository.getInstance().uploadTrendImage(file, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object s) {
                        uploadFailCount++;
                        if (uploadFailCount < uploadFiles.size()) {
                            // 上传下一张
                            uploadFile(uploadFiles.get(uploadFailCount), content);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        uploadFailCount++;
                        if (uploadFailCount < uploadFiles.size()) {
                            // 上传下一张
                            uploadFile(uploadFiles.get(uploadFailCount), content);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    //上传素材到OSS,后续拿到URL之后，再上传服务器
    private void uploadResultFile(File file, String content) {
        // 上传oss
        MasterMatrixRepository.getInstance().uploadOssFile(file, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UrlBean>() {
                    @Override
                    public void onNext(UrlBean s) {
                        uploadedUrls.add(s.url);
                        resultUploadIndex++;
                        if (resultUploadIndex < resultFiles.size()) {
                            // 上传下一张
                            uploadResultFile(resultFiles.get(resultUploadIndex), content);
                        } else {
                            // 上传完成
                            if (mEditText != null) {
                                //后续上传服务器
                                submitWithUrls(mEditText.getText().toString(), uploadedUrls);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        resultUploadIndex++;
                        if (resultUploadIndex < resultFiles.size()) {
                            // 上传下一张
                            uploadResultFile(resultFiles.get(resultUploadIndex), content);
                        } else {
                            // 上传完成
                            if (mEditText != null) {
                                //后续上传服务器
                                submitWithUrls(mEditText.getText().toString(), uploadedUrls);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout resize above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Binding must come first because init reads and fills the bound views.
        ButterKnife.bind(this);
        init();
        // On Lollipop and up the header grows by the status bar height, and its content is pushed
        // down by the same amount through top padding. Example: a 72 px bar plus 44 dp = 132 px at
        // density 3 gives a 204 px header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) top_view.getLayoutParams();
            lp.height = statusBarHeight + DensityUtils.dp2px(44);
            top_view.setLayoutParams(lp);

            int paddingLeft = top_view.getPaddingLeft();
            int paddingTop = top_view.getPaddingTop();
            int paddingRight = top_view.getPaddingRight();
            int paddingBottom = top_view.getPaddingBottom();
            top_view.setPadding(paddingLeft, paddingTop + statusBarHeight, paddingRight, paddingBottom);


            ConstraintLayout.LayoutParams lp2 = (ConstraintLayout.LayoutParams) top_view_c.getLayoutParams();
            // Puts the inner header at the status bar height plus 24 dp minus the dp_10 dimension
            // from the top.
            lp2.topMargin = (int) (statusBarHeight + DensityUtils.dp2px(24) - getResources().getDimension(R.dimen.dp_10));
            top_view_c.setLayoutParams(lp2);
        }
        // Every flag loads the task WebView and schedules the description dialog; only the visible
        // rows differ. 1 hides the flag row, 2 hides the topic row and shows the notes label, and
        // all others show the topic row.
        if (flag == 1) {
            titleTv.setText("上传");
            flagFl.setVisibility(View.GONE);
            setupWebView();
            scheduleDialogOffset();
        } else if (flag == 2) {
            titleTv.setText("上传");
            flagFl.setVisibility(View.VISIBLE);
            topic.setVisibility(View.GONE);
            lable_name_xinde_tv.setVisibility(View.VISIBLE);
            setupWebView();
            scheduleDialogOffset();
        } else {
            titleTv.setText("上传");
            flagFl.setVisibility(View.VISIBLE);
            topic.setVisibility(View.VISIBLE);
            lable_name_xinde_tv.setVisibility(View.GONE);
            setupWebView();
            scheduleDialogOffset();
        }
        setupKeyboardListener();
    }

    /**
     * Reads the launch extras, restores the topic and image draft, and sets up the counter, the
     * submit state and the image grid.
     */
    private void init() {
        sourceTopic = (TopicDetail) getIntent().getSerializableExtra(EXTRA_SOURCE_BEAN);
        flag = getIntent().getIntExtra(EXTRA_FLAG, -1);
        taskStepId = getIntent().getStringExtra("intent_task_step_id");
        taskName = getIntent().getStringExtra("intent_task_name");
        fromType = getIntent().getIntExtra("intent_from_type", 1);
        status = getIntent().getIntExtra(EXTRA_STATUS, -1);

        // Without a topic in the intent, flags of zero or less fall back to the draft topic kept
        // in UserCache.
        if (flag <= 0) {
            if (sourceTopic == null) {
                sourceTopic = UserCache.getStaMasterBean();
                lable_name_2_tv.setVisibility(View.GONE);
            } else {
                lable_name_2_tv.setVisibility(View.GONE);
            }
        } else {
            lable_name_2_tv.setVisibility(View.GONE);
        }

        // The secondary label ends up hidden in every branch of this method.
        if (sourceTopic != null) {
            lable_name_tv.setText(sourceTopic.topicName);
            lable_name_2_tv.setVisibility(View.GONE);
        } else {
            lable_name_2_tv.setVisibility(View.GONE);
        }

        // The clear button shows only for flags of zero or less with a non-empty label; flags
        // above zero keep the topic fixed.
        if (flag > 0) {
            if (sourceTopic != null) {
                lable_name_tv.setText(sourceTopic.topicName);
            }
            lable_name_2_tv.setVisibility(View.GONE);
            labelClear.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(lable_name_tv.getText().toString())) {
            lable_name_2_tv.setVisibility(View.GONE);
            labelClear.setVisibility(View.GONE);
        } else {
            lable_name_2_tv.setVisibility(View.GONE);
            labelClear.setVisibility(View.VISIBLE);
        }
        // Starting counter text, for example "0/600" for an empty field; later updates use the
        // string resource.
        mStudyCircleCreateNumber.setText(mEditText.getText().toString().length() + "/600");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled by non-blank text or by a grid of more than one item; a grid
                // holding only the add placeholder has exactly one.
                if ((s != null && s.toString().trim().length() > 0) || mAdapter.getData().size() > 1) {
                    mTvSubmit.setAlpha(1f);
                    mTvSubmit.setEnabled(true);
                } else {
                    mTvSubmit.setEnabled(false);
                    mTvSubmit.setAlpha(0.5f);
                }
                mStudyCircleCreateNumber.setText(getString(R.string.starts_sea_create_number_2, s.toString().length()));
            }
        });

        // Binds each real image as a rounded thumbnail with a clear button, and the placeholder as
        // the add tile. The clear listener captures the position at bind time, so
        // notifyDataSetChanged after each removal rebinds every row with fresh positions.
        mAdapter = new BaseListAdapter2<LocalMedia>(R.layout.studycircle_img_create_item) {
            @Override
            public void onBindItem(final ListViewHolder<LocalMedia> holder, final int position) {
                LocalMedia item = holder.getItem();
                if (!TextUtils.isEmpty(item.getPath())) {
                    UserViewHelper.getInstance().loadRoundedImage(PracticeCreateActivity.this, (ImageView) holder.getView(R.id.img), item.getRealPath());
                    holder.setVisible(R.id.image_clear, true);
                } else {
                    holder.setImageResource(R.id.img, R.drawable.study_circle_add_trend_img_bg);
                    holder.setVisible(R.id.image_clear, false);
                }

                holder.setOnClickListener(R.id.image_clear, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAdapter.removeItem(position);
                        mAdapter.notifyDataSetChanged();

                        // Counts the real images left. If the grid was full (nine images, no
                        // placeholder) and now holds eight, or holds none in single-image mode,
                        // the add placeholder is appended again.
                        int imageCount = 0;
                        for (LocalMedia item : mAdapter.getData()) {
                            if (!TextUtils.isEmpty(item.getPath())) {
                                imageCount++;
                            }
                        }

                        if (maxSelectNum == 9) {
                            if (imageCount == 8) {
                                mAdapter.addItem(new LocalMedia());
                            }
                        } else if (maxSelectNum == 1) {
                            if (imageCount == 0) {
                                mAdapter.addItem(new LocalMedia());
                            }
                        }

                        if (mEditText.getText().toString().trim().length() > 0 || mAdapter.getData().size() > 1) {
                            mTvSubmit.setAlpha(1f);
                            mTvSubmit.setEnabled(true);
                        } else {
                            mTvSubmit.setAlpha(0.5f);
                            mTvSubmit.setEnabled(false);
                        }
                    }
                });
            }
        };

        // Draft images come from the first cache slot for flags of zero or less and from the
        // second for the others. A non-empty draft is shown as it is, without an add placeholder
        // appended.
        List<LocalMedia> images;
        if (flag <= 0) {
            images = UserCache.getStaMasterImages1();
        } else {
            images = UserCache.getStaMasterImages2();
        }

        if (images != null && images.size() > 0) {
            mAdapter.getData().addAll(images);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.addItem(new LocalMedia());
        }


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        // With restored content, submit is enabled and the cursor moves to the end of the text;
        // here untrimmed length counts, so whitespace-only text enables it too.
        if (mEditText.getText().toString().length() > 0 || mAdapter.getData().size() > 1) {
            mTvSubmit.setAlpha(1f);
            mTvSubmit.setEnabled(true);
            Selection.setSelection(mEditText.getText(), mEditText.length());
        }
    }

    /**
     * 显示键盘
     */
    public static void showKeyBoard(EditText editText) {
        // Focuses the field and forces the soft keyboard with SHOW_FORCED; any exception is
        // printed and ignored.
        if (editText == null) {
            return;
        }
        try {
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen with a slide-up animation; context must be a BaseActivity, since it is cast
     * after startActivity. A null sourceBean is left out of the intent, so init falls back to the
     * cached topic for flags of zero or less.
     */
    public static void start(
            Context context,
            TopicDetail sourceBean,
            int flag,
            String taskStepId,
            String taskName,
            int fromType,
            int status) {
        Intent intent = new Intent(context, PracticeCreateActivity.class);
        intent.putExtra("intent_task_step_id", taskStepId);
        intent.putExtra("intent_task_name", taskName);
        intent.putExtra("intent_from_type", fromType);
        intent.putExtra(EXTRA_STATUS, status);
        if (sourceBean != null) {
            intent.putExtra(EXTRA_SOURCE_BEAN, sourceBean);
        }
        intent.putExtra(EXTRA_FLAG, flag);
        context.startActivity(intent);
        BaseActivity baseActivity = (BaseActivity) context;
        if (baseActivity != null) {
            baseActivity.overridePendingTransition(R.anim.bottom_enter, R.anim.bottom_not_anim);
        }
    }


    public void addOnSoftKeyBoardVisibleListener() {
        // Returns when an earlier instance has already stored a keyboard height; otherwise it adds
        // a global layout listener to the decor view.
        if (keyboardHeight > 0) return;
        final View decorView = getWindow().getDecorView();
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int screenDiff = r.bottom - r.top;
                int height = decorView.getHeight();
                // The keyboard counts as shown when the visible frame is under 80% of the decor
                // height; for example, 1400 of 2340 px is about 0.6.
                boolean shown = (double) screenDiff / (double) height < 0.8;
                int statusBarHeight = 0;
                // The status bar height is read by reflection on the internal dimen resource; if
                // that fails it stays 0, and the stored height then includes the bar.
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    //得到这个字段的值
                    int x = Integer.parseInt(field.get(o).toString());
                    //得到状态栏高度
                    statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stored only on a change from hidden to shown: with the numbers above and a 72 px
                // bar, 2340 - 1400 - 72 = 868 px.
                if (shown && shown != keyboardShown) {
                    keyboardHeight = height - screenDiff - statusBarHeight;
                }
                keyboardShown = shown;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without data, a cancelled picker included, is ignored.
        if (data == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果回调
                case PictureConfig.CHOOSE_REQUEST:
                    // The picker was given the current images, so its result is the whole new set
                    // and replaces the grid. The placeholder comes back while the count is below
                    // maxSelectNum, so picking 3 of 9 leaves 4 items.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    mAdapter.clear();
                    mAdapter.addItems(selectList);
                    if (mAdapter.getSize() < maxSelectNum) {
                        mAdapter.addItem(new LocalMedia());
                    }
                    if (mEditText.getText().toString().trim().length() > 0 || mAdapter.getData().size() > 1) {
                        mTvSubmit.setAlpha(1f);
                        mTvSubmit.setEnabled(true);
                    } else {
                        mTvSubmit.setAlpha(0.5f);
                        mTvSubmit.setEnabled(false);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 1) {
            // Result code 1 carries the topic chosen in SeaStartsSelectTopicActivity; its name
            // goes on the label and the clear button appears.
            sourceTopic = (TopicDetail) data.getSerializableExtra("SeaStartsTopicBean");
            lable_name_tv.setText(sourceTopic.topicName);
            lable_name_2_tv.setVisibility(View.GONE);
            labelClear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only hides the keyboard and finishes; nothing here saves the draft.
        hideKeyboard(this, topic);
        finish();
    }

    @OnClick(R.id.back_iv)
    void onClickBack() {
        hideKeyboard(this, topic);
        finish();
    }

    @OnClick(R.id.label_name_clear)
    void onClickClearLabel() {
        // Forgets the topic, so the next submit sends an empty topic id, and resets the label to
        // the select prompt.
        sourceTopic = null;
        labelClear.setVisibility(View.GONE);
        lable_name_2_tv.setVisibility(View.GONE);
        lable_name_tv.setText(getString(R.string.select_topic));
    }

    @OnClick(R.id.tv_submit)
    void onClickCreate() {
        // Checks run in this order: a fast repeat tap, a submit already running, then no network;
        // each returns without submitting.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (submitting) return;
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }

        // Same rule as the button state; only real images, never the placeholder, are passed on.
        if (mEditText.getText().toString().trim().length() > 0 || mAdapter.getData().size() > 1) {
            List<LocalMedia> result = new ArrayList<>();
            for (LocalMedia item : mAdapter.getData()) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    result.add(item);
                }
            }
            // Set before the async chain starts, so repeat taps are ignored until a callback
            // clears it.
            submitting = true;
            if (sourceTopic != null) {
                submitPractice(mEditText.getText().toString(), sourceTopic.id, result, flag);
            } else {
                submitPractice(mEditText.getText().toString(), "", result, flag);
            }
        }
    }

    @OnClick(R.id.lable_name_tv)
    void onClickJobTv() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, getString(R.string.api_error_network_not_available));
            return;
        }
        hideKeyboard(this, topic);
        // The topic picker opens only for flags of zero or less; for any flag above zero the topic
        // is fixed and a toast says so.
        if (flag <= 0) {
            SeaStartsSelectTopicActivity.startForResult(this, 1);
        } else {
            Toast.makeText(this, "话题已限定，不可更改话题哦~", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.tv_topic_content)
    void onClickShowContent() {
        if (ClickUtils.isFastClick()) {
            return;
        }
        // Reopens the task description after the automatic showing, or after status 2 skipped it.
        showTaskDescription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a still-pending offset timer so it does not touch views after destroy.
        if (timerDisposable != null) timerDisposable.dispose();
        if (mBridgeWebView != null) {
            // The WebView is blanked, detached from its parent, stopped and cleared before
            // destroy, which runs in a try so a failure there does not stop the rest of the
            // teardown.
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            //释放资源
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
        }
        try {
            // The chrome client's own WebView cleanup runs last and is also guarded.
            if (webChromeClient != null) {
                webChromeClient.destroyWebView();
                webChromeClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        LocalMedia media = mAdapter.getItem(position);
        List<LocalMedia> selectMedia = new ArrayList<>();
        selectMedia.addAll(mAdapter.getData());
        // An item with an empty path is the add placeholder and opens the picker; a real image
        // opens the preview.
        if (TextUtils.isEmpty(media.getPath())) {//按钮  调用系统相册或者相机
            // The placeholder is always last, so dropping the last element leaves only real images
            // as the picker's preselection.
            selectMedia.remove(mAdapter.getData().size() - 1);
            PictureSelectionModel model = PictureSelector
                    .create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_default_style_study)
                    .selectionData(selectMedia)
                    .imageEngine(PictureImageEngine.getInstance());

            // Flag 2 allows a single image and all other flags allow nine; maxSelectNum is kept in
            // step for the grid's placeholder logic.
            if (flag == 2){
                maxSelectNum = 1;
                model.maxSelectNum(1);
            }else {
                maxSelectNum = 9;
                model.maxSelectNum(9);
            }
            model.minSelectNum(1)
                .imageSpanCount(3)// 每行显示个数
                .isPreviewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .isCompress(true)// 是否压缩
                .compressQuality(80)// 图片压缩质量
                .synOrAsy(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else {//预览照片
            // The preview index is a grid position; since the placeholder sits at the end, it
            // matches the index in this list of real images.
            ArrayList<LocalMedia> result = new ArrayList<>();
            for (LocalMedia item : mAdapter.getData()) {
                if (!TextUtils.isEmpty(item.getPath())) {
                    result.add(item);
                }
            }

            PictureSelector.create(this)
                    .themeStyle(R.style.picture_default_style_study)
                    .imageEngine(PictureImageEngine.getInstance())
                    .isNotPreviewDownload(true)
                    .openExternalPreview(position, result);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume right after creation is skipped; later ones refocus the text and force the
        // keyboard open.
        if (firstResume) firstResume = false;
        else {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            showKeyBoard(mEditText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view handled close the keyboard while a view has focus, and the result
        // of hiding is returned instead of the default handling.
        if (getCurrentFocus() != null) {//主动回收软件盘
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_practice_create;
    }

    /**
     * No toolbar from the base class; this screen draws its own header in top_view.
     */
    @Override
    protected boolean hasToolbar() {
        return false;
    }
}
