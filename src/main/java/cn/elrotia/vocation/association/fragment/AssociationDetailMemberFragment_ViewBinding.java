/*
 * Wires the member fragment's six view fields when ButterKnife binds: the list, the swipe layout,
 * the count text, the hint container, the hint image and the hint text. Each is found by id in the
 * inflated layout, and the lookup fails at bind time if a view is missing or of the wrong type.
 * unbind nulls all six fields, which is why the fragment null-checks them in code that can run
 * after the view is gone.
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

public class AssociationDetailMemberFragment_ViewBinding implements Unbinder {
  private AssociationDetailMemberFragment target;

  @UiThread
  public AssociationDetailMemberFragment_ViewBinding(AssociationDetailMemberFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.hintLayout = Utils.findRequiredView(source, R.id.custom_hint_layout, "field 'hintLayout'");
    target.hitImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'hitImg'", ImageView.class);
    target.hitText = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hitText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationDetailMemberFragment target = this.target;
    // Bindings can be cleared only once; a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
    target.titleRight = null;
    target.hintLayout = null;
    target.hitImg = null;
    target.hitText = null;
  }
}
