/*
 * Binds CourseDiscussFragment's view fields from its inflated layout and wires clicks on the
 * course_top view to onClickSend through a debouncing listener. unbind clears each bound field and
 * the click listener. A second unbind call throws IllegalStateException.
 */
package cn.elrotia.vocation.course.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class CourseDiscussFragment_ViewBinding implements Unbinder {
  private CourseDiscussFragment target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View courseTopView;

  @UiThread
  public CourseDiscussFragment_ViewBinding(final CourseDiscussFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mRecyclerView'", RecyclerView.class);
    // The same view fills the field 'top' and also carries the click handler. The description text
    // is what a failure message names when the view is missing.
    view = Utils.findRequiredView(source, R.id.course_top, "field 'top' and method 'onClickSend'");
    target.top = Utils.castView(view, R.id.course_top, "field 'top'", ConstraintLayout.class);
    courseTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
    target.study_circle_item_avatar = Utils.findRequiredViewAsType(source, R.id.study_circle_item_avatar, "field 'study_circle_item_avatar'", ImageView.class);
    target.error_view = Utils.findRequiredView(source, R.id.error_view, "field 'error_view'");
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseDiscussFragment target = this.target;
    // Guards against a double unbind. Clearing target first marks the bindings as released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.top = null;
    target.study_circle_item_avatar = null;
    target.error_view = null;
    target.image = null;

    // Removing the listener drops the reference the anonymous click listener holds to the
    // fragment.
    courseTopView.setOnClickListener(null);
    courseTopView = null;
  }
}
