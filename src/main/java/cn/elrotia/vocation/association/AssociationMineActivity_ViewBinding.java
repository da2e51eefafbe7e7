/*
 * Binds AssociationMineActivity's tab layout and view pager by id and clears both again on unbind.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationMineActivity_ViewBinding implements Unbinder {
  private AssociationMineActivity target;

  @UiThread
  public AssociationMineActivity_ViewBinding(AssociationMineActivity target) {
    // Searches the whole window, starting from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationMineActivity_ViewBinding(AssociationMineActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so a layout
    // mismatch fails when binding.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.association_mine_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.association_mine_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationMineActivity target = this.target;
    // A second unbind() throws, since the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
