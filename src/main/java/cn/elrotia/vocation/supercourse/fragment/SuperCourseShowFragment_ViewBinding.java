/*
 * Connects a SuperCourseShowFragment to its inflated layout. The constructor finds each required
 * view under source and stores it in the matching fragment field, and unbind nulls those fields
 * again. No click listeners are attached here.
 */
package cn.elrotia.vocation.supercourse.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SuperCourseShowFragment_ViewBinding implements Unbinder {
  private SuperCourseShowFragment target;

  @UiThread
  public SuperCourseShowFragment_ViewBinding(SuperCourseShowFragment target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.hintLayout = Utils.findRequiredView(source, R.id.custom_hint_layout, "field 'hintLayout'");
    target.hitImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'hitImg'", ImageView.class);
    target.hitText = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hitText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperCourseShowFragment target = this.target;
    // The binding is single-use: target is nulled right after this check, so a repeated unbind
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
    target.mRefreshLayout = null;
    target.hintLayout = null;
    target.hitImg = null;
    target.hitText = null;
  }
}
