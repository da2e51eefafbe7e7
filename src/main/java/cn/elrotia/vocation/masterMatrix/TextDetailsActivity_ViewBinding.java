/*
 * Assigns the toolbar and content text fields of TextDetailsActivity by id and wires back_img
 * clicks to payBackOnclick through a debounced listener. unbind nulls the fields and detaches the
 * listener once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class TextDetailsActivity_ViewBinding implements Unbinder {
  private TextDetailsActivity target;

  private View backView;

  @UiThread
  public TextDetailsActivity_ViewBinding(TextDetailsActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextDetailsActivity_ViewBinding(final TextDetailsActivity target, View source) {
    this.target = target;

    target.mClassroomToolbar = Utils.findRequiredViewAsType(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
    target.content_tv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'content_tv'", TextView.class);
    View view;
    // back_img has no field; the view is kept only so unbind can detach its listener.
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
    TextDetailsActivity target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mClassroomToolbar = null;
    target.content_tv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
