package cn.elrotia.vocation.course;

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

public class CourseTabsActivity_ViewBinding implements Unbinder {
  private CourseTabsActivity activity;

  private View retryView;

  @UiThread
  public CourseTabsActivity_ViewBinding(CourseTabsActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CourseTabsActivity_ViewBinding(final CourseTabsActivity target, View source) {
    this.activity = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.classroom_tab, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.appErrorBody = Utils.findRequiredView(source, R.id.app_error_body, "field 'appErrorBody'");
    target.mCourseNoTabs = Utils.findRequiredViewAsType(source, R.id.course_no_tabs, "field 'mCourseNoTabs'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.load_retry, "method 'retryLoad'");
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.retryLoad();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseTabsActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.appErrorBody = null;
    target.mCourseNoTabs = null;

    this.retryView.setOnClickListener(null);
    this.retryView = null;
  }
}
