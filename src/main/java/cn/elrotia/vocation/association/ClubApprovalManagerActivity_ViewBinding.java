/*
 * Looks up the two views of the approval screen in a root view and assigns them to the activity's
 * fields. unbind clears them again, and it works only once per binding.
 */
package cn.elrotia.vocation.association;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ClubApprovalManagerActivity_ViewBinding implements Unbinder {
  private ClubApprovalManagerActivity target;

  @UiThread
  public ClubApprovalManagerActivity_ViewBinding(ClubApprovalManagerActivity target) {
    // Without a source view, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClubApprovalManagerActivity_ViewBinding(ClubApprovalManagerActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is absent or the view is of a different type, and the quoted
    // field name appears in that error.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClubApprovalManagerActivity target = this.target;
    // A second unbind finds target already nulled and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSwipeRefresh = null;
    target.mRecycleView = null;
  }
}
