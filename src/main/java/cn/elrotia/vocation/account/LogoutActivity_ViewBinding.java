/*
 * Routes clicks on the logout button to LogoutActivity.onClickLogout through a debouncing
 * listener, and removes that listener on unbind. It sets no fields on the activity.
 */
package cn.elrotia.vocation.account;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class LogoutActivity_ViewBinding implements Unbinder {
  private LogoutActivity target;

  private View logoutButtonView;

  @UiThread
  public LogoutActivity_ViewBinding(LogoutActivity target) {
    // Uses the window's decor view as the root for the view lookup.
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public LogoutActivity_ViewBinding(final LogoutActivity target, View source) {
    this.target = target;
    // Fails with the quoted method description if the layout has no logout_ok view.
    View view1 = Utils.findRequiredView(source,R.id.logout_ok,"method 'onClickLogout'");
    logoutButtonView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener(){

      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one nulls target.
    if(target == null){
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
  }
}
