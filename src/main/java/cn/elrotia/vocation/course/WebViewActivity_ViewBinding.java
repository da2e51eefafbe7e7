package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.a1;
import androidx.annotation.i_2;

import butterknife.Unbinder;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

import com.tencent.smtt.sdk.WebView;

/**
 * Binds mWebView from R.id.web_view.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  @a1
  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @a1
  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    target.mWebView = g_2.f(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @i_2
  public void unbind() {
    WebViewActivity target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
