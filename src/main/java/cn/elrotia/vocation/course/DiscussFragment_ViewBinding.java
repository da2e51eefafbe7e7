/*
 * Binds the fragment's layout views into its fields and routes taps on the course_top bar to
 * onClickSend through a debouncing listener. unbind nulls those fields and detaches the click
 * listener, after which a second unbind throws IllegalStateException. DiscussFragment calls it
 * from onDestroyView.
 */
package cn.elrotia.vocation.course;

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

public class DiscussFragment_ViewBinding implements Unbinder {
  private DiscussFragment target;

  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View courseTopView;

  @UiThread
  public DiscussFragment_ViewBinding(final DiscussFragment target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw an exception naming the field when the layout lacks that id.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.course_top, "field 'top' and method 'onClickSend'");
    target.top = Utils.castView(view, R.id.course_top, "field 'top'", ConstraintLayout.class);
    courseTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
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
    DiscussFragment target = this.target;
    // target doubles as the bound flag: null means already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.top = null;
    target.study_circle_item_avatar = null;
    target.error_view = null;
    target.image = null;

    courseTopView.setOnClickListener(null);
    courseTopView = null;
  }
}
