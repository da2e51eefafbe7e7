/*
 * The constructor fills the fragment's four view fields from the inflated layout and wires the
 * back arrow to onBackClick. unbind undoes both, and DreamlandFragment calls it from
 * onDestroyView. A second unbind throws because target is already null.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Looks up the hub's tab bar, pager, back arrow and message badge, and sends the back arrow's
 * taps to onBackClick.
 */
public class DreamlandFragment_ViewBinding implements Unbinder {
  private DreamlandFragment target;

  /**
   * The back arrow is kept so that unbind can remove its click listener.
   */
  private View backView;

  @UiThread
  public DreamlandFragment_ViewBinding(final DreamlandFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.dreamLandTabLayout = Utils.findRequiredViewAsType(source, R.id.dreamland_tab_layout, "field 'dreamLandTabLayout'", TabLayout.class);
    target.dreamlandViewPager = Utils.findRequiredViewAsType(source, R.id.dreamland_view_pager, "field 'dreamlandViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.back_img, "field 'backImg' and method 'onBackClick'");
    target.backImg = Utils.castView(view, R.id.back_img, "field 'backImg'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops taps that come too close together, so a double tap does not
    // call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.messageCountView = Utils.findRequiredViewAsType(source, R.id.dreamland_message_count, "field 'messageCountView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamlandFragment target = this.target;
    // Clearing target first makes any later unbind call fail instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dreamLandTabLayout = null;
    target.dreamlandViewPager = null;
    target.backImg = null;
    target.messageCountView = null;

    // Removing the listener stops the back arrow from holding this binding and the fragment after
    // unbind.
    backView.setOnClickListener(null);
    backView = null;
  }
}
