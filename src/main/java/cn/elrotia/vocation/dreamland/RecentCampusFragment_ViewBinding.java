/*
 * ButterKnife binding for RecentCampusFragment: the constructor looks up the tab layout, info
 * image and pager in the inflated view and assigns them to the fragment's fields, and unbind sets
 * them back to null.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class RecentCampusFragment_ViewBinding implements Unbinder {
  private RecentCampusFragment target;

  @UiThread
  public RecentCampusFragment_ViewBinding(RecentCampusFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain all three views.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.recent_campus_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewInfo = Utils.findRequiredViewAsType(source, R.id.view_info, "field 'mViewInfo'", ImageView.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentCampusFragment target = this.target;
    // Clearing target makes a second unbind throw instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewInfo = null;
    target.mViewpager = null;
  }
}
