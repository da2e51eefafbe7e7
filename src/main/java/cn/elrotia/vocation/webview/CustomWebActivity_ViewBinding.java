/*
 * Connects CustomWebActivity's mBridgeWebView field to its layout view and clears it again. The
 * one-argument constructor searches the window's decor view, where the view with id web_view must
 * exist and be a BridgeWebView. unbind nulls the field and throws IllegalStateException if it is
 * called a second time.
 */
package cn.elrotia.vocation.webview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;

public class CustomWebActivity_ViewBinding implements Unbinder {
  private CustomWebActivity target;

  @UiThread
  public CustomWebActivity_ViewBinding(CustomWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomWebActivity_ViewBinding(CustomWebActivity target, View source) {
    this.target = target;

    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
  }
}
