/*
 * Binds JobCollectActivity's list view and swipe-refresh layout to its fields by id, and clears
 * both fields on unbind.
 */
package cn.elrotia.vocation.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class JobCollectActivity_ViewBinding implements Unbinder {
  private JobCollectActivity target;

  @UiThread
  public JobCollectActivity_ViewBinding(JobCollectActivity target) {
    // When no root view is given, lookups start at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JobCollectActivity_ViewBinding(JobCollectActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view type differs.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.job_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.job_refreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JobCollectActivity target = this.target;
    // Calling unbind a second time throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
  }
}
