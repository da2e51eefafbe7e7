/*
 * Connects RecentCampusFragment's annotated fields and click methods to its inflated layout. The
 * constructor looks up five views by id, stores them in the fragment's fields, and attaches
 * ButterKnife's debouncing click listeners to the two select areas so that they call the
 * fragment's handlers. unbind reverses all of this, and it can run only once.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class RecentCampusFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private RecentCampusFragment target;

  /**
   * The two click sources are held here so that unbind can detach their listeners.
   */
  private View campusSelectView;

  private View provinceSelectView;

  @UiThread
  public RecentCampusFragment_ViewBinding(final RecentCampusFragment target, View source) {
    this.target = target;

    // Each required lookup fails with the quoted field name if the layout lacks the id or the view
    // has another type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.recent_campus_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.provinceSelectNumber = Utils.findRequiredViewAsType(source, R.id.dream_province_select_number, "field 'provinceSelectNumber'", TextView.class);
    target.campusSelectNumber = Utils.findRequiredViewAsType(source, R.id.dream_campus_select_number, "field 'campusSelectNumber'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    campusSelectView = Utils.findRequiredView(source, R.id.dream_campus_select, "method 'onClickSelect'");
    // ButterKnife's debouncing listener drops rapid repeat clicks before they reach onClickSelect.
    campusSelectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelect();
      }
    });
    provinceSelectView = Utils.findRequiredView(source, R.id.dream_province_select, "method 'onClickSelectProvince'");
    provinceSelectView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectProvince();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentCampusFragment target = this.target;
    // A second unbind call throws here instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewpager = null;
    target.provinceSelectNumber = null;
    target.campusSelectNumber = null;
    target.tvAddress = null;

    // Removing the listeners stops the detached views from calling back into the fragment.
    campusSelectView.setOnClickListener(null);
    campusSelectView = null;
    provinceSelectView.setOnClickListener(null);
    provinceSelectView = null;
  }
}
