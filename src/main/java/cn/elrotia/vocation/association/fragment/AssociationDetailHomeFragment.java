/*
 * Shows an association's introduction as one full-width image. The URL arrives in the fragment
 * arguments under introductionUrlKey, and onViewCreated reads it after ButterKnife has bound the
 * RecyclerView in onCreateView. showIntroduction then wraps the URL in a one-item adapter whose
 * row is a WebView. That WebView renders a small HTML page holding only the image, scaled to the
 * screen width. The bindings are released again in onDestroyView.
 */
package cn.elrotia.vocation.association.fragment;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.LazyLoadFragment;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

//学会详情首页
public class AssociationDetailHomeFragment extends LazyLoadFragment {
    /**
     * Argument key under which callers store the image URL in the bundle passed to
     * newInstance(Bundle); onViewCreated reads it each time the view is created.
     */
    public static String introductionUrlKey="association_introduction_url";
    @BindView(R.id.association_detail_home_recycle)
    RecyclerView mRecyclerView;
    private String introductionUrl;
    private Unbinder unbinder;

    /**
     * No arguments are set here, so introductionUrl stays null and showIntroduction returns
     * without installing an adapter.
     */
    public static AssociationDetailHomeFragment newInstance() {
        AssociationDetailHomeFragment fragment = new AssociationDetailHomeFragment();
        return fragment;
    }
    public static AssociationDetailHomeFragment newInstance(Bundle bundle){
        AssociationDetailHomeFragment fragment = new AssociationDetailHomeFragment();
        // A null bundle leaves the arguments unset; onViewCreated checks getArguments for null, so
        // both cases end with no URL.
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void showIntroduction() {
        // Either guard ends the method before any adapter exists, so an empty URL leaves the
        // RecyclerView as the layout inflated it.
        if (TextUtils.isEmpty(introductionUrl)|| null == mRecyclerView) {
            return;
        }

        BaseListAdapter2<String> mAdapter = new BaseListAdapter2<String>(R.layout.adapter_classroom_introduction_item) {
            @Override
                public void onBindItem(ListViewHolder holder, int position) {
                   String item= getItem(position);
                    if (TextUtils.isEmpty(item)) {
                        return;
                    }
                        WebView webView = (WebView) holder.getView(R.id.web_view);
                        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
                        //设置WebChromeClient类
                        webView.setWebChromeClient(new WebChromeClient());
                        //设置JavaScript
                        webView.getSettings().setJavaScriptEnabled(true);

                        // The URL is HTML-escaped before it goes into the src attribute, so a
                        // quote or ampersand cannot end the attribute early; for example a&b
                        // becomes a&amp;b.
                        String document = "<img width=\"100%\"; height=\"auto\" src=\"" + TextUtils.htmlEncode(item) + "\" />";
                        // The page removes body margins and caps images at the view width in CSS;
                        // the onload script then forces every img to 100% width with auto height,
                        // so the image fills the row at its own aspect ratio.
                        String web_content = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style='margin:0;padding:0'>" + document + "<script type='text/javascript'>window.onload = function(){\n" +
                                "var $img = document.getElementsByTagName('img');\n" +
                                "for(var p in  $img){\n" +
                                " $img[p].style.width = '100%';\n" +
                                "$img[p].style.height ='auto'\n" +
                                "}\n" +
                                "}</script></body></html>";
                        webView.getSettings().setLoadWithOverviewMode(true);//适应屏幕
                        webView.getSettings().setBlockNetworkImage(false);
                        //webview背景透明
                        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                        webView.getBackground().setAlpha(0);
                        // The test is a strict greater-than, so the mixed-content setting is
                        // applied from API 22 up and skipped on API 21.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)
                            webView.getSettings().setMixedContentMode(0);
                        webView.setVerticalScrollBarEnabled(false);
                        // With a null base URL the page comes only from this string; the WebView
                        // then fetches the image from src, which is why network images are left
                        // unblocked above.
                        webView.loadDataWithBaseURL(null, web_content, "text/html", "utf-8", null);

                }
            };

        // A single-element list yields exactly one row, so the RecyclerView only ever hosts this
        // one WebView.
        List<String> list = new ArrayList<>();
        list.add(introductionUrl);
        mAdapter.setData(list);
        if (null != mRecyclerView) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_detail_home, container, false);
        // Binding here fills mRecyclerView before onViewCreated calls showIntroduction; the
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind nulls mRecyclerView; the check covers the case where onCreateView never ran and
        // no Unbinder exists.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            introductionUrl = bundle.getString(introductionUrlKey);
        }
        showIntroduction();
    }

}
