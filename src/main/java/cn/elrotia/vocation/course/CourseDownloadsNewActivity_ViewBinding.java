/*
 * ButterKnife view binding for CourseDownloadsNewActivity. Construction looks up the tab layout,
 * view pager and toolbar by id, assigns them to the activity's fields, and routes title_back
 * clicks to back(). unbind() undoes all of this once.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.google.android.material.tabs.TabLayout;

public class CourseDownloadsNewActivity_ViewBinding implements Unbinder {
  private CourseDownloadsNewActivity target;

  private View titleBackView;

  @UiThread
  public CourseDownloadsNewActivity_ViewBinding(CourseDownloadsNewActivity target) {
    // Searches the window's decor view, so any view in the activity's whole hierarchy can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseDownloadsNewActivity_ViewBinding(final CourseDownloadsNewActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has a different type, and the message names the
    // field.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.classroom_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'back'");
    titleBackView = view;
    // The debouncing listener ignores clicks that follow too quickly after one just handled, so
    // back() is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDownloadsNewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mClassroomToolbar = null;

    // The click closure captured the activity; clearing it stops the view from holding the
    // activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
