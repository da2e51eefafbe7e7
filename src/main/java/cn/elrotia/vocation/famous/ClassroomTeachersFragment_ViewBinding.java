/*
 * Binds the teachers RecyclerView from the fragment's inflated view into mClassroomTeachersRv, and
 * fails at once if the id is missing or is not a RecyclerView. unbind nulls that field and throws
 * if it is called a second time.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ClassroomTeachersFragment_ViewBinding implements Unbinder {
  private ClassroomTeachersFragment target;

  @UiThread
  public ClassroomTeachersFragment_ViewBinding(ClassroomTeachersFragment target, View source) {
    this.target = target;

    target.mClassroomTeachersRv = Utils.findRequiredViewAsType(source, R.id.classroom_teachers_rv, "field 'mClassroomTeachersRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassroomTeachersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomTeachersRv = null;
  }
}
