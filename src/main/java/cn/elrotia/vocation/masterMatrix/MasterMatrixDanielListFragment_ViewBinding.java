/*
 * Binds the RecyclerView of MasterMatrixDanielListFragment from a root view the caller passes in,
 * and clears it in unbind. There are no click handlers, and the only constructor takes the
 * fragment and its view.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import androidx.recyclerview.widget.RecyclerView;

/** View bindings of MasterMatrixDanielListFragment: the views it binds with @BindView and the taps it handles with @OnClick. */
public class MasterMatrixDanielListFragment_ViewBinding implements Unbinder {
  private MasterMatrixDanielListFragment target;


  @UiThread
  public MasterMatrixDanielListFragment_ViewBinding(final MasterMatrixDanielListFragment target, View source) {
    this.target = target;

    // Throws, naming mClassroomChildRv, if classroom_child_rv is absent or is not a RecyclerView.
    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixDanielListFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomChildRv = null;

  }
}
