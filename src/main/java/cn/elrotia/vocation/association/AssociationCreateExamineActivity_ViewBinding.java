/*
 * Connects the activity's views and clicks. The constructor looks up the three view fields and the
 * two clickable views under a root view, sends back_img taps to onClickBack and bottom_tv taps to
 * saveClick, and unbind undoes all of it.
 */
package cn.elrotia.vocation.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationCreateExamineActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null target then means the bindings are already cleared.
   */
  private AssociationCreateExamineActivity target;

  /**
   * Kept so unbind can remove the listener, which holds a reference to the target.
   */
  private View backView;

  private View bottomView;

  @UiThread
  public AssociationCreateExamineActivity_ViewBinding(AssociationCreateExamineActivity target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationCreateExamineActivity_ViewBinding(final AssociationCreateExamineActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type. The quoted field or
    // method name is used in the error message.
    target.rightImg = Utils.findRequiredViewAsType(source, R.id.right_img, "field 'rightImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.viewTop = Utils.findRequiredView(source, R.id.top_layout, "field 'viewTop'");
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backView = view;
    // The debouncing listener ignores repeat taps in quick succession, so one double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tv, "method 'saveClick'");
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationCreateExamineActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightImg = null;
    target.titleTv = null;
    target.viewTop = null;

    // Removing the listeners drops the anonymous listeners' hold on the target activity.
    backView.setOnClickListener(null);
    backView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
  }
}
