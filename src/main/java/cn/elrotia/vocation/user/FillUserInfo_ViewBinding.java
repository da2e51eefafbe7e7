/*
 * Binds the retry TextView into FillUserInfo.mRetry and sends its debounced clicks to retry().
 * unbind clears the field, removes the listener, and throws if it is called a second time.
 */
package cn.elrotia.vocation.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FillUserInfo_ViewBinding implements Unbinder {
  private FillUserInfo target;

  private View retryView;

  @UiThread
  public FillUserInfo_ViewBinding(FillUserInfo target) {
    // Uses the window's decor view as the root for the id lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FillUserInfo_ViewBinding(final FillUserInfo target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming mRetry and retry if the layout has no R.id.retry.
    view = Utils.findRequiredView(source, R.id.retry, "field 'mRetry' and method 'retry'");
    target.mRetry = Utils.castView(view, R.id.retry, "field 'mRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.retry();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FillUserInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRetry = null;

    // Detaching the listener stops the view from calling retry on an activity whose bindings are
    // gone.
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
