/*
 * Shows a detail page in a Tencent X5 WebView, choosing what to load from the "from" extra that
 * one of the getIntent factories puts in the Intent. onCreate sets up the WebView first, then
 * initData picks a loader. Most loaders fetch HTML over an Rx call, add a centred title and date
 * header, keep the result in htmlData, mimeType and encoding, and load it with
 * loadDataWithBaseURL; the URL modes load a link directly instead. Page-start and page-finish
 * events pass through the WeakHandler to run a one-second tick that times out the progress dialog.
 * For the two info modes, a menu toggle checks, adds and removes a favourite through
 * SubscriptionService, and isCollected decides which call runs.
 */
package cn.elrotia.vocation.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;

import cn.elrotia.liveview.WeakHandler;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.collect.api.SubscriptionService;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.news.api.NewsSearchApi;
import cn.elrotia.vocation.news.api.NewsService;
import cn.elrotia.vocation.user.UserCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 资讯详情
 */
public class BaseWebInfoActivity extends NavBaseActivity implements View.OnClickListener, WeakHandler.MessageListener {
    /**
     * Mode codes stored under EXTRA_FROM and switched on in initData. FROM_INFO is also the
     * fallback when the extra is missing, and a value outside these seven reaches the default
     * branch, which loads EXTRA_URL as a plain link.
     */
    public static final int FROM_INFO = 1;
    public static final int FROM_COURSE_NOTICE = 7;
    public static final int FROM_CY_INFO = 3;
    public static final int FROM_CY_KNOWLEDGE = 4;
    public static final int FROM_FAV_INFO = 11;
    public static final int FROM_COURSE_INTRODUCTION = 6;
    public static final int FROM_COURSE_TEACH = 8;

    // 页面加载状态消息
    private static final int MSG_WHAT_URL_START = 0;
    private static final int MSG_WHAT_URL_OK = 1;
    /**
     * Tick message: while the page is still loading, each one reschedules itself after 1000 ms and
     * adds one to timeout.
     */
    private static final int MSG_WHAT_TIMEOUT = 3;

    /**
     * The type of each extra matters. Info, article and favourite loaders read EXTRA_ID as a
     * String and parse it with Integer.valueOf. Notice and handout loaders read it with
     * getIntExtra, and the notice loader reads EXTRA_TIME with getLongExtra.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_FROM = "from";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TIME = "time";
    private static final String EXTRA_TYPE = "type";
    private String type;
    private WebView webView;
    /**
     * The built page and its MIME type and encoding are kept so onKeyDown can reload the page
     * after back navigation has left the web history. htmlData stays null in the URL modes.
     */
    private String htmlData;
    private String mimeType;
    private String encoding;
    /**
     * Account id parsed in initData, or 0 if parsing fails. It is sent as a string to every
     * favourite call.
     */
    private long userId;
    /**
     * Id of the shown item, set by the info, article and favourite loaders. The favourite calls
     * use it as given, while the loaders parse it as an int.
     */
    private String newsId;
    /**
     * Only loadCollectInfo sets this, to "COLLECT_INFO". That loader serves exactly the two modes
     * that show the favourite menu.
     */
    private String category;
    /**
     * Sends page-state messages to handleMessage.
     */
    private WeakHandler myHandler = new WeakHandler(this);
    private Disposable td;
    private Disposable to;
    private Disposable tu;
    private int fromType = FROM_INFO;
    /**
     * Number of ticks counted since the last page start or finish. It is compared with
     * MAX_WAIT_TICKS.
     */
    private int timeout = 0;
    private String url;
    private MenuItem collectMenuItem;
    /**
     * Decides whether a tap on the menu item calls collect or cancelCollect. Only
     * updateCollectIcon sets it.
     */
    private boolean isCollected = false;
    /**
     * Set on the first page-finish message, which ends the tick chain. No code shown here sets it
     * back to false.
     */
    private boolean pageLoaded = false;
    NewsSearchApi newsRepository = new NewsSearchApi();

