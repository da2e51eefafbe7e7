/*
 * Connects SpaceTimeListActivity's view fields to views found by id and routes clicks on ll to its
 * Onclick through a debounced listener. unbind reverses this once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class SpaceTimeListActivity_ViewBinding implements Unbinder {
  private SpaceTimeListActivity target;

  private View llClickView;

  @UiThread
  public SpaceTimeListActivity_ViewBinding(SpaceTimeListActivity target) {
    // Searches from the window's decor view, so every view in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpaceTimeListActivity_ViewBinding(final SpaceTimeListActivity target, View source) {
    this.target = target;

    target.type_rl = Utils.findRequiredViewAsType(source, R.id.type_rl, "field 'type_rl'", RecyclerView.class);
    target.content_rl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'content_rl'", RecyclerView.class);
    target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
    View view;
    // One lookup serves both the ll field and the click method, and the view is kept so unbind can
    // remove the listener.
    view = Utils.findRequiredView(source, R.id.ll, "field 'll' and method 'Onclick'");
    target.ll = Utils.castView(view, R.id.ll, "field 'll'", LinearLayout.class);
    llClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Onclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceTimeListActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type_rl = null;
    target.content_rl = null;
    target.title_tv = null;
    target.ll = null;

    // Removing the listener means the view no longer calls into the activity.
    llClickView.setOnClickListener(null);
    llClickView = null;
  }
}
