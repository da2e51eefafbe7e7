/*
 * Connects CouponCoursesActivity's eight annotated view fields to views found by id, and clears
 * them again. The one-argument constructor searches the activity's decor view. The two-argument
 * constructor does the lookups into the target's fields. unbind nulls every field and then the
 * target, so a second unbind call throws IllegalStateException.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CouponCoursesActivity_ViewBinding implements Unbinder {
  private CouponCoursesActivity target;

  @UiThread
  public CouponCoursesActivity_ViewBinding(CouponCoursesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponCoursesActivity_ViewBinding(CouponCoursesActivity target, View source) {
    this.target = target;

    // Butter Knife throws when a required id is missing or has the wrong type, so the layout must
    // contain every one of these ids.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPriceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'mPriceView'", TextView.class);
    target.mCouponName = Utils.findRequiredViewAsType(source, R.id.coupon_name, "field 'mCouponName'", TextView.class);
    target.mValidity = Utils.findRequiredViewAsType(source, R.id.validity, "field 'mValidity'", TextView.class);
    target.mCondition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'mCondition'", TextView.class);
    target.mStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    // These two fields are plain Views, so no type is checked for them.
    target.mCouponLine = Utils.findRequiredView(source, R.id.coupon_line, "field 'mCouponLine'");
    target.mCouponType = Utils.findRequiredView(source, R.id.coupon_type, "field 'mCouponType'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCoursesActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mPriceView = null;
    target.mCouponName = null;
    target.mValidity = null;
    target.mCondition = null;
    target.mStatus = null;
    target.mCouponLine = null;
    target.mCouponType = null;
  }
}
