/*
 * Binds InfoFamouFragment's tab list, article list and swipe-refresh layout from the given source
 * view by their ids. The lookup throws if any view is missing or has the wrong type. unbind clears
 * all three fields and drops the target, so calling it a second time throws IllegalStateException.
 * There is no decor-view constructor, because a fragment must pass its own inflated view.
 */
package cn.elrotia.vocation.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class InfoFamouFragment_ViewBinding implements Unbinder {
  private InfoFamouFragment target;

  @UiThread
  public InfoFamouFragment_ViewBinding(InfoFamouFragment target, View source) {
    this.target = target;

    target.mTabRecycler = Utils.findRequiredViewAsType(source, R.id.tab_recycler, "field 'mTabRecycler'", RecyclerView.class);
    target.mRecyclerList = Utils.findRequiredViewAsType(source, R.id.career_recyler_list, "field 'mRecyclerList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoFamouFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the three fields are nulled, so any repeated unbind call throws
    // instead of running again.
    this.target = null;

    target.mTabRecycler = null;
    target.mRecyclerList = null;
    target.mRefreshLayout = null;
  }
}
