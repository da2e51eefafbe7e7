/*
 * Binds the fragment's course RecyclerView from the root view passed in and clears it in unbind;
 * unlike the activity binding, there is no window to search.
 */
package cn.elrotia.vocation.downloads;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DownloadedCourseListFragment_ViewBinding implements Unbinder {
  private DownloadedCourseListFragment target;

  @UiThread
  public DownloadedCourseListFragment_ViewBinding(DownloadedCourseListFragment target,
      View source) {
    this.target = target;

    target.mCourseRecycler = Utils.findRequiredViewAsType(source, R.id.course_recycler, "field 'mCourseRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedCourseListFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCourseRecycler = null;
  }
}