    /**
     * 获取intent
     */
    public static Intent getIntent(Context context, String url, int from) {
        Intent intent = new Intent(context, BaseWebInfoActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            // Starting an Activity from a context that is not an Activity, such as an application
            // or service context, needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }


    /**
     * Factory for news items. It is the only overload that sets EXTRA_TYPE.
     */
    public static Intent getIntent(Context context, @NonNull News news, int from, String type) {
        Intent intent = new Intent(context, BaseWebInfoActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_ID, news.id);
        intent.putExtra(EXTRA_TITLE, news.title);
        intent.putExtra(EXTRA_TIME, news.time);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Factory for knowledge articles. It passes id, title and time, with no type.
     */
    public static Intent getIntent(Context context, ArticleData.Article a, int from) {
        Intent intent = new Intent(context, BaseWebInfoActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_ID, a.id);
        intent.putExtra(EXTRA_TITLE, a.title);
        intent.putExtra(EXTRA_TIME, a.time);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Factory with an int id, matching the getIntExtra reads in loadNotice and loadHandout. It
     * puts no time extra, so loadNotice then formats the default 0.
     */
    public static Intent getIntent(Context context, int id, String title, int from) {
        Intent intent = new Intent(context, BaseWebInfoActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ID, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static final String CODE_08 = "08";
    private static final String CODE_09 = "09";
    private static final String CODE_5 = "5";
    private static final String CODE_3 = "3";
    private static final String CODE_2 = "2";
    private static final String CODE_1 = "1";
    private static final String CODE_4 = "4";
    private static final String CODE_01 = "01";
    private static final String CODE_02 = "02";
    private static final String CODE_03 = "03";
    private static final String CODE_04 = "04";
    private static final String CODE_05 = "05";
    private static final String CODE_06 = "06";
    private static final String CODE_07 = "07";

    /**
     * Loads a news detail by asking getContent with the id and the argument 2. It then builds the
     * header, puts it into the returned "content" HTML and shows the result. The id extra must be
     * a numeric string, because Integer.valueOf throws on null or non-numeric text.
     */
    private void loadInfoDetail() {
        setTitle(R.string.web_info_title);
        Intent infoIntent = getIntent();
        newsId = infoIntent.getStringExtra(EXTRA_ID);
        String title = infoIntent.getStringExtra(EXTRA_TITLE);
        String timestamp = infoIntent.getStringExtra(EXTRA_TIME);
        type = infoIntent.getStringExtra(EXTRA_TYPE);
        // getTimeStamp returns an empty string when the time is missing or cannot be parsed, so
        // the h5 line can be blank.
        String html = "<h3 style=\"text-align:center;font-weight:bold;\">" + title + "</h3>"
                + "\n<h5 style=\"text-align: center;font-weight: normal;\">" + getTimeStamp(timestamp)
                + "</h5>\n<hr width=\"96%\" size=\"1\" color=\"#000\">";
        showProgressDialog(R.string.web_loading_fast);
        newsRepository.getContent(Integer.valueOf(newsId), 2)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String jsonString) {
                        JSONObject obj = JSON.parseObject(jsonString);
                        String s = obj.getString("content");
                        // The dialog is dismissed on both paths, so an empty body or a destroyed
                        // view never leaves it spinning.
                        if (!TextUtils.isEmpty(s) && webView != null) {
                            // Example: "<html><head></head><body><p>x</p></body></html>" splits
                            // into two parts, so the header goes just after <body>. Text with no
                            // <body>, or with more than one, splits into 1 or 3+ parts, and the
                            // header is put in front of everything.
                            String[] strings = s.split("<body>");
                            if (strings.length == 2) {
                                htmlData = strings[0] + "<body>" + html + strings[1];
                            } else {
                                htmlData = html + s;
                            }
                            mimeType = "text/html";
                            encoding = "utf-8";
                            // With a null base URL, relative links in the content do not resolve
                            // against any server.
                            webView.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), R.string.book_fragment_get_book_fail_retry);

                    }
                });
    }

    /**
     * 收藏状态
     */
    private void checkCollectStatus() {
        // Asks whether this user has already saved the item. The boolean "status" in the reply
        // decides the icon and isCollected.
        SubscriptionService.getInstance().checkCollect(String.valueOf(userId), category, newsId)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        JSONObject obj = JSON.parseObject(result);
                        if (obj.getBoolean("status")) {
                            updateCollectIcon(true);
                        } else {
                            updateCollectIcon(false);
                        }
                    }
                });
    }


    /**
     * Keeps isCollected and the icon in step. It looks the item up by id in the toolbar menu, so
     * the collect menu must already be inflated; only the info modes inflate it, and those modes
     * alone call this method.
     */
    private void updateCollectIcon(boolean collectStatus) {
        isCollected = collectStatus;
        MenuItem collectMenuItem = getToolBar().getMenu().findItem(R.id.action_collect);
        this.collectMenuItem = collectMenuItem;
        if (collectStatus) {
            collectMenuItem.setIcon(R.drawable.collected);
            reportCollectState(collectStatus);
        } else if (!collectStatus) {
            collectMenuItem.setIcon(R.drawable.uncollected);
            reportCollectState(collectStatus);
        }

    }

    /**
     * 加载知识详情
     */
    private void loadArticle() {
        setTitle(R.string.web_knowledge_title);
        Intent infoIntent = getIntent();
        newsId = infoIntent.getStringExtra(EXTRA_ID);
        String title = infoIntent.getStringExtra(EXTRA_TITLE);
        String timestamp = infoIntent.getStringExtra(EXTRA_TIME);
        type = infoIntent.getStringExtra(EXTRA_TYPE);
        String html = "<h3 style=\"text-align:center;font-weight:bold;\">" + title + "</h3>"
                + "\n<h5 style=\"text-align: center;font-weight: normal;\">" + getTimeStamp(timestamp)
                + "</h5>\n<hr width=\"96%\" size=\"1\" color=\"#000\">";
        showProgressDialog(R.string.web_loading_fast);
        newsRepository.getContent(Integer.valueOf(newsId), 1)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String jsonString) {
                        JSONObject obj = JSON.parseObject(jsonString);
                        String s = obj.getString("content");
                        if (!TextUtils.isEmpty(s) && webView != null) {
                            String[] strings = s.split("<body>");
                            if (strings.length == 2) {
                                htmlData = strings[0] + "<body>" + html + strings[1];
                            } else {
                                htmlData = html + s;
                            }
                            mimeType = "text/html";
                            encoding = "utf-8";
                            webView.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        ToastUtils.show(getApplicationContext(), R.string.book_fragment_get_book_fail_retry);
                    }
                });
    }

    /**
     * 加载收藏的资讯
     */
    private void loadCollectInfo() {
        category = "COLLECT_INFO";
        setTitle(R.string.web_info_title);
        Intent infoIntent = getIntent();
        newsId = infoIntent.getStringExtra(EXTRA_ID);
        String title = infoIntent.getStringExtra(EXTRA_TITLE);
        String timestamp = infoIntent.getStringExtra(EXTRA_TIME);
        type = infoIntent.getStringExtra(EXTRA_TYPE);
        String html = "<h3 style=\"text-align:center;font-weight:bold;\">" + title + "</h3>"
                + "\n<h5 style=\"text-align: center;font-weight: normal;\">" + getTimeStamp(timestamp)
                + "</h5>\n<hr width=\"96%\" size=\"1\" color=\"#000\">";
        showProgressDialog(R.string.web_loading_fast);
        newsRepository.getNewsDetail(Integer.valueOf(newsId))
                .subscribe(new CommonSubscriber<NewsService.NewsDetail>() {
                    @Override
                    public void onNext(NewsService.NewsDetail newsDetail) {
                        String s = newsDetail.content;
                        if (!TextUtils.isEmpty(s) && webView != null) {
                            String[] strings = s.split("<body>");
                            if (strings.length == 2) {
                                htmlData = strings[0] + "<body>" + html + strings[1];
                            } else {
                                htmlData = html + newsDetail.content;
                            }
                            mimeType = "text/html";
                            encoding = "utf-8";
                            webView.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
                            dismissProgressDialog();
                        } else {
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(getApplicationContext(), R.string.book_fragment_get_book_fail_retry);
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 课程公告加载方法
     */
    private void loadNotice() {
        setTitle("公告详情");
        Intent infoIntent = getIntent();
        int userId = Integer.parseInt(UserCache.getAccountId());
        int id = infoIntent.getIntExtra(EXTRA_ID, 0);
        String title = infoIntent.getStringExtra(EXTRA_TITLE);
        long pubTime = infoIntent.getLongExtra(EXTRA_TIME, 0);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The publish time is treated as epoch milliseconds. The default 0 formats as the epoch
        // day in the device time zone.
        String pubDate = dateFormat.format(pubTime);
        String html = "<h3 style=\"text-align:center;font-weight:bold;\">" + title + "</h3>"
                + "\n<h5 style=\"text-align: center;font-weight: normal;\">" + pubDate + "</h5>\n<hr width=\"96%\" size=\"1\" color=\"#000\">";

        // createContentSubscriber shows the loading dialog when it is built, so the dialog is up
        // before the request starts.
        new CourseApi().getNotice(userId, id)
                .subscribe(createContentSubscriber(html));
    }

    private void reportCollectState(boolean collect) {
        HashMap<String, String> map1 = new HashMap<>();
        HashMap<String, String> map2 = new HashMap<>();
        map1.put("资讯ID", newsId);
        map2.put("资讯ID", newsId);
    }

    /**
     * 加载课程简介
     */
    private void loadCourseIntroduction() {
        setTitle("课程简介");
        Intent infoIntent = getIntent();
        url = infoIntent.getStringExtra(EXTRA_URL);
        showProgressDialog(R.string.web_loading_fast);
        webView.loadUrl(url);
    }

    /**
     * 加载讲义信息
     */
    private void loadHandout() {
        Intent infoIntent = getIntent();
        int userId = Integer.parseInt(UserCache.getAccountId());
        int resourceId = infoIntent.getIntExtra(EXTRA_ID, 0);
        String cachedTitle = infoIntent.getStringExtra(EXTRA_TITLE);

        if (cachedTitle == null) {
            cachedTitle = "";
        } else {
            cachedTitle += "-";
        }
        String title = cachedTitle + "讲义";
        setTitle(title);

        new CourseApi().getHandout(userId, resourceId)
                .subscribe(createContentSubscriber(""));

    }

    /**
     * One subscriber shared by the notice and handout modes, which it tells apart by fromType. For
     * any other mode onNext does nothing, and the dialog opened here stays up.
     */
    private CommonSubscriber<String> createContentSubscriber(String html) {
        showProgressDialog(R.string.web_loading_fast);
        return new CommonSubscriber<String>() {
            @Override
            public void onNext(String jsonString) {
                JSONObject jsonObject = JSON.parseObject(jsonString);
                if (fromType == FROM_COURSE_NOTICE) {
                    String content = jsonObject.getString("content");

                    if (!TextUtils.isEmpty(content) && webView != null) {
                        String[] strings = content.split("<body>");
                        if (strings.length == 2) {
                            htmlData = strings[0] + "<body>" + html + strings[1];
                        } else {
                            htmlData = html + content;
                        }

                        mimeType = "text/html";
                        encoding = "utf-8";
                        webView.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                    }
                } else if (fromType == FROM_COURSE_TEACH) {
                    // The handout branch reads a different JSON field and does not dismiss the
                    // dialog on success. It leaves that to the page-finish message.
                    String content = jsonObject.getString("handoutContent");
                    if (content != null) {
                        // Case-insensitively adds a width cap to every img tag. For example, <img
                        // src="a.png"> becomes <img style="max-width:100%;position:relative;"
                        // src="a.png">, so wide images do not push the page wider than the screen.
                        content = content.replaceAll("(?i)(\\<img)([^\\>]+\\>)", "$1 style=\"max-width:100%;position:relative;\"$2");
                    }

                    if (!TextUtils.isEmpty(content) && webView != null) {
                        htmlData = content;
                        mimeType = "text/html";
                        encoding = "utf-8";
                        webView.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
                    } else {
                        dismissProgressDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.show(getApplicationContext(), R.string.book_fragment_get_book_fail_retry);
                dismissProgressDialog();
            }
        };
    }

    private static final String STYLE_FULL_WIDTH = "style=\\\"width:100%;position:relative;\\\"";

    /**
     * 取消收藏资讯
     */
    public void cancelCollect() {
        SubscriptionService.getInstance().cancelCollect(String.valueOf(userId), category, newsId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(getApplicationContext(), R.string.fav_del_failure);
                    }

                    @Override
                    public void onNext(Object result) {
                        ToastUtils.show(getApplicationContext(), R.string.fav_del_success);
                        updateCollectIcon(false);
                    }
                });
    }

    /**
     * 收藏资讯
     */
    public void collect() {
        SubscriptionService.getInstance().collect(String.valueOf(userId), category, newsId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtils.show(getApplicationContext(), R.string.fav_book_failure);
                    }

                    @Override
                    public void onNext(Object result) {
                        ToastUtils.show(getApplicationContext(), R.string.fav_book_success);
                        updateCollectIcon(true);
                    }
                });
    }

    /**
     * Turns a "yyyy-MM-dd HH:mm:ss" value into its "yyyy-MM-dd" day by parsing and reformatting
     * it. Empty input gives "" straight away, and unparseable input gives "" after printing the
     * stack trace.
     */
    public String getTimeStamp(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String string = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = df.parse(date);
            long myTag = d.getTime();
            string = df1.format(myTag);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return string;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_URL_OK:
                pageLoaded = true;
                timeout = 0;
                dismissProgressDialog();
                break;
            case MSG_WHAT_URL_START:
                timeout = 0;
                myHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, 1000);
                break;
            case MSG_WHAT_TIMEOUT:
                // Tick by tick, timeout goes 0, 1, ..., 20 and reschedules each time. The tick
                // that sees 21 closes the dialog and shows the failure toast, about 21 seconds
                // after the chain starts.
                if (timeout > MAX_WAIT_TICKS) {
                    dismissProgressDialog();
                    timeout = 0;
                    ToastUtils.show(getApplicationContext(), R.string.web_loading_fail);
                } else if (!isFinishing() && !pageLoaded) {
                    myHandler.sendEmptyMessageDelayed(MSG_WHAT_TIMEOUT, 1000);
                    timeout++;
                }
                break;
            default:
                break;
        }
    }

    /**
     * A limit counted in one-second ticks, not in milliseconds.
     */
    private static final long MAX_WAIT_TICKS = 20;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_baseweb_book_content;
    }

    /**
     * A missing or non-numeric account id gives userId 0, not a crash. No network only shows a
     * warning, and loading still goes ahead.
     */
    protected void initData() {
        try {
            userId = Long.parseLong(UserCache.getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
            userId = 0;
        }

        fromType = getIntent().getIntExtra(EXTRA_FROM, FROM_INFO);
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.show(this, R.string.net_request_fail);
        }

        switch (fromType) {
            case FROM_INFO:
                loadCollectInfo();
                break;
            case FROM_CY_INFO:
                loadInfoDetail();
                break;
            case FROM_CY_KNOWLEDGE:
                loadArticle();
                break;
            case FROM_COURSE_NOTICE:
                loadNotice();
                break;
            case FROM_COURSE_INTRODUCTION:
                loadCourseIntroduction();
                break;
            case FROM_COURSE_TEACH:
                loadHandout();
                break;
            case FROM_FAV_INFO:
                loadCollectInfo();
                break;
            default:
                setTitle("详情");
                showProgressDialog(R.string.web_loading_fast);
                url = getIntent().getStringExtra(EXTRA_URL);
                webView.loadUrl(url);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUp(true);
        initView();
        initData();
    }

    protected void initView() {
        webView = findViewById(R.id.web_view);

        // Any download the page starts is handed to another app.
        webView.setDownloadListener(new ExternalDownloadListener());
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setBuiltInZoomControls(true); //显示放大缩小  
        settings.setSupportZoom(true); //可以缩放  
        settings.setUseWideViewPort(true);//自适应屏幕
        // Uses a cached copy when one exists, even a stale one, and only goes to the network
        // otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        // With the wide viewport and overview mode, a scale of 1 lets the WebView zoom out so the
        // page fits the screen width.
        webView.setInitialScale(1);
        webView.setWebViewClient(new PageStateClient());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (fromType == FROM_INFO || fromType == FROM_FAV_INFO) {
            getMenuInflater().inflate(R.menu.collect, menu);
            MyApplication myapp = MyApplication.getApp();
            myapp.isLogined();
            checkCollectStatus();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        collectMenuItem = item;
        int id = item.getItemId();
        if (id == R.id.action_collect) {
            MyApplication myapp = MyApplication.getApp();
            //applyLogin 获取用户是否登录
            if (myapp.applyLogin(this)) {
                if (isCollected) {
                    cancelCollect();
                } else {
                    collect();
                }
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (td != null) {
            td.dispose();
        }
        if (to != null) {
            to.dispose();
        }
        if (tu != null) {
            tu.dispose();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissProgressDialog();
        }
        // 无法再后退时重新加载原始内容
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && event.getRepeatCount() == 0) {
            webView.goBack();
            // When the step back has emptied the history and the page was built from HTML, the
            // page is reloaded from the kept htmlData.
            if (!webView.canGoBack() && htmlData != null) {
                webView.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        setResult(RESULT_CANCELED);
        super.finish();
    }

    /**
     * Only sends messages to myHandler, so all changes to the loading state happen in
     * handleMessage.
     */
    class PageStateClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            myHandler.sendEmptyMessage(MSG_WHAT_URL_OK);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The start message resets the counter and queues a delayed tick. The tick sent right
            // after it runs a first check at once.
            myHandler.sendEmptyMessage(MSG_WHAT_URL_START);
            myHandler.sendEmptyMessage(MSG_WHAT_TIMEOUT);

        }
    }

    /**
     * Opens the download URL with ACTION_VIEW, so the download is handled outside this WebView.
     */
    private class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }
}
