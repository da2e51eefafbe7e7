/*
 * Shows one image inside a WebView page built on the fly, with the image URL fetched from
 * ActivityRepository.getExplainImage(1). onViewCreated starts loadLearningPath, which runs the
 * request on an IO thread and hands the URL to renderHtml on the main thread. The disposable field
 * holds the in-flight request, so a reload or onDestroyView can cancel it. On destroy the unbinder
 * clears mWebView, and renderHtml checks for that before touching the view.
 */
package cn.elrotia.vocation.practice.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.practice.api.ActivityRepository;
import cn.elrotia.vocation.practice.bean.BannerBean;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LearningPathFragment extends LazyLoadFragment {

    @BindView(R.id.web_view)
    WebView mWebView;

    private Unbinder unbinder;
    /**
     * Current request subscription, set from onSubscribe; disposed before each new load and when
     * the view is destroyed.
     */
    private Disposable disposable;

    public static LearningPathFragment newInstance() {
        return new LearningPathFragment();
    }

    public static LearningPathFragment newInstanceWithArguments(Bundle args) {
        LearningPathFragment fragment = new LearningPathFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_handout_web, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind clears mWebView, so a response that still arrives makes renderHtml return early;
        // disposing then stops any pending request from delivering at all.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        loadLearningPath();
    }

    private void loadLearningPath() {

        // Cancels an earlier request so only the latest subscription can reach renderHtml.
        if (disposable != null) {
            disposable.dispose();
        }

        ActivityRepository.getInstance().getExplainImage(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<BannerBean>() {
                    @Override
                    public void onNext(BannerBean bannerBean) {
                        renderHtml(bannerBean.image);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An empty URL makes renderHtml return at once, so on failure the WebView
                        // keeps whatever it showed before, or stays blank.
                        renderHtml("");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so loadLearningPath and onDestroyView can cancel this request.
                        disposable = d;
                    }
                });

    }

    private void renderHtml(String url) {
        // mWebView is null after onDestroyView unbinds, and a null or empty URL leaves the page
        // untouched; the WebView settings below are applied only past these checks.
        if (mWebView == null) return;
        if (TextUtils.isEmpty(url)) return;
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 图片地址转义后再放入属性中
        String body = "<img width=\"100%\"; height=\"auto\" src=\"" + TextUtils.htmlEncode(url) + "\" />";
        // The page has no margins and caps images at the screen width; after load, the script sets
        // every img to width 100% with auto height, so the picture fills the WebView's width and
        // keeps its aspect ratio.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head><body style='margin:0;padding:0'>"
                + body +
                "<script type='text/javascript'>window.onload = function(){\n" +
                "var $img = document.getElementsByTagName('img');\n" +
                "for(var p in  $img){\n" +
                " $img[p].style.width = '100%';\n" +
                "$img[p].style.height ='auto'\n" +
                "}\n" +
                "}</script></body></html>";

        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        //兼容https和http
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
            mWebView.getSettings().setMixedContentMode(0);

        mWebView.getSettings().setSupportZoom(false);
        mWebView.getSettings().setBuiltInZoomControls(false);//内置缩放机制
        mWebView.getSettings().setUseWideViewPort(false);
        // 不显示webview缩放按钮
        mWebView.getSettings().setDisplayZoomControls(false);
        //隐藏纵向的滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        // With a null base URL there is no page origin to resolve against, so the image loads only
        // if the fetched URL is absolute.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        // While a gesture is in progress the parent is asked not to intercept touches, and on
        // ACTION_UP that request is lifted; returning false lets the WebView still handle each
        // event itself.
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
