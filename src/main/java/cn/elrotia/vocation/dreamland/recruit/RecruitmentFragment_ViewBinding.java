/*
 * Finds the fragment's recycler and swipe-refresh layout by id in the given root and stores them
 * in its fields. unbind sets both back to null and may run only once; a second call throws because
 * target is already cleared.
 */
package cn.elrotia.vocation.dreamland.recruit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class RecruitmentFragment_ViewBinding implements Unbinder {
  private RecruitmentFragment target;

  @UiThread
  public RecruitmentFragment_ViewBinding(RecruitmentFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.campus_recycler, "field 'mRecyclerView'", RecyclerView.class);
    // Fails if the id is missing or the view is not a SwipeRefreshLayout, naming mRefreshLayout in
    // the error.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecruitmentFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
