/*
 * Binds AccountSettingActivity to its views. The password and WeChat rows are found under the
 * given root and stored in the activity's fields. Each of the three rows gets a debouncing click
 * listener that calls the matching activity method. unbind() reverses this once and then rejects
 * further calls.
 */
package cn.elrotia.vocation.account;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;

public class AccountSettingActivity_ViewBinding implements Unbinder {
  private AccountSettingActivity target;

  private View settingPwdView;

  private View settingBindWxView;

  private View settingLogoutView;

  @UiThread
  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    // Uses the window's decor view as the root, so the ids are searched for across the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent. The description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.setting_pwd_update, "field 'mPwdUpdate' and method 'onClickSettingPwd'");
    target.mPwdUpdate = Utils.castView(view, R.id.setting_pwd_update, "field 'mPwdUpdate'", CommonArrowItem.class);
    settingPwdView = view;
    // Debounces repeated clicks. This comes on top of the activity's own ClickUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettingPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_bind_wx, "field 'mBindWx' and method 'onClickBindWx'");
    target.mBindWx = Utils.castView(view, R.id.setting_bind_wx, "field 'mBindWx'", CommonArrowItem.class);
    settingBindWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBindWx();
      }
    });
    // The logout row gets only a click handler and no field, so unbind has no field to clear for
    // it.
    view = Utils.findRequiredView(source, R.id.setting_logout, "method 'onClickLogout'");
    settingLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingActivity target = this.target;
    // A second call to unbind() throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so any later call sees the bindings as already
    // released.
    this.target = null;

    target.mPwdUpdate = null;
    target.mBindWx = null;

    // Removing the listeners drops the views' references to the activity, which the listeners
    // captured.
    settingPwdView.setOnClickListener(null);
    settingPwdView = null;
    settingBindWxView.setOnClickListener(null);
    settingBindWxView = null;
    settingLogoutView.setOnClickListener(null);
    settingLogoutView = null;
  }
}
