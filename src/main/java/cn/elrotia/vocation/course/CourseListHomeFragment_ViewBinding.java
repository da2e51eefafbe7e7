/*
 * Finds the RecyclerView by id in the inflated view and assigns it to the fragment's field,
 * failing if the id is missing. unbind clears the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

// 这个类作为与butterknife有关
public class CourseListHomeFragment_ViewBinding implements Unbinder {
  private CourseListHomeFragment target;

  @UiThread
  public CourseListHomeFragment_ViewBinding(CourseListHomeFragment target, View source) {
    this.target = target;

    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseListHomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field so this binding no longer holds the fragment.
    this.target = null;

    target.mClassroomChildRv = null;
  }
}
