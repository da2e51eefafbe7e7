/*
 * Binds views for DreamLandFragment: the constructor finds the RecyclerView and SwipeRefreshLayout
 * in the inflated view and assigns them to the fragment's fields, and unbind sets those fields
 * back to null.
 */
package cn.elrotia.vocation.messageCenter.commentUi;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class DreamLandFragment_ViewBinding implements Unbinder {
  private DreamLandFragment target;

  @UiThread
  public DreamLandFragment_ViewBinding(DreamLandFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the view or its view has a different type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DreamLandFragment target = this.target;
    // unbind works once; a second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
