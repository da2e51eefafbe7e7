/*
 * Binds the fragment's swipe refresh layout, sticky header layout and recycler view to its fields
 * by id, and clears those fields on unbind. ButterKnife.bind creates it in the fragment's
 * onCreateView, and onDestroyView calls unbind.
 */
package cn.elrotia.vocation.dreamland;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.stickexpandable.StickyHeaderLayout;

public class FamousEnterprisesFragment_ViewBinding implements Unbinder {
  private FamousEnterprisesFragment target;

  @UiThread
  public FamousEnterprisesFragment_ViewBinding(FamousEnterprisesFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has another view type; the quoted field name is
    // used in that error.
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.stickyLayout = Utils.findRequiredViewAsType(source, R.id.sticky_layout, "field 'stickyLayout'", StickyHeaderLayout.class);
    target.famousEnterprisesRecycle = Utils.findRequiredViewAsType(source, R.id.famous_enterprises_recycle, "field 'famousEnterprisesRecycle'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FamousEnterprisesFragment target = this.target;
    // A second unbind throws, because target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresh = null;
    target.stickyLayout = null;
    target.famousEnterprisesRecycle = null;
  }
}
