/*
 * Shows a course's introduction as HTML. onViewCreated reads goods_id from the arguments, and
 * loadIntroduction installs a list adapter whose rows render HTML in a WebView. It then fetches
 * the introduction on an io thread and delivers it on the main thread as a one-item list. The
 * subscription and the last bound WebView are kept in fields so that the lifecycle callbacks can
 * pause, resume, dispose and destroy them.
 */
package cn.elrotia.vocation.famous;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.api.CommonSubscriber;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程介绍
 **/
public class ClassroomIntroductionFragment extends LazyLoadFragment {

  private Unbinder unbinder;
  @BindView(R.id.pay_html_rv)
  RecyclerView mPayHtmlRv;

  /**
   * Recreated on every loadIntroduction call, and the response callback writes into whichever
   * adapter is current.
   */
  private BaseListAdapter2 adapter;
  private Disposable disposable;
  /**
   * Holds only the WebView of the most recently bound row, so pause, resume and destroy reach just
   * that one.
   */
  private WebView webView;

  public static ClassroomIntroductionFragment newInstance() {
    return new ClassroomIntroductionFragment();
  }

  private void loadIntroduction(String goodsId) {
    mPayHtmlRv.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter = new BaseListAdapter2<String>(R.layout.adapter_classroom_introduction_item) {
      @Override
      public void onBindItem(ListViewHolder<String> holder, int position) {
        String data = getItem(position);

        webView = holder.getView(R.id.web_view);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Every "<img" gains full-width sizing, for example "<img src=a>" becomes "<img
        // width="100%"; height="auto" src=a>", so images scale to the view; text-only content gets
        // 16dp side margins instead.
        if (data.contains("<img")) {
          data = data.replace("<img", "<img width=\"100%\"; height=\"auto\"");
        } else {
          // The cast requires the row layout to place the WebView in a ConstraintLayout; any other
          // parent throws ClassCastException.
          ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) webView.getLayoutParams();
          lp.leftMargin = DensityUtils.dp2px(16);
          lp.rightMargin = DensityUtils.dp2px(16);
          webView.setLayoutParams(lp);
        }

        // Zero body margin and padding let the content use the full WebView width.
        String htmlData = "<html><body style='margin:0;padding:0'>" + data + "</body></html>";
        webView.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
      }
    };

    mPayHtmlRv.setAdapter(adapter);

    // Disposes the previous request so an older response cannot reach the new adapter.
    if (disposable != null) {
      disposable.dispose();
    }
    FamousApi.getInstance().getCourseIntroduction(goodsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new CommonSubscriber<FamousService.CourseInfo>() {
              @Override
              public void onNext(FamousService.CourseInfo courseInfo) {
                // The response's content becomes the only item, so the list shows one row.
                List<String> list = new ArrayList<>();
                list.add(courseInfo.content);
                adapter.setData(list);
              }

              @Override
              public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so that onDestroyView or the next load can dispose the request.
                disposable = d;
              }
            });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.fragment_classroom_pay_introduction, container, false);
    unbinder = ButterKnife.bind(this, contentView);
    return contentView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }

    // Disposing here stops a late response from calling setData after the views are unbound.
    if (disposable != null) {
      disposable.dispose();
    }
    if (webView != null) {
      webView.destroy();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The fragment must be created with arguments; getArguments() returns null otherwise and this
    // line throws.
    String goodsId = getArguments().getString("goods_id");
    loadIntroduction(goodsId);
  }
}
