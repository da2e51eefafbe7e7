/*
 * Fills the fragment's five view fields from the inflated layout when it is constructed, and sets
 * them back to null in unbind. The fragment receives the instance through ButterKnife.bind in
 * onCreateView and calls unbind once in onDestroyView.
 */
package cn.elrotia.vocation.association.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationDetailShowFragment_ViewBinding implements Unbinder {
  private AssociationDetailShowFragment target;

  @UiThread
  public AssociationDetailShowFragment_ViewBinding(AssociationDetailShowFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error.
    target.mAssociationTopic = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mAssociationTopic'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.hintLayout = Utils.findRequiredView(source, R.id.custom_hint_layout, "field 'hintLayout'");
    target.hitImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'hitImg'", ImageView.class);
    target.hitText = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hitText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDetailShowFragment target = this.target;
    // target is cleared before the fields, so a second unbind on the same instance finds null and
    // throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAssociationTopic = null;
    target.mRefreshLayout = null;
    target.hintLayout = null;
    target.hitImg = null;
    target.hitText = null;
  }
}
