/*
 * Binds the recycler and the swipe-refresh layout of a UserMatrixQuestionFragment's inflated
 * layout into its fields and clears them again. The constructor fails if either view is missing or
 * of another type; unbind nulls both fields and the stored target.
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

public class UserMatrixQuestionFragment_ViewBinding implements Unbinder {
  private UserMatrixQuestionFragment target;

  @UiThread
  public UserMatrixQuestionFragment_ViewBinding(UserMatrixQuestionFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMatrixQuestionFragment target = this.target;
    // A cleared target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mRefreshLayout = null;
  }
}
