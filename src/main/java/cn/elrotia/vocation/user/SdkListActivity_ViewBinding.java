/*
 * Connects SdkListActivity's title-bar field and back-image click handler, and undoes both in
 * unbind.
 */
package cn.elrotia.vocation.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SdkListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, marking the bindings as cleared.
   */
  private SdkListActivity target;

  private View backView;

  /**
   * The window's decor view is used as the lookup root, so ids anywhere in the activity's content
   * are found.
   */
  @UiThread
  public SdkListActivity_ViewBinding(SdkListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SdkListActivity_ViewBinding(final SdkListActivity target, View source) {
    this.target = target;

    View view;
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'constraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is nulled first, so a second unbind throws IllegalStateException. Removing the
    // listener drops the back view's captured reference to the activity.
    SdkListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
