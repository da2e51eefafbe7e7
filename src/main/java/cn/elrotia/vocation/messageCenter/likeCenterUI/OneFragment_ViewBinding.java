/*
 * Binds a OneFragment's recycler list and pull-to-refresh container from its inflated view.
 * OneFragment binds in onCreateView and unbinds in onDestroyView, and this object holds the
 * fragment only between those two calls.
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

public class OneFragment_ViewBinding implements Unbinder {
  private OneFragment fragment;

  @UiThread
  public OneFragment_ViewBinding(OneFragment fragment, View source) {
    this.fragment = fragment;
    fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    fragment.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OneFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Dropping the reference first makes any later unbind throw rather than clear the fields
    // twice.
    this.fragment = null;

    fragment.mRecyclerView = null;
    fragment.mRefreshLayout = null;
  }
}
