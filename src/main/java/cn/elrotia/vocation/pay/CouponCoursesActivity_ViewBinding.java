package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

public class CouponCoursesActivity_ViewBinding implements Unbinder {
  private CouponCoursesActivity target;

  @UiThread
  public CouponCoursesActivity_ViewBinding(CouponCoursesActivity target) {
    // With no root given, lookups start from the window's decor view, so the content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CouponCoursesActivity_ViewBinding(CouponCoursesActivity target, View source) {
    this.target = target;

    target.mRecyclerView = g_2.f(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mPriceView = g_2.f(source, R.id.price, "field 'mPriceView'", TextView.class);
    target.mCouponName = g_2.f(source, R.id.coupon_name, "field 'mCouponName'", TextView.class);
    target.mValidity = g_2.f(source, R.id.validity, "field 'mValidity'", TextView.class);
    target.mCondition = g_2.f(source, R.id.condition, "field 'mCondition'", TextView.class);
    target.mStatus = g_2.f(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mCouponLine = g_2.e(source, R.id.coupon_line, "field 'mCouponLine'");
    target.mCouponType = g_2.e(source, R.id.coupon_type, "field 'mCouponType'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponCoursesActivity target = this.target;
    // A second unbind() throws. The target reference is cleared before the fields, so this check
    // catches repeat calls.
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
