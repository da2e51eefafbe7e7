/*
 * Finds the fragment's list and refresh views in the inflated layout and clears them again on
 * unbind; the fragment keeps this Unbinder and calls it in onDestroyView.
 */
package cn.elrotia.vocation.user.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class UserSeaStarFragment_ViewBinding implements Unbinder {
  private UserSeaStarFragment target;

  @UiThread
  public UserSeaStarFragment_ViewBinding(UserSeaStarFragment target, View source) {
    this.target = target;

    // Throws if the id is missing from the layout or has another type; the quoted field name
    // appears in that error.
    target.mScRv = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mScRv'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSeaStarFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScRv = null;
    target.swipeRefreshLayout = null;
  }
}
