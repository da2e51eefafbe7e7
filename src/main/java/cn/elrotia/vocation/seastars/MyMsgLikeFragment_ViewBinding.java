/*
 * Attaches a MyMsgLikeFragment's like list and its swipe-refresh container from an inflated view,
 * then detaches them again. The constructor looks up each view by id through ButterKnife's Utils,
 * which rejects a missing view or one of the wrong type, and unbind clears the fields so that the
 * views can be released.
 */
package cn.elrotia.vocation.seastars;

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

  @Override
  @CallSuper
  public void unbind() {
    MyMsgLikeFragment target = this.target;
    // Clearing target before the fields are cleared makes a second unbind call throw here instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeRv = null;
    target.mSwipeRefreshLayout = null;
  }
}
