/*
 * Connects MasterMatrixCreateDoubtActivity to its layout. The constructor finds each required view
 * under source, stores it in an activity field, and sets debounced listeners that call onClickBack
 * and onClickCreate. unbind nulls those fields and removes the listeners. The views must exist
 * when the binding is built, and unbind may run only once.
 */
package cn.elrotia.vocation.masterMatrix;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import android.widget.EditText;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/** View bindings of MasterMatrixCreateDoubtActivity: the views it binds with @BindView and the taps it handles with @OnClick. */
public class MasterMatrixCreateDoubtActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. unbind uses null here to detect a second call.
   */
  private MasterMatrixCreateDoubtActivity target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View toolbarBackView;
  private View contentsView;

  @UiThread
  public MasterMatrixCreateDoubtActivity_ViewBinding(MasterMatrixCreateDoubtActivity target) {
    // Searches under the window's decor view, so the activity's content must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MasterMatrixCreateDoubtActivity_ViewBinding(final MasterMatrixCreateDoubtActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name if the id is missing or the view has
    // another type.
    target.titleEditText = Utils.findRequiredViewAsType(source, R.id.title_et, "field 'titleEditText'", EditText.class);
    target.describeEditText = Utils.findRequiredViewAsType(source, R.id.describe_et, "field 'describeEditText'", EditText.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.study_circle_create_title, "field 'constraintLayout'", ConstraintLayout.class);
    toolbarBackView = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClickBack'");
    toolbarBackView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    // One view is both the mContents field and the create button. It is found once, then cast to
    // TextView for the field.
    contentsView = Utils.findRequiredView(source, R.id.contents, "field 'mContents' and method 'onClickCreate'");
    target.mContents = Utils.castView(contentsView, R.id.contents, "field 'mContents'", TextView.class);
    contentsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MasterMatrixCreateDoubtActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContents = null;
    target.titleEditText = null;
    target.describeEditText = null;
    target.constraintLayout = null;

    // With the listeners removed, the views no longer call into the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    contentsView.setOnClickListener(null);
    contentsView = null;
  }
}
