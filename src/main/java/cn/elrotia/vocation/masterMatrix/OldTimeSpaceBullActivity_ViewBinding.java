/*
 * Binds the activity's title text, list and toolbar fields by id and attaches a debounced click
 * listener on back_img that calls payBackOnclick. Lookups are required, so the layout must already
 * be in place, and unbind clears the fields and the listener and throws on a second call.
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

public class OldTimeSpaceBullActivity_ViewBinding implements Unbinder {
  private OldTimeSpaceBullActivity target;

  /**
   * back_img has no field on the activity, so this reference exists only so unbind can remove its
   * listener.
   */
  private View viewBackImg;

  @UiThread
  public OldTimeSpaceBullActivity_ViewBinding(OldTimeSpaceBullActivity target) {
    // Searches the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OldTimeSpaceBullActivity_ViewBinding(final OldTimeSpaceBullActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTextView'", TextView.class);
    target.mClassroomChildRv = Utils.findRequiredViewAsType(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    // The description names only the method, because back_img is used for the click alone.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'payBackOnclick'");
    viewBackImg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.payBackOnclick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OldTimeSpaceBullActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.mClassroomChildRv = null;
    target.mClassroomToolbar = null;

    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
  }
}
