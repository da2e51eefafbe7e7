/*
 * Assigns the title, list and toolbar fields of TimeSpaceBullActivity by id and wires back_img
 * clicks to payBackOnclick through a debounced listener. unbind nulls those fields and detaches
 * the listener exactly once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class TimeSpaceBullActivity_ViewBinding implements Unbinder {
  private TimeSpaceBullActivity target;

  private View backView;

  @UiThread
  public TimeSpaceBullActivity_ViewBinding(TimeSpaceBullActivity target) {
    // Searches from the window's decor view, so views anywhere in the activity's layout are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeSpaceBullActivity_ViewBinding(final TimeSpaceBullActivity target, View source) {
    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTextView'", TextView.class);
    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    View view;
    // back_img has no field in the activity; the view is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'payBackOnclick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeSpaceBullActivity target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.mClassroomChildRv = null;
    target.mClassroomToolbar = null;

    // After this the back view no longer calls into the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
