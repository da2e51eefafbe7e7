/*
 * Looks up a DownloadCourseActivity's course list, view pager and tab layout by id under a root
 * view and assigns them to its fields. unbind clears those fields again and may be called only
 * once.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class DownloadCourseActivity_ViewBinding implements Unbinder {
  private DownloadCourseActivity target;

  @UiThread
  public DownloadCourseActivity_ViewBinding(DownloadCourseActivity target) {
    // The one-argument form searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadCourseActivity_ViewBinding(DownloadCourseActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and names the
    // field in its message.
    target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.pay_index_list, "field 'mCourseRecycler'", RecyclerView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.course_tab, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCourseActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseRecycler = null;
    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
