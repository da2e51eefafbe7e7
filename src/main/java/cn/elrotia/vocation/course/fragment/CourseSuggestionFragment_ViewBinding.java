/*
 * Binds CourseSuggestionFragment's list and swipe-refresh views from its layout and nulls both on
 * unbind. A second unbind call throws IllegalStateException.
 */
package cn.elrotia.vocation.course.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseSuggestionFragment_ViewBinding implements Unbinder {
  private CourseSuggestionFragment target;

  @UiThread
  public CourseSuggestionFragment_ViewBinding(CourseSuggestionFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
    // Both views are required, so a layout without either id fails at bind time.
    target.mSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseSuggestionFragment target = this.target;
    // Clearing target first marks the binding as released, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefresh = null;
  }
}
