/*
 * Connects MySystemFragment's RecyclerView and SwipeRefreshLayout fields to its inflated layout
 * and clears them on unbind.
 */
package cn.elrotia.vocation.association.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class MySystemFragment_ViewBinding implements Unbinder {
  private MySystemFragment target;

  /**
   * Both ids are required: a missing view, or one of another type, makes the lookup throw with the
   * field name in its message.
   */
  @UiThread
  public MySystemFragment_ViewBinding(MySystemFragment target, View source) {
    this.target = target;

    target.mLikeRv = Utils.findRequiredViewAsType(source, R.id.my_msg_like_rv, "field 'mLikeRv'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Drops the target and nulls both fields; calling it twice throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    MySystemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeRv = null;
    target.mSwipeRefreshLayout = null;
  }
}
