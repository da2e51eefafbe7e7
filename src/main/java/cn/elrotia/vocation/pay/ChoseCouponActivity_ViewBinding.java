/*
 * Connects ChoseCouponActivity's list and hint views to its fields and its confirm button to
 * onClickSelect, and undoes both in unbind. The constructor looks up the required views under the
 * given root, which defaults to the window's decor view; unbind may run only once and clears the
 * fields and the listener.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ChoseCouponActivity_ViewBinding implements Unbinder {
  private ChoseCouponActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View selectOkView;

  @UiThread
  public ChoseCouponActivity_ViewBinding(ChoseCouponActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoseCouponActivity_ViewBinding(final ChoseCouponActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyHintView = Utils.findRequiredViewAsType(source, R.id.empty_hint, "field 'emptyHintView'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.coupon_select_ok, "method 'onClickSelect'");
    selectOkView = view;
    // DebouncingOnClickListener drops repeated clicks made in quick succession, so a double tap
    // does not call onClickSelect twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoseCouponActivity target = this.target;
    // A second unbind throws rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.emptyHintView = null;

    selectOkView.setOnClickListener(null);
    selectOkView = null;
  }
}
