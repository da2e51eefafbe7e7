/*
 * Fragment that shows a textbook page in a bridge WebView beneath a title bar, which slides away
 * on downward scroll and returns on upward scroll or at the top. newInstance stores the URL and
 * flag as arguments. onCreateView inflates and binds the views, and onViewCreated calls
 * setupViews. setupViews reads the arguments, makes the "watch text" view open the URL in
 * CourseNotesActivity, then either prepares and loads the WebView or hides it and the title.
 * onDestroyView destroys the WebView and nulls the field.
 */
package cn.elrotia.vocation.player;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.webview.JsBridgeInjector;
import cn.elrotia.vocation.widget.CookieBean;

import com.alibaba.fastjson.JSON;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class TextBookFragment extends CommonBaseFragment {
    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_HAVE_TEXT = "extra_have_text";

    /**
     * titleState starts at 0, which is neither value, so the first scroll in either direction runs
     * an animation.
     */
    private static final int STATE_HIDDEN = 1;
    private static final int STATE_SHOWN = 2;

    @BindView(R.id.web_view)
    BridgeWebView mBridgeWebView;
    @BindView(R.id.watch_text)
    TextView mTextView;
    @BindView(R.id.title)
    RelativeLayout mTitleLayout;

    private Unbinder unbinder;

    private Animation hideAnimation;
    private Animation showAnimation;
    /**
     * Set by the animation listeners from start to end. While it is true, direction-based toggling
     * is skipped.
     */
    private boolean animating;
    private int titleState;

    private String url;
    private boolean haveText = false;

    public static TextBookFragment newInstance(String url, boolean haveText) {
        TextBookFragment fragment = new TextBookFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putBoolean(EXTRA_HAVE_TEXT, haveText);
        fragment.setArguments(args);//传递参数
        return fragment;
    }

    /**
     * Requires M because View.setOnScrollChangeListener exists only from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void setupViews() {
        // Without arguments, url stays null and haveText false, so the else branch hides the
        // WebView and title.
        if (getArguments() != null) {
            url = getArguments().getString(EXTRA_URL);
            haveText = getArguments().getBoolean(EXTRA_HAVE_TEXT);
        }
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same URL full-screen whether or not the inline page was shown.
                CourseNotesActivity.start(getActivity(), url);
            }
        });
        if (haveText && url != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(false);
            }
            mBridgeWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mBridgeWebView.setWebViewClient(new TextBookFragment.TextBookWebViewClient(mBridgeWebView));
            new JsBridgeInjector().inject(mBridgeWebView);
            // The cookie handler is called after the bridge is injected and before the page starts
            // loading.
            syncCookie();
            mBridgeWebView.setVisibility(View.VISIBLE);
            mTitleLayout.setVisibility(View.VISIBLE);
            mBridgeWebView.loadUrl(url);
        } else {
            mBridgeWebView.setVisibility(View.GONE);
            mTitleLayout.setVisibility(View.GONE);
        }

        // The listener is attached even when the WebView is hidden.
        mBridgeWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top with a hidden (GONE) title, the show animation starts even while
                // another animation is running.
                if ((scrollY == 0) && mTitleLayout.getVisibility() != View.VISIBLE) {
                    titleState = STATE_SHOWN;
                    mTitleLayout.startAnimation(showAnimation);
                } else {
                    // Example: oldScrollY 100 to scrollY 140 counts as down. If titleState is not
                    // HIDDEN, it becomes HIDDEN and the hide animation runs. A move back to 120
                    // counts as up and shows the title again.
                    boolean scrollingDown = (scrollY > oldScrollY);
                    if (!animating) {
                        if (scrollingDown && (titleState != STATE_HIDDEN)) {
                            titleState = STATE_HIDDEN;
                            mTitleLayout.startAnimation(hideAnimation);
                        }
                        if (!scrollingDown && (titleState != STATE_SHOWN)) {
                            titleState = STATE_SHOWN;
                            mTitleLayout.startAnimation(showAnimation);
                        }
                    }
                }
            }
        });

        // The animations are built at the end of setupViews. This happens on the main thread
        // before any scroll callback can run.
        createAnimations();
    }

    private void createAnimations() {
        // The slide distance is 52 dp converted to pixels, which is the title bar's travel.
        final int height = DensityUtils.dp2px(52f);
        hideAnimation = new TranslateAnimation(0, 0, 0, -height);
        // With a 20 ms duration, the slide is nearly instant.
        hideAnimation.setDuration(20);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        // fillAfter holds the final offset until the end listener switches visibility.
        hideAnimation.setFillAfter(true);
        showAnimation = new TranslateAnimation(0, 0, -height, 0);
        showAnimation.setDuration(20);
        showAnimation.setInterpolator(new AccelerateInterpolator());
        showAnimation.setFillAfter(true);

        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The GONE state set here is what the top-of-page check in the scroll listener
                // tests.
                mTitleLayout.setVisibility(View.GONE);
                animating = false;
            }
        });
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitleLayout.setVisibility(View.VISIBLE);
                animating = false;
            }
        });
    }

    private void syncCookie() {
        if (mBridgeWebView != null) {
            // Sends a CookieBean(false, "0") as JSON to the page. The reply is ignored.
            mBridgeWebView.callHandler("getCookie", JSON.toJSONString(new CookieBean(false, "0")), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_text_new, container, false);
        // The view binding runs on the freshly inflated root view.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mBridgeWebView != null) {
            // Same teardown as CourseNotesActivity.onDestroy: blank, detach, stop, clear, then
            // destroy, with destroy failures only logged.
            mBridgeWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ViewParent parent = mBridgeWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBridgeWebView);
            }
            mBridgeWebView.stopLoading();
            mBridgeWebView.clearHistory();
            mBridgeWebView.clearView();
            mBridgeWebView.removeAllViews();
            try {
                mBridgeWebView.destroyDrawingCache();
                mBridgeWebView.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Nulling stops syncCookie from touching a destroyed WebView.
            mBridgeWebView = null;
        }
        super.onDestroyView();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs here, after onCreateView has bound the views it uses.
        setupViews();
    }

    static class TextBookWebViewClient extends BridgeWebViewClient {
        public TextBookWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            // Pads the page body so its content starts below the overlaid title bar. The trailing
            // "void 0" keeps loadUrl from replacing the page with the expression's result.
            webView.loadUrl("javascript:document.body.style.paddingTop=\"52px\"; void 0");
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest url, WebResourceError error) {
            super.onReceivedError(webView, url, error);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any certificate error cancels the load.
            sslErrorHandler.cancel();
        }

    }
}
