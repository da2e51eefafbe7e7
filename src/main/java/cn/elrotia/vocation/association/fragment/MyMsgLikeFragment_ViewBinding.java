/*
 * Connects MyMsgLikeFragment's two annotated fields to views in its inflated layout and clears
 * them again on unbind.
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

public class MyMsgLikeFragment_ViewBinding implements Unbinder {
  private MyMsgLikeFragment target;

  @UiThread
  public MyMsgLikeFragment_ViewBinding(MyMsgLikeFragment target, View source) {
    this.target = target;

    target.mLikeRv = Utils.findRequiredViewAsType(source, R.id.my_msg_like_rv, "field 'mLikeRv'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  /**
   * Drops the target and nulls both fields; a second call throws IllegalStateException because
   * target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyMsgLikeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeRv = null;
    target.mSwipeRefreshLayout = null;
  }
}
