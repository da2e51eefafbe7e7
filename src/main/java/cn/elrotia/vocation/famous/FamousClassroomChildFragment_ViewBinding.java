/*
 * Connects a FamousClassroomChildFragment to its inflated view. The constructor finds the required
 * RecyclerView by id and stores it in the fragment, and unbind clears that field and drops the
 * target.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class FamousClassroomChildFragment_ViewBinding implements Unbinder {
  private FamousClassroomChildFragment target;

  @UiThread
  public FamousClassroomChildFragment_ViewBinding(FamousClassroomChildFragment target,
      View source) {
    this.target = target;

    // The lookup throws, naming the field, if the id is missing or the view is not a RecyclerView.
    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousClassroomChildFragment target = this.target;
    // A second unbind throws, since the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomChildRv = null;
  }
}
