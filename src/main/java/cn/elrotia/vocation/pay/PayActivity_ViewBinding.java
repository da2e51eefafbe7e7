/*
 * Binds PayActivity's layout views to its fields and sends clicks on five of those views to the
 * activity's handler methods, following Butter Knife's Unbinder contract. The constructor finds
 * each view by id under a root view, checks its type and stores it on the activity. The five
 * clickable views are also kept in this object so their listeners can be removed later. unbind()
 * undoes all of this once: it nulls every field it set on the activity, clears the five listeners
 * and drops the saved views. A second call to unbind() throws.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.CommonArrowItem;

public class PayActivity_ViewBinding implements Unbinder {
  /**
   * Target of the bindings. It is set to null by unbind(), and that null is how a repeated
   * unbind() is detected.
   */
  private PayActivity activity;

  /**
   * Only views that get a click listener are saved here, so unbind() can detach their listeners.
   * Views that are only assigned to fields need no saved reference.
   */
  private View addShippingAddressView;
  private View payNowView;
  private View shoppingView;
  private View couponLayoutView;
  private View shipAddressLayoutView;

  @UiThread
  public PayActivity_ViewBinding(PayActivity activity) {
    // Binds against the window's decor view, so the whole content hierarchy is searched. The
    // activity's content view must already be set, or the required lookups below fail.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public PayActivity_ViewBinding(final PayActivity activity, View source) {
    this.activity = activity;

    View view;
    // findRequiredView throws, using this description in its message, when the id is missing under
    // source. So every id bound here must exist in the layout. castView on the next line then
    // throws if the view is not a CommonArrowItem.
    view = Utils.findRequiredView(source, R.id.add_shipping_address, "field 'mAddShippingAddress' and method 'addressOnclick'");
    activity.mAddShippingAddress = Utils.castView(view, R.id.add_shipping_address, "field 'mAddShippingAddress'", CommonArrowItem.class);
    addShippingAddressView = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a double tap does not call addressOnclick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.addressOnclick();
      }
    });
    // The plain fields below are found and type-checked in one call. They get no listener, so no
    // reference is kept for unbind().
    activity.mShipNameEt = Utils.findRequiredViewAsType(source, R.id.ship_name_et, "field 'mShipNameEt'", TextView.class);
    activity.mShip_address_pro = Utils.findRequiredViewAsType(source, R.id.ship_address_pro, "field 'mShip_address_pro'", TextView.class);
    activity.mShipPhoneEt = Utils.findRequiredViewAsType(source, R.id.ship_phone_et, "field 'mShipPhoneEt'", TextView.class);
    activity.mShipAddressEt = Utils.findRequiredViewAsType(source, R.id.ship_address_et, "field 'mShipAddressEt'", TextView.class);
    activity.mPayPrice = Utils.findRequiredViewAsType(source, R.id.pay_price, "field 'mPayPrice'", TextView.class);
    activity.mDiscountsTitle = Utils.findRequiredViewAsType(source, R.id.discounts_title, "field 'mDiscountsTitle'", TextView.class);
    activity.mDiscountsTag = Utils.findRequiredViewAsType(source, R.id.discounts_tag, "field 'mDiscountsTag'", TextView.class);
    activity.mDiscountsPrice = Utils.findRequiredViewAsType(source, R.id.discounts_price, "field 'mDiscountsPrice'", TextView.class);
    activity.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    activity.mRealTotalPrice = Utils.findRequiredViewAsType(source, R.id.real_total_price, "field 'mRealTotalPrice'", TextView.class);
    activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    activity.mDiscountLayout = Utils.findRequiredViewAsType(source, R.id.discount_message_layout, "field 'mDiscountLayout'", LinearLayout.class);
    activity.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    activity.mNoFitCoupon = Utils.findRequiredViewAsType(source, R.id.no_fit, "field 'mNoFitCoupon'", TextView.class);
    activity.mHaveFitCoupon = Utils.findRequiredViewAsType(source, R.id.have_fit, "field 'mHaveFitCoupon'", TextView.class);
    activity.mRightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'mRightImg'", ImageView.class);
    // The pay button uses the same find, cast and save pattern as the address item, and its click
    // goes to getOrderParmas.
    view = Utils.findRequiredView(source, R.id.pay_now, "field 'mPay_now' and method 'getOrderParmas'");
    activity.mPay_now = Utils.castView(view, R.id.pay_now, "field 'mPay_now'", TextView.class);
    payNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.getOrderParmas();
      }
    });
    activity.mCouponPrice = Utils.findRequiredViewAsType(source, R.id.coupon_price, "field 'mCouponPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_shopping, "field 'mText_shopping' and method 'shoppingOnclick'");
    activity.mText_shopping = Utils.castView(view, R.id.text_shopping, "field 'mText_shopping'", TextView.class);
    shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.shoppingOnclick();
      }
    });
    // The coupon row is stored as a RelativeLayout. The whole row is the click target for
    // choseCoupon.
    view = Utils.findRequiredView(source, R.id.coupon_layout, "field 'mCouponLayout' and method 'choseCoupon'");
    activity.mCouponLayout = Utils.castView(view, R.id.coupon_layout, "field 'mCouponLayout'", RelativeLayout.class);
    couponLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.choseCoupon();
      }
    });
    activity.mCouponPriceLayout = Utils.findRequiredViewAsType(source, R.id.coupon_price_layout, "field 'mCouponPriceLayout'", RelativeLayout.class);
    activity.mPayment_superView = Utils.findRequiredViewAsType(source, R.id.payment_superView, "field 'mPayment_superView'", RelativeLayout.class);
    // The shipping-address row has its own listener, addresslayoutOnclick, separate from the
    // add-address item bound above.
    view = Utils.findRequiredView(source, R.id.ship_address_rlvlayout, "field 'mShip_address_rlvlayout' and method 'addresslayoutOnclick'");
    activity.mShip_address_rlvlayout = Utils.castView(view, R.id.ship_address_rlvlayout, "field 'mShip_address_rlvlayout'", RelativeLayout.class);
    shipAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.addresslayoutOnclick();
      }
    });
    activity.mWXpay = Utils.findRequiredViewAsType(source, R.id.wxpay, "field 'mWXpay'", RadioButton.class);
    activity.mAlipay = Utils.findRequiredViewAsType(source, R.id.alipay, "field 'mAlipay'", RadioButton.class);
    activity.mPayGroup = Utils.findRequiredViewAsType(source, R.id.pay_group, "field 'mPayGroup'", RadioGroup.class);
    activity.mCheckbox_protocol = Utils.findRequiredViewAsType(source, R.id.checkbox_protocol, "field 'mCheckbox_protocol'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable while this.activity is cleared first. That way a
    // second unbind() reaches the exception instead of touching fields that were already cleared.
    PayActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    // Each field assigned in the constructor is reset here, so the activity stops holding views
    // after unbinding.
    activity.mAddShippingAddress = null;
    activity.mShipNameEt = null;
    activity.mShip_address_pro = null;
    activity.mShipPhoneEt = null;
    activity.mShipAddressEt = null;
    activity.mPayPrice = null;
    activity.mDiscountsTitle = null;
    activity.mDiscountsTag = null;
    activity.mDiscountsPrice = null;
    activity.mTotalPrice = null;
    activity.mRealTotalPrice = null;
    activity.mRecyclerView = null;
    activity.mDiscountLayout = null;
    activity.mMessage = null;
    activity.mNoFitCoupon = null;
    activity.mHaveFitCoupon = null;
    activity.mRightImg = null;
    activity.mPay_now = null;
    activity.mCouponPrice = null;
    activity.mText_shopping = null;
    activity.mCouponLayout = null;
    activity.mCouponPriceLayout = null;
    activity.mPayment_superView = null;
    activity.mShip_address_rlvlayout = null;
    activity.mWXpay = null;
    activity.mAlipay = null;
    activity.mPayGroup = null;
    activity.mCheckbox_protocol = null;

    // Each listener is cleared before its view reference is dropped. Otherwise the view would keep
    // its anonymous listener, and that listener holds the activity.
    addShippingAddressView.setOnClickListener(null);
    addShippingAddressView = null;
    payNowView.setOnClickListener(null);
    payNowView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
    couponLayoutView.setOnClickListener(null);
    couponLayoutView = null;
    shipAddressLayoutView.setOnClickListener(null);
    shipAddressLayoutView = null;
  }
}
