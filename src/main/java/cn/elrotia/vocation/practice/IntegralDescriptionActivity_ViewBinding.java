/*
 * Binds the web view of IntegralDescriptionActivity from its layout and clears that field again on
 * unbind, which throws if called a second time.
 */
package cn.elrotia.vocation.practice;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.tencent.smtt.sdk.WebView;

public class IntegralDescriptionActivity_ViewBinding implements Unbinder {
  private IntegralDescriptionActivity target;

  @UiThread
  public IntegralDescriptionActivity_ViewBinding(IntegralDescriptionActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IntegralDescriptionActivity_ViewBinding(IntegralDescriptionActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or if it is not a WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntegralDescriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
