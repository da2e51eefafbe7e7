/*
 * Fills WorldHeadlinesFragment's mRecyclerView and mRefreshLayout by id from the inflated view,
 * and sets them back to null on unbind. The constructor fails if a view is missing or has the
 * wrong type.
 */
package cn.elrotia.vocation.messageCenter.likeCenterUI;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class WorldHeadlinesFragment_ViewBinding implements Unbinder {
  private WorldHeadlinesFragment target;

  @UiThread
  public WorldHeadlinesFragment_ViewBinding(WorldHeadlinesFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorldHeadlinesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target here means a repeated unbind finds null and throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
