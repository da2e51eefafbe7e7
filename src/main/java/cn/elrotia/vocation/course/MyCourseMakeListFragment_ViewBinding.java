/*
 * Binds MyCourseMakeListFragment's list, swipe layout and activity section by view id, and sends
 * clicks on the activity button through a debouncing listener to onClickActivityGo. A missing view
 * makes the constructor throw. unbind nulls those fields and removes the click listener; a second
 * call throws.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MyCourseMakeListFragment_ViewBinding implements Unbinder {
  private MyCourseMakeListFragment target;

  /**
   * Kept so unbind can detach the click listener it set.
   */
  private View activityGoView;

  @UiThread
  public MyCourseMakeListFragment_ViewBinding(final MyCourseMakeListFragment target,
      View source) {
    this.target = target;

    target.mCourseMyRecycle = Utils.findRequiredViewAsType(source, R.id.course_my_recycle, "field 'mCourseMyRecycle'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.activityBody = Utils.findRequiredViewAsType(source, R.id.activity_body, "field 'activityBody'", LinearLayout.class);
    // The description string only labels the error message thrown when no view has this id.
    activityGoView = Utils.findRequiredView(source, R.id.activity_go, "method 'onClickActivityGo'");
    activityGoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActivityGo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCourseMakeListFragment target = this.target;
    // A null target means unbind already ran once.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCourseMyRecycle = null;
    target.mSwipeRefresh = null;
    target.activityBody = null;

    activityGoView.setOnClickListener(null);
    activityGoView = null;
  }
}
