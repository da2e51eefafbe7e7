/*
 * Shows one piece of HTML content in a WebView row of a RecyclerView, with a simulated progress
 * bar in front of it. onViewCreated starts a slow ramp of the bar, schedules a five-second
 * fallback, builds the adapter and loads content. The content comes either straight from the
 * arguments or from fetching an article by id and parsing its JSON. The bar finishes and the
 * WebView is made visible when the page reports 100 percent or when the fallback fires.
 * animateProgress, progressBase and progressRunning share the bar state, and onDestroyView tears
 * all of this down.
 */
package cn.elrotia.vocation.dreamland;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.dreamland.entity.InfoResultBean;
import cn.elrotia.vocation.dreamland.remote.DreamlandRepository;
import cn.elrotia.vocation.api.CommonSubscriber;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

public class BusinessAnalysisFragment extends LazyLoadFragment {

    /**
     * Argument keys read in onViewCreated: a non-empty content string is shown as is; otherwise
     * the id is used to fetch the content.
     */
    private static final String EXTRA_INFO_ID = "extra_info_id";
    private static final String EXTRA_INFO_CONTENT = "extra_info_content";

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.recycle_business_html)
    RecyclerView recycleBusinessHtml;

    /**
     * Points at the WebView of the most recently bound row, because every bind reassigns it;
     * onDestroyView and the bar's finish reach that one row only.
     */
    private WebView webView;
    private BaseListAdapter2 adapter;
    private Unbinder unbinder;
    private Disposable loadSubscription;
    private Disposable progressSubscription;
    private Disposable timerSubscription;
    /**
     * True only while a finishing run (animate true) is ticking; it blocks further animateProgress
     * calls until that run hides the bar.
     */
    private boolean progressRunning;
    /**
     * The bar's progress is set to the square of this value, so it grows faster as the value
     * rises.
     */
    private double progressBase = 1;

    public BusinessAnalysisFragment() {

    }

    // 实现ProgressBar不同阶段加载不同百分比的方法
    private void animateProgress(final boolean animate) {
        // A call made while a finishing run is ticking does nothing, so the page load and the
        // five-second fallback cannot run two finishes at once.
        if (progressRunning) {
            return;
        }
        if (animate) {
            // The jump of 10 makes the next square overshoot: base 9.3 becomes 19.3, and the next
            // tick sets about 372, which ProgressBar clamps to its max. With a max of 100, the
            // tick after that finishes the run.
            progressBase += 10;
        }
        progressRunning = animate;
        disposeProgressSubscription();
        // Ticks every 25 ms on the main thread, starting at once, because the bar and the WebView
        // may only be touched there.
        Observable.interval(0, 25, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onNext(@NonNull Long aLong) {
                if (animate) {
                    if (mProgressBar.getProgress() >= 100) {
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        mProgressBar.setVisibility(View.GONE);
                        disposeProgressSubscription();
                        progressRunning = false;
                        return;
                    }
                } else {
                    // The slow ramp stops once the bar passes 85, leaving the rest to a finishing
                    // run.
                    if (mProgressBar.getProgress() > 85) {
                        disposeProgressSubscription();
                        return;
                    }
                }
                if (mProgressBar != null) { // 有可能已经被销毁
                    // For the slow ramp, base 1 gives progress 1. Adding a random 0–1 on each tick
                    // takes about 17 ticks, roughly 0.4 s, to pass 85 at a base of about 9.3.
                    double progress = Math.pow(progressBase, 2);
                    mProgressBar.setProgress((int) progress);
                    progressBase += Math.random();
                }

            }

            @Override
            public void onComplete() {
                disposeProgressSubscription();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                disposeProgressSubscription();
            }

            @Override
            public void onSubscribe(Disposable d) {
                progressSubscription = d;
            }
        });
    }

    public static BusinessAnalysisFragment newInstance() {
        return new BusinessAnalysisFragment();
    }

    @SuppressLint("CheckResult")
    private void loadBusinessHtml(String instId, String instContent) {
        // Content that is given directly skips the network and becomes the adapter's single item.
        if (!TextUtils.isEmpty(instContent)) {
            List<String> list = new ArrayList<>();
            list.add(instContent);
            adapter.setData(list);
        } else {
            // An earlier fetch still in flight is cancelled so that its result cannot overwrite
            // this one.
            if (loadSubscription != null) {
                loadSubscription.dispose();
            }
            // The fetch runs on the io scheduler, and its result is handled on the main thread,
            // where the adapter and the bar may be touched.
            DreamlandRepository.getInstance().fetchArticles(instId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<ResponseBody>() {
                        @Override
                        public void onNext(ResponseBody responseBody) {
                            List<String> insti = new ArrayList<>();
                            try {
                                // responseBody.string() reads the whole body; a read or parse
                                // exception is caught below and leaves the list empty.
                                InfoResultBean businessAnalysisRequst = JSON.parseObject(responseBody.string(), InfoResultBean.class);
                                if (businessAnalysisRequst.result != null) {
                                    insti.add(businessAnalysisRequst.result.content);
                                } else {
                                    // A null result also leaves the list empty; the bar is hidden
                                    // here because no page load will finish it.
                                    mProgressBar.setVisibility(View.GONE);
                                    disposeProgressSubscription();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mProgressBar.setVisibility(View.GONE);
                                disposeProgressSubscription();
                            }
                            // This runs on every path, so the empty view appears whenever nothing
                            // was parsed.
                            adapter.setData(insti);
                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {
                            loadSubscription = disposable;
                        }
                    });
        }
    }

    private void scheduleAutoProgress() {
        // Five seconds after the view is created, the bar is forced to finish and the WebView made
        // visible, even if the page has not reported 100 percent.
        Observable.timer(5, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        timerSubscription = disposable;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        animateProgress(true);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void disposeProgressSubscription() {
        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_analysis, container, false);
        // The Unbinder is released in onDestroyView, after which mProgressBar and
        // recycleBusinessHtml are null.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if(webView!=null){
            // Loading an empty document and detaching the WebView from its parent happen before
            // destroy, which is meant to run on a view that is no longer attached.
            webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            // Any Throwable from destroy is swallowed so that teardown continues to the unbind and
            // the disposals below.
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView=null;
        }

        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        // Disposing the fetch and the ticker stops callbacks that would otherwise touch views that
        // are already unbound.
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }

        if (progressSubscription != null) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
        // Reset so that the next view's animateProgress(true) is not blocked by a run this
        // teardown cut short.
        progressRunning = false;

        if (timerSubscription != null) {
            timerSubscription.dispose();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animateProgress(false);
        scheduleAutoProgress();
        recycleBusinessHtml.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseListAdapter2<String>(R.layout.adapter_business_analysis_item) {
            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean empty) {
                super.onBindEmptyView(holder, empty);
                holder.setText(R.id.empty_title, "当前暂无内容");
                holder.setTextColor(R.id.empty_title, BusinessAnalysisFragment.this.getResources().getColor(R.color.gray_800));
            }

            @Override
            public void onBindItem(final ListViewHolder<String> holder, int position) {
                String item = getItem(position);
                webView = (WebView) holder.getView(R.id.web_view);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                        return false;
                    }

                    @Override
                    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                        // Cancelling on an SSL error stops that resource from loading.
                        sslErrorHandler.cancel();
                    }
                });
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setBlockNetworkImage(false);
                // Content is fetched fresh each time, and on API 21 and later secure pages may
                // load insecure resources.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Reaching 100 percent finishes the bar and shows this WebView.
                        if (newProgress == 100) {
                            animateProgress(true);
                        }
                    }

                    @Override
                    public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                        return super.onJsAlert(webView, s, s1, jsResult);
                    }
                });
                // Each <img tag gets width 100% and height auto so that images scale to the
                // WebView's width; for example, <img src="a.png"> becomes <img width="100%";
                // height="auto" src="a.png">.
                if (item.contains("<img")) {
                    item = item.replace("<img", "<img width=\"100%\"; height=\"auto\"");
                } else {
                    // The cast requires the web_view in the item layout to sit inside a
                    // ConstraintLayout, or it throws ClassCastException.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
                    layoutParams.leftMargin = DensityUtils.dp2px(0f);
                    layoutParams.rightMargin = DensityUtils.dp2px(0f);
                    webView.setLayoutParams(layoutParams);
                }
                // Zero body margin and padding keep the content flush with the WebView's edges.
                item = "<html><body style='margin:0;padding:0'>" + item + "</body></html>";
                webView.loadDataWithBaseURL(null, item, "text/html", "utf-8", null);

            }

            @Override
            public int getEmptyLayoutId(boolean isEmpty) {
                return R.layout.recruitment_empty_layout;
            }
        };
        recycleBusinessHtml.setAdapter(adapter);
        Bundle arg = getArguments();
        if (arg != null) {
            String instId = arg.getString(EXTRA_INFO_ID);
            String instContent = arg.getString(EXTRA_INFO_CONTENT);
            loadBusinessHtml(instId, instContent);
        }
    }

}
