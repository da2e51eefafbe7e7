/*
 * Wires CourseDiscountActivity's views and click handlers from a root view and releases them in
 * unbind. The constructor finds each required view by id, failing if one is missing or of the
 * wrong type, and connects the buy and back buttons to the activity's buy and payBackOnclick
 * through debouncing listeners. unbind clears the view fields and listeners and may run only once.
 */
package cn.elrotia.vocation.famous;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseDiscountActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null here is how a second unbind is detected and rejected.
   */
  private CourseDiscountActivity target;

  private View backView;

  private View buyView;

  @UiThread
  public CourseDiscountActivity_ViewBinding(CourseDiscountActivity target) {
    // The window's decor view is the root, so every id in the activity's content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDiscountActivity_ViewBinding(final CourseDiscountActivity target, View source) {
    this.target = target;

    View view;
    target.mDiscountImg = Utils.findRequiredViewAsType(source, R.id.discount_img, "field 'mDiscountImg'", ImageView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.discount_recycler, "field 'mRecycler'", RecyclerView.class);
    target.mMoney = Utils.findRequiredViewAsType(source, R.id.money, "field 'mMoney'", TextView.class);
    target.mDiscount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'mDiscount'", TextView.class);
    target.mBuyLayout = Utils.findRequiredViewAsType(source, R.id.buy_layout, "field 'mBuyLayout'", ConstraintLayout.class);
    target.mTypeRecycler = Utils.findRequiredViewAsType(source, R.id.type_recycler_view, "field 'mTypeRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.buy, "method 'buy'");
    buyView = view;
    // The debouncing listener ignores repeat clicks that arrive in quick succession, so buy runs
    // once for a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buy();
      }
    });
    view = Utils.findRequiredView(source, R.id.classroom_pay_title_back, "method 'payBackOnclick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDiscountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDiscountImg = null;
    target.mRecycler = null;
    target.mMoney = null;
    target.mDiscount = null;
    target.mBuyLayout = null;
    target.mTypeRecycler = null;

    // Listeners are removed so the buttons no longer hold references back to the activity.
    buyView.setOnClickListener(null);
    buyView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
