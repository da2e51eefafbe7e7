/*
 * Connects MyMsgCommentFragment to its layout by looking up the comment list and the swipe-refresh
 * container in the source view. unbind clears those fields again.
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

public class MyMsgCommentFragment_ViewBinding implements Unbinder {
  private MyMsgCommentFragment target;

  @UiThread
  public MyMsgCommentFragment_ViewBinding(MyMsgCommentFragment target, View source) {
    this.target = target;

    target.mLikeRv = Utils.findRequiredViewAsType(source, R.id.my_msg_comment_rv, "field 'mLikeRv'", RecyclerView.class);
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMsgCommentFragment target = this.target;
    // unbind works only once: target is nulled right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLikeRv = null;
    target.mSwipeRefresh = null;
  }
}
