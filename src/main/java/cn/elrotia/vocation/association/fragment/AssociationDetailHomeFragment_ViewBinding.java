/*
 * Wires the home fragment's mRecyclerView field to the view with id
 * association_detail_home_recycle when ButterKnife binds, and clears it on unbind.
 * findRequiredViewAsType fails at bind time if the layout lacks that view or it is not a
 * RecyclerView.
 */
package cn.elrotia.vocation.association.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationDetailHomeFragment_ViewBinding implements Unbinder {
  private AssociationDetailHomeFragment target;

  @UiThread
  public AssociationDetailHomeFragment_ViewBinding(AssociationDetailHomeFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.association_detail_home_recycle, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDetailHomeFragment target = this.target;
    // Bindings can be cleared only once, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
