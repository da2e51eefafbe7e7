/*
 * Shows one image, given by URL in the fragment arguments, full-width inside a WebView, with a
 * back button that closes the screen. onViewCreated moves the content below the status bar, reads
 * the URL from the bundle key course_Learning_project_url and passes it to loadContent.
 * loadContent wraps the URL in a small HTML page and loads it. ButterKnife fills the views in
 * onCreateView and clears them in onDestroyView, so loadContent only does anything between those
 * two calls.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class SuperCourseLearningPathFragment extends LazyLoadFragment {
    @BindView(R.id.web_view)
    WebView mWebView;
    private Unbinder unbinder;
    @BindView(R.id.parent_layout)
    ConstraintLayout parent_layout;
    /**
     * Stays null when the fragment was created without arguments, in which case loadContent shows
     * nothing.
     */
    private String courseUrl;

    /**
     * No arguments are attached, so no URL is read and the WebView stays empty.
     */
    public static SuperCourseLearningPathFragment newInstance() {
        return new SuperCourseLearningPathFragment();
    }

    /**
     * A null bundle is simply not attached; the bundle must hold the URL under
     * course_Learning_project_url for anything to load.
     */
    public static SuperCourseLearningPathFragment newInstanceWithArgs(Bundle args) {
        SuperCourseLearningPathFragment fragment = new SuperCourseLearningPathFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void loadContent(String jsText) {
        if (mWebView == null) {
            return;
        }
        // A null or empty URL leaves the WebView blank.
        if (TextUtils.isEmpty(jsText)) {
            return;
        }
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // htmlEncode escapes quotes, ampersands and angle brackets so the URL cannot end the src
        // attribute early; for example a=1&b=2 becomes a=1&amp;b=2, which the HTML parser turns
        // back into the same URL.
        String resultString = "<img width=\"100%\"; height=\"auto\" src=\"" + TextUtils.htmlEncode(jsText)
                + "\" />";
        // The inline script runs after the page loads and sets the img to 100% width with
        // automatic height; JavaScript was enabled above so that it can run.
        String resultHtml = "<html><head><meta name=\"viewport\" content=\"width=device-width\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style='margin:0;padding:0'>" + resultString + "<script type='text/javascript'>"
                + "window.onload = function(){\n" +
                "var $img = document.getElementsByTagName('img');\n" +
                "for(var p in  $img){\n" +
                " $img[p].style.width = '100%';\n" +
                "$img[p].style.height ='auto'\n" +
                "}\n" +
                "}" +
                "</script></body></html>";
        WebSettings refreshSet = mWebView.getSettings();
        refreshSet.setLoadWithOverviewMode(true);
        refreshSet.setBlockNetworkImage(false);

        // This applies only above LOLLIPOP, that is from API 22 on, while onViewCreated's
        // status-bar shift starts at LOLLIPOP itself.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            refreshSet.setMixedContentMode(0);
        }

        refreshSet.setSupportZoom(false);
        refreshSet.setBuiltInZoomControls(false);
        refreshSet.setUseWideViewPort(false);
        refreshSet.setDisplayZoomControls(false);
        mWebView.setVerticalScrollBarEnabled(false);
        // The built page is loaded from a string rather than by navigating to the image URL
        // directly.
        mWebView.loadDataWithBaseURL(null, resultHtml, "text/html", "utf-8", null);
        // Keep parents from intercepting touches until the finger is lifted
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mWebView.requestDisallowInterceptTouchEvent(false);
                } else {
                    mWebView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event to the WebView's own scrolling and click
                // handling.
                return false;
            }
        });
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        // The cast assumes an Activity hosts the fragment; finishing it closes the whole screen,
        // not just this fragment.
        Activity activity = (Activity) getContext();
        activity.finish();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_super_course_learning_path, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // This nulls the bound views, which is why loadContent checks mWebView before use.
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The top margin equals the status bar height, so a 72 px bar gives a 72 px margin; the
        // cast requires parent_layout's parent to be a LinearLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent_layout.getLayoutParams();
            params.topMargin = statusBarHeight;
            parent_layout.setLayoutParams(params);
        }
        Bundle args = getArguments();
        if (args != null) {
            courseUrl = args.getString("course_Learning_project_url");
        }
        loadContent(courseUrl);
    }
}
