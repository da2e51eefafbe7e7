/*
 * Binds the list, pager and tab views from the fragment's inflated view into the fragment's
 * fields, and clears them on unbind. A missing id or a wrong type throws during binding. No
 * listeners are attached, so unbind only nulls the three fields.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class ClassroomPlayFragment_ViewBinding implements Unbinder {
  private ClassroomPlayFragment target;

  @UiThread
  public ClassroomPlayFragment_ViewBinding(ClassroomPlayFragment target, View source) {
    this.target = target;

    target.mPayIndexRv = Utils.findRequiredViewAsType(source, R.id.pay_index_list, "field 'mPayIndexRv'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassroomPlayFragment target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayIndexRv = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
