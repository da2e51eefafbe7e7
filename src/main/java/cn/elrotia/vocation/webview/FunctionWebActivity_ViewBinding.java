/*
 * Binds the error panel field of FunctionWebActivity to the view R.id.app_error_body and clears it
 * again on unbind; findRequiredView fails if that view is missing.
 */
package cn.elrotia.vocation.webview;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FunctionWebActivity_ViewBinding implements Unbinder {
  private FunctionWebActivity target;

  @UiThread
  public FunctionWebActivity_ViewBinding(FunctionWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FunctionWebActivity_ViewBinding(FunctionWebActivity target, View source) {
    this.target = target;
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FunctionWebActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appErrorBody = null;
  }
}
