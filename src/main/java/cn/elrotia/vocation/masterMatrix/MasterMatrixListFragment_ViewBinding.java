/*
 * Finds the fragment's required RecyclerView under a root view passed in by the caller, which is
 * normally the fragment's inflated layout, and assigns it to the fragment's field. unbind nulls
 * that field and throws if called a second time.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MasterMatrixListFragment_ViewBinding implements Unbinder {
  private MasterMatrixListFragment target;

  @UiThread
  public MasterMatrixListFragment_ViewBinding(MasterMatrixListFragment target, View source) {
    this.target = target;

    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomChildRv = null;
  }
}
