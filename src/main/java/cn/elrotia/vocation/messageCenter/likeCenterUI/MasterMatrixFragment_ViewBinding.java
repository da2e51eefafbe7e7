/*
 * Wires a MasterMatrixFragment's tab strip and view pager from an inflated view. The constructor
 * looks up both required views and assigns them to the fragment's fields, and unbind clears them
 * again, so unbind may run only once per binding.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class MasterMatrixFragment_ViewBinding implements Unbinder {
  private MasterMatrixFragment fragment;

  @UiThread
  public MasterMatrixFragment_ViewBinding(MasterMatrixFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    fragment.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixFragment fragment = this.fragment;
    // A second unbind finds the reference already cleared and throws.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    fragment.mTabLayout = null;
    fragment.mViewPager = null;
  }
}
