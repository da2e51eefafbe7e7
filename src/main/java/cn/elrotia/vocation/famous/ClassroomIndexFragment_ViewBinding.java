/*
 * ButterKnife binding for ClassroomIndexFragment: the constructor assigns the list, pager and tab
 * layout found in the inflated view to the fragment's fields, and unbind clears them to null.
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

public class ClassroomIndexFragment_ViewBinding implements Unbinder {
  private ClassroomIndexFragment target;

  @UiThread
  public ClassroomIndexFragment_ViewBinding(ClassroomIndexFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view is not of the given
    // type.
    target.mPayIndexRv = Utils.findRequiredViewAsType(source, R.id.pay_index_list, "field 'mPayIndexRv'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassroomIndexFragment target = this.target;
    // A second unbind call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPayIndexRv = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
