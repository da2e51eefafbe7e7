/*
 * Finds CourseStageActivity's recycler in the given root view, failing if it is missing or not a
 * RecyclerView, and clears it in unbind. Since target is nulled on the first unbind, a second call
 * throws.
 */
package cn.elrotia.vocation.famous;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseStageActivity_ViewBinding implements Unbinder {
  private CourseStageActivity target;

  @UiThread
  public CourseStageActivity_ViewBinding(CourseStageActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseStageActivity_ViewBinding(CourseStageActivity target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.course_stage_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseStageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
