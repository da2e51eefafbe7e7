/*
 * Binds the recycle_view list into CourseIntroductionFragment's mClassroomChildRv and clears it on
 * unbind. A second unbind call throws IllegalStateException.
 */
package cn.elrotia.vocation.course.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseIntroductionFragment_ViewBinding implements Unbinder {
  private CourseIntroductionFragment target;

  @UiThread
  public CourseIntroductionFragment_ViewBinding(CourseIntroductionFragment target, View source) {
    this.target = target;

    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mClassroomChildRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseIntroductionFragment target = this.target;
    // Clearing target marks the binding as released, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomChildRv = null;
  }
}
