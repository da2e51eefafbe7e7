/*
 * Sets the fragment's mRecyclerView from the layout's recycler_view view when constructed and
 * clears that field in unbind.
 */
package cn.elrotia.vocation.pay;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class UnFinishedOrderFragment_ViewBinding implements Unbinder {
  private UnFinishedOrderFragment target;

  @UiThread
  public UnFinishedOrderFragment_ViewBinding(UnFinishedOrderFragment target, View source) {
    this.target = target;

    // Throws when the source view has no recycler_view or that view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    UnFinishedOrderFragment target = this.target;
    // A second unbind throws; target is set to null first so the binding keeps no reference to the
    // fragment.
    if (target == null){
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
  }
}
