/*
 * Fetches an explanation image through ActivityRepository and shows it at full width in a WebView
 * page built on the fly. onCreate triggers the request, and the response reaches showHtml on the
 * main thread. showHtml hides the web view when the URL is empty, the request fails or the login
 * check fails; otherwise it configures the view and loads the HTML. The disposable field holds the
 * current subscription so that a new request can cancel the previous one.
 */
package cn.elrotia.vocation.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.practice.api.ActivityRepository;
import cn.elrotia.vocation.practice.bean.BannerBean;
import cn.elrotia.vocation.util.LoginUtils;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * 功能描述：积分说明页面
 */

public class IntegralDescriptionActivity extends NavBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, IntegralDescriptionActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.web_view)
    WebView mWebView;

    private Disposable disposable;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_handout_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("积分说明");
        loadDescription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadDescription() {
        // Cancels any earlier request so that only the newest result reaches showHtml.
        if (null != disposable) {
            disposable.dispose();
        }
        // The network work runs on the IO scheduler and the result is handled on the main thread,
        // where the web view may be touched.
        ActivityRepository.getInstance().getExplainImage(2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BannerBean>() {
                    @Override
                    public void onNext(BannerBean bean) {
                        // A null or empty image field hides the web view, since TextUtils.isEmpty
                        // treats both as empty.
                        showHtml(bean.image);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An empty URL makes showHtml hide the web view instead of showing a blank
                        // page.
                        showHtml("");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }
                });
    }

    private void showHtml(String imgUrl) {
        // Does nothing once the view field has been cleared by unbinding, since a late response
        // could otherwise touch it.
        if (mWebView == null) return;
        if (TextUtils.isEmpty(imgUrl)) {
            mWebView.setVisibility(View.GONE);
            return;
        }
        // When ensureLoggedInAndOnline returns false, the view is hidden and nothing is loaded.
        if (!LoginUtils.ensureLoggedInAndOnline(IntegralDescriptionActivity.this)) {
            mWebView.setVisibility(View.GONE);
            return;
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.getSettings()
                .setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings()
                .setJavaScriptEnabled(true);
        // The img tag and the CSS both size the image to the screen width, with its height
        // following the aspect ratio; the onload script sets the same sizes again once the page
        // has loaded.
        final String imageStr = "<img width=\"100%\"; height=\"auto\" src=\"" + imgUrl+ "\" />";
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style='margin:0;padding:0'>" + imageStr
                + "<script type='text/javascript'>window.onload = function(){\n"
                + "var $img = document.getElementsByTagName('img');\n"
                + "for(var p in  $img){\n"
                + " $img[p].style.width = '100%';\n"
                + "$img[p].style.height ='auto'\n"
                + "}\n"
                + "}</script></body></html>";

        //设置是否使用WebView推荐使用的窗口
        mWebView.getSettings()
                .setLoadWithOverviewMode(true);
        mWebView.getSettings()
                .setBlockNetworkImage(false);
        // LOLLIPOP is API 21 and the test is strictly greater, so this runs only from API 22 on.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings()
                    .setMixedContentMode(0);
        }
        mWebView.getSettings()
                .setSupportZoom(false);
        //设置内置的缩放控件
        mWebView.getSettings()
                .setBuiltInZoomControls(false);
        mWebView.getSettings()
                .setUseWideViewPort(false);
        mWebView.getSettings()
                .setDisplayZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // With no base URL, the image source has to be a full URL to resolve.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        // While a finger is down or moving, the parents are asked not to take the gesture, and on
        // lift they may take it again; returning false lets the web view still handle every event.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mWebView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mWebView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

}
