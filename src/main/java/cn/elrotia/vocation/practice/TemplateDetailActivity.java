/*
 * Shows one template image at full width in an embedded web view and lets the user save that image
 * to the gallery. The caller passes the image URL through startActivity, onCreate reads it back
 * into imageUrl, and setupWebView wraps it in a small HTML page that scales it to the screen
 * width. The save button asks for storage permissions first. Only when both are granted does
 * saveImage download the same URL on a worker thread and write the bitmap out. onDestroy tears the
 * web view down and drops the reference to it.
 */
package cn.elrotia.vocation.practice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.util.JumpUtil;

import com.bumptech.glide.Glide;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import cn.elrotia.vocation.api.CommonSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class TemplateDetailActivity extends NavBaseActivity {

    @BindView(R.id.web_view)
    WebView mWebView;
    /**
     * Set once in onCreate from the intent extra, then read both by the HTML page builder and by
     * the background download in saveImage.
     */
    private String imageUrl;

    private void setupWebView() {
        // Skips all setup when the view was not bound, so an unbound web view never throws here.
        if (mWebView == null) return;
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);

        //转义图片地址，防止注入到页面中
        String safeUrl = imageUrl == null ? null : TextUtils.htmlEncode(imageUrl);
        // htmlEncode turns quotes and angle brackets into entities, so a URL such as a"b becomes
        // a&quot;b and cannot close the src attribute. A null imageUrl is concatenated as the text
        // null in src.
        String imageTag = "<img width=\"100%\"; height=\"auto\" src=\"" + safeUrl + "\" />";
        // The viewport meta tag and the img style rule cap the image at the screen width while
        // keeping its aspect ratio.
        String head ="<html><head><meta name=\"viewport\" content=\"width=device-width\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>"
                +"<body style='margin:0;padding:0'>";
        // Once the page has loaded, this script sets each img element to full width and automatic
        // height, repeating the sizing that the tag and the style rule already ask for.
        String foot ="<script type='text/javascript'>" +
                "window.onload = function(){\n" +
                "var $img = document.getElementsByTagName('img');\n" +
                "for(var p in  $img){\n" +
                " $img[p].style.width = '100%';\n" +
                "$img[p].style.height ='auto'\n" +
                "}\n" +
                "}" +
                "</script></body></html>";
        String webData =head+ imageTag +foot;
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        // The check is strict, so API 21 itself skips the mixed content call and only API 22 and
        // later make it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(0);//允许加载混合内容
        }
        mWebView.getSettings().setSupportZoom(true);  //支持缩放
        mWebView.getSettings().setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode opens the page zoomed out to fit its width.
        // Built-in pinch zoom stays active while its on-screen buttons are hidden.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The page is passed inline, so no HTML is fetched; the image is the resource loaded from
        // the network.
        mWebView.loadDataWithBaseURL(null, webData, "text/html", "utf-8", null);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving, parent views are told not to intercept, so a
                // scrolling container cannot take over pan and zoom gestures. On ACTION_UP,
                // interception is allowed again. Returning false leaves the event to the web
                // view's own handling.
                if(event.getAction() == MotionEvent.ACTION_UP){
                    mWebView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mWebView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * Fetches the image and saves it off the main thread, then shows the success or error toast on
     * the main thread. The catch handles exceptions thrown while the chain is being set up.
     */
    @SuppressLint("CheckResult")
    private void saveImage() {
        try {
            // just(1) only starts the chain once; the value passes through map unchanged and the
            // success consumer ignores it.
            Observable.just(1)
                    .map(new Function<Integer, Integer>() {
                        @Override
                        public Integer apply(@NonNull Integer integer) throws Exception {
                            // submit().get() blocks this worker thread until Glide has decoded the
                            // bitmap. Any exception from that call or from the save becomes
                            // onError, which the second consumer handles.
                            JumpUtil.saveImageToGallery(Glide.with(TemplateDetailActivity.this).asBitmap().load(imageUrl).submit().get(), TemplateDetailActivity.this);
                            return integer;
                        }
                    }).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(@NonNull Integer integer) throws Exception {
                            ToastUtils.show(TemplateDetailActivity.this,  getString(R.string.normal_picture_save_success));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Exception {
                            // A failed download or save ends here rather than as an undelivered
                            // error.
                            ToastUtils.show(TemplateDetailActivity.this,  getString(R.string.normal_picture_save_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(TemplateDetailActivity.this,  getString(R.string.normal_picture_save_error));
        }
    }

    /**
     * 打开模板详情页
     * @param context 上下文
     * @param imageUrl 图片URL
     */
    public static void startActivity(Context context, String imageUrl) {
        Intent intent = new Intent(context, TemplateDetailActivity.class);
        // This extra key must match the one onCreate reads; otherwise imageUrl stays null.
        intent.putExtra("intent_template_img", imageUrl);
        context.startActivity(intent);
    }

    @OnClick(R.id.save_template)
    void onClickSave() {
        // RxPermissions emits a single true only when both permissions are granted, so a partial
        // grant shows the permission toast and nothing is saved.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (aBoolean) {
                            saveImage();
                        } else {
                            ToastUtils.show(TemplateDetailActivity.this,  getString(R.string.normal_permission));
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.practice_template));
        // imageUrl must be set before setupWebView runs, because the HTML page is built from it.
        imageUrl = getIntent().getStringExtra("intent_template_img");
        setupWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // An empty document is loaded first to replace the template page. The view is then
            // removed from its parent before destroy, which WebView teardown expects.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            // A throwable from the final teardown calls is printed rather than propagated out of
            // onDestroy.
            try {
                mWebView.destroyDrawingCache();
                mWebView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Clearing the field makes the null check above skip teardown for a view that is
            // already destroyed.
            mWebView = null;
        }
    }

    @Override
    protected int getContentLayoutRes() {
        // This layout must contain the web_view and save_template ids, because the binding
        // requires both and throws without them.
        return R.layout.activity_template_detail;
    }
}
