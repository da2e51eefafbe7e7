/*
 * Binds HeadlineActivity's mRecyclerView to the view with id info_more_recycler and clears it on
 * unbind. The one-argument constructor searches the window's decor view, so the activity's content
 * must already be set. The lookup throws if the view is missing, and a second unbind throws
 * IllegalStateException.
 */
package cn.elrotia.vocation.info;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class HeadlineActivity_ViewBinding implements Unbinder {
  private HeadlineActivity target;

  @UiThread
  public HeadlineActivity_ViewBinding(HeadlineActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeadlineActivity_ViewBinding(HeadlineActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.info_more_recycler, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadlineActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field is reset, so any later unbind call hits the exception
    // above.
    this.target = null;

    target.mRecyclerView = null;
  }
}
