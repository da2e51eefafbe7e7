/*
 * Binds EnergyWebActivity's mBridgeWebView to the view with id web_view, searching the window's
 * decor view when no source view is given.
 */
package cn.elrotia.vocation.webview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.webview.bridge.BridgeWebView;

public class EnergyWebActivity_ViewBinding implements Unbinder {
  private EnergyWebActivity target;

  @UiThread
  public EnergyWebActivity_ViewBinding(EnergyWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EnergyWebActivity_ViewBinding(EnergyWebActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the field, when the view is missing or of another type.
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnergyWebActivity target = this.target;
    // unbind works once: it clears the target and the field, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
  }
}
