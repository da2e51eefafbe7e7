/*
 * Binds the views of an activity's second association-creation step to its fields and routes four
 * clicks to its handler methods, in the ButterKnife binding style. The constructor looks up each
 * required view by resource id, casts it where the field needs a specific type, and attaches a
 * debouncing click listener that calls the activity. The four clickable views are also kept here,
 * so that unbind can detach their listeners later. The constructor must run before the activity
 * uses its bound fields, and unbind may run only once.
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

public class AssociationCreateTwoActivity_ViewBinding implements Unbinder {
  private AssociationCreateTwoActivity target;

  /**
   * These four references exist only so unbind can clear the listeners that the constructor
   * attached.
   */
  private View identityPositiveView;

  private View identityBackView;

  private View saveView;

  private View backView;

  @UiThread
  public AssociationCreateTwoActivity_ViewBinding(AssociationCreateTwoActivity target) {
    // This passes the window's decor view as the lookup root, so the activity's content view must
    // already be set, or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationCreateTwoActivity_ViewBinding(final AssociationCreateTwoActivity target,
      View source) {
    this.target = target;

    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.mAssociationLine1 = Utils.findRequiredViewAsType(source, R.id.association_step_line_1, "field 'mAssociationLine1'", ImageView.class);
    target.mAssociationLine1Select = Utils.findRequiredViewAsType(source, R.id.association_step_line_1_select, "field 'mAssociationLine1Select'", ImageView.class);
    target.mAssociationStep2 = Utils.findRequiredViewAsType(source, R.id.association_step_2, "field 'mAssociationStep2'", TextView.class);
    target.mAssociationStep2Content = Utils.findRequiredViewAsType(source, R.id.association_step_2_content, "field 'mAssociationStep2Content'", TextView.class);
    View view;
    // The found view is used twice: it is cast into the typed field, and it is kept raw for the
    // listener bookkeeping. The description string only labels the error message if the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.association_identity_positive, "field 'mAssociationIdentityPositive' and method 'onClickIdentityPositive'");
    target.mAssociationIdentityPositive = Utils.castView(view, R.id.association_identity_positive, "field 'mAssociationIdentityPositive'", ImageView.class);
    identityPositiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIdentityPositive();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_identity_back, "field 'mAssociationIdentityBack' and method 'onClickIdentityBack'");
    target.mAssociationIdentityBack = Utils.castView(view, R.id.association_identity_back, "field 'mAssociationIdentityBack'", ImageView.class);
    identityBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickIdentityBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tv, "field 'bottomTv' and method 'saveClick'");
    target.bottomTv = Utils.castView(view, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.saveClick();
      }
    });
    // The back image gets a click handler only, so no activity field is assigned for it.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationCreateTwoActivity target = this.target;
    // Nulling the target before anything else means that a second call throws here instead of
    // clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.mAssociationLine1 = null;
    target.mAssociationLine1Select = null;
    target.mAssociationStep2 = null;
    target.mAssociationStep2Content = null;
    target.mAssociationIdentityPositive = null;
    target.mAssociationIdentityBack = null;
    target.bottomTv = null;

    // The anonymous listeners capture the activity, so detaching them stops views that outlive the
    // binding from keeping it reachable.
    identityPositiveView.setOnClickListener(null);
    identityPositiveView = null;
    identityBackView.setOnClickListener(null);
    identityBackView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
