/*
 * Connects DisableCouponActivity's RecyclerView field to the view with id recycler_view and clears
 * it on unbind. The one-argument constructor looks it up in the activity's decor view.
 */
package cn.elrotia.vocation.pay;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DisableCouponActivity_ViewBinding implements Unbinder {
  private DisableCouponActivity target;

  @UiThread
  public DisableCouponActivity_ViewBinding(DisableCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DisableCouponActivity_ViewBinding(DisableCouponActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DisableCouponActivity target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
