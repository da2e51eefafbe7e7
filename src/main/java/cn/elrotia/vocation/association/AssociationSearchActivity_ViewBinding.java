/*
 * Binds AssociationSearchActivity's search field and result list and wires the cancel button to
 * onClickCancel; unbind() reverses all three.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationSearchActivity_ViewBinding implements Unbinder {
  private AssociationSearchActivity target;

  /**
   * Kept so that unbind() can remove the cancel button's click listener.
   */
  private View view_cancel;

  @UiThread
  public AssociationSearchActivity_ViewBinding(AssociationSearchActivity target) {
    // Binds against the whole window through the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationSearchActivity_ViewBinding(final AssociationSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.association_search_et, "field 'mSearchEt'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.association_search_list, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.association_search_cancel, "method 'onClickCancel'");
    view_cancel = view;
    // A debouncing listener, so rapid repeat taps on cancel do not call onClickCancel several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationSearchActivity target = this.target;
    // Throws on a second unbind(), since the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEt = null;
    target.mRecyclerView = null;

    // Removing the listener drops its reference to the activity, which it holds through the
    // captured target.
    view_cancel.setOnClickListener(null);
    view_cancel = null;
  }
}
