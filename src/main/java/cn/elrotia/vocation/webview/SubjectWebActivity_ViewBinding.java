/*
 * Butter Knife binding for SubjectWebActivity. The constructor finds the R.id.web_view view inside
 * the source view, which is the window's decor view by default, and stores it in mBridgeWebView.
 * unbind clears that field and the target, and a second unbind throws IllegalStateException.
 */
package cn.elrotia.vocation.webview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class SubjectWebActivity_ViewBinding implements Unbinder {
  private SubjectWebActivity target;

  @UiThread
  public SubjectWebActivity_ViewBinding(SubjectWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SubjectWebActivity_ViewBinding(SubjectWebActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists or it is not a BridgeWebView.
    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubjectWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
  }
}
