/*
 * Binds the activity's mBridgeWebView field to the required view with id web_view, searched under
 * the given root or the window's decor view by default. unbind clears the field and the stored
 * target; a second call throws IllegalStateException.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class AssociationDetailWebActivity_ViewBinding implements Unbinder {
  private AssociationDetailWebActivity target;

  @UiThread
  public AssociationDetailWebActivity_ViewBinding(AssociationDetailWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationDetailWebActivity_ViewBinding(AssociationDetailWebActivity target, View source) {
    this.target = target;

    target.mBridgeWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mBridgeWebView'", BridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDetailWebActivity target = this.target;
    // The target is cleared before the field, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeWebView = null;
  }
}
