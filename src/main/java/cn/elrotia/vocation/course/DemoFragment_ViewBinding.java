/*
 * Binds DemoFragment's required RecyclerView by id in the constructor and clears it in unbind. A
 * second unbind throws IllegalStateException once the target has been cleared.
 */
package cn.elrotia.vocation.course;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DemoFragment_ViewBinding implements Unbinder {
  private DemoFragment target;

  @UiThread
  public DemoFragment_ViewBinding(DemoFragment target, View source) {
    this.target = target;

    target.mCourseRl = Utils.findRequiredViewAsType(source, R.id.course_rl, "field 'mCourseRl'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the field to null lets the fragment drop its reference to the view after
    // onDestroyView.
    target.mCourseRl = null;
  }
}
