/*
 * Connects the views of ShippingAddressActivity's layout to its annotated fields and click methods
 * through ButterKnife, and undoes that connection on unbind. The constructor looks up each
 * required id under the source view, casts the view to the field's type and stores it. It also
 * gives the save button and the region row debouncing listeners that call button_saveOnclick and
 * regionOnclick.
 */
package cn.elrotia.vocation.pay;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ShippingAddressActivity_ViewBinding implements Unbinder {
  private ShippingAddressActivity target;

  private View buttonSaveView;

  private View shipRegionLaytoutView;

  @UiThread
  public ShippingAddressActivity_ViewBinding(ShippingAddressActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's content view
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShippingAddressActivity_ViewBinding(final ShippingAddressActivity target, View source) {
    this.target = target;

    View view;
    target.mShipNameEt = Utils.findRequiredViewAsType(source, R.id.ship_name_et, "field 'mShipNameEt'", EditText.class);
    target.mShipPhoneEt = Utils.findRequiredViewAsType(source, R.id.ship_phone_et, "field 'mShipPhoneEt'", EditText.class);
    target.mShipRegionEt = Utils.findRequiredViewAsType(source, R.id.ship_region_et, "field 'mShipRegionEt'", TextView.class);
    // The description names both the field and the method and appears in the exception thrown when
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.button_save, "field 'mButton_save' and method 'button_saveOnclick'");
    target.mButton_save = Utils.castView(view, R.id.button_save, "field 'mButton_save'", TextView.class);
    buttonSaveView = view;
    // DebouncingOnClickListener ignores further clicks until a reset it posts to the main thread
    // has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button_saveOnclick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ship_region_laytout, "field 'mShipRegionLaytout' and method 'regionOnclick'");
    target.mShipRegionLaytout = Utils.castView(view, R.id.ship_region_laytout, "field 'mShipRegionLaytout'", ConstraintLayout.class);
    shipRegionLaytoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.regionOnclick();
      }
    });
    target.mShipAddressEt = Utils.findRequiredViewAsType(source, R.id.ship_address_et, "field 'mShipAddressEt'", EditText.class);
    target.mShippingParent = Utils.findRequiredViewAsType(source, R.id.shipping_parent, "field 'mShippingParent'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShippingAddressActivity target = this.target;
    // A second unbind finds target null and throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShipNameEt = null;
    target.mShipPhoneEt = null;
    target.mShipRegionEt = null;
    target.mButton_save = null;
    target.mShipRegionLaytout = null;
    target.mShipAddressEt = null;
    target.mShippingParent = null;

    // Clearing the listeners removes the views' references to the activity through them.
    buttonSaveView.setOnClickListener(null);
    buttonSaveView = null;
    shipRegionLaytoutView.setOnClickListener(null);
    shipRegionLaytoutView = null;
  }
}
