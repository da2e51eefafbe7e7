/*
 * Binds the tab strip and the pager of a UserMasterMatrixFragment's inflated layout into its
 * fields and clears them again. The constructor fails if either view is missing or of another
 * type; unbind nulls both fields and the stored target.
 */
package cn.elrotia.vocation.user.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class UserMasterMatrixFragment_ViewBinding implements Unbinder {
  private UserMasterMatrixFragment target;

  @UiThread
  public UserMasterMatrixFragment_ViewBinding(UserMasterMatrixFragment target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_page, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMasterMatrixFragment target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
