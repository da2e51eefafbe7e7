/*
 * Looks up LoginBaseActivity's two input fields in the given view and assigns them; unbind()
 * clears them and drops the target.
 */
package cn.elrotia.vocation.account;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

/**
 * Binds LoginBaseActivity's phone and password fields; subclass bindings call it first and
 * unbind() releases them last.
 */
public class LoginBaseActivity_ViewBinding implements Unbinder {
  private LoginBaseActivity target;

  @UiThread
  public LoginBaseActivity_ViewBinding(LoginBaseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not an EditText, so a
    // layout mismatch fails at bind time.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mPhone'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginBaseActivity target = this.target;
    // A second unbind() throws here, since the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;
    target.mPassword = null;
  }
}
