/*
 * Binds WorldTopicFragment's list and pull-to-refresh views from its root view into its fields,
 * and clears them on unbind. Unlike the activity's binding, it sets no click listeners.
 */
package cn.elrotia.vocation.worldtopic;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** View bindings of WorldTopicFragment: the views it binds with @BindView and the taps it handles with @OnClick. */
public class WorldTopicFragment_ViewBinding implements Unbinder {
  private WorldTopicFragment target;


  @UiThread
  public WorldTopicFragment_ViewBinding(final WorldTopicFragment target, View source) {
    this.target = target;

    // Both ids must be present in the fragment's layout; otherwise binding throws an exception
    // naming the field.
    target.mWorldTopicRv = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mWorldTopicRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WorldTopicFragment target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorldTopicRv = null;
    target.mRefreshLayout = null;

  }
}
