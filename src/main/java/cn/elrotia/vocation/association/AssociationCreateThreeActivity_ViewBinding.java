/*
 * Binds the views of AssociationCreateThreeActivity found under a root view into its fields and
 * wires that activity's handler methods to them: seven click listeners and one text watcher on the
 * name field. The constructor must run after the activity's layout is inflated, because every
 * lookup is a required one, and unbind undoes it all exactly once. The View and TextWatcher fields
 * exist only so unbind can detach the listeners it attached. After unbind the activity's view
 * fields are null, so any code still touching them must run before that call.
 */
package cn.elrotia.vocation.association;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationCreateThreeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private AssociationCreateThreeActivity target;

  /**
   * Kept so unbind can find the field again and remove the watcher from it.
   */
  private View nameEditText;

  /**
   * The same watcher instance must be passed to removeTextChangedListener, so the reference is
   * held instead of building a new one in unbind.
   */
  private TextWatcher nameTextWatcher;

  /**
   * Each View field from here down is held only so unbind can clear that view's click listener;
   * none is exposed to the activity.
   */
  private View showOkView;

  private View showCancelView;

  private View memberOkView;

  private View memberCancelView;

  private View uploadReasonView;

  private View bottomTvView;

  private View backView;

  private View headerBodyView;

  @UiThread
  public AssociationCreateThreeActivity_ViewBinding(AssociationCreateThreeActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssociationCreateThreeActivity_ViewBinding(final AssociationCreateThreeActivity target,
                                                    View source) {
    this.target = target;

    // Bound as a plain View with no cast, since the activity only needs it as a generic view.
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.mAssociationLine1 = Utils.findRequiredViewAsType(source, R.id.association_step_line_1, "field 'mAssociationLine1'", ImageView.class);
    target.mAssociationLine1Select = Utils.findRequiredViewAsType(source, R.id.association_step_line_1_select, "field 'mAssociationLine1Select'", ImageView.class);
    target.mAssociationLine2 = Utils.findRequiredViewAsType(source, R.id.association_step_line_2, "field 'mAssociationLine2'", ImageView.class);
    target.mAssociationLine2Select = Utils.findRequiredViewAsType(source, R.id.association_step_line_2_select, "field 'mAssociationLine2Select'", ImageView.class);
    target.mAssociationStep2 = Utils.findRequiredViewAsType(source, R.id.association_step_2, "field 'mAssociationStep2'", TextView.class);
    target.mAssociationStep3 = Utils.findRequiredViewAsType(source, R.id.association_step_3, "field 'mAssociationStep3'", TextView.class);
    target.mAssociationStep2Content = Utils.findRequiredViewAsType(source, R.id.association_step_2_content, "field 'mAssociationStep2Content'", TextView.class);
    target.mAssociationStep3Content = Utils.findRequiredViewAsType(source, R.id.association_step_3_content, "field 'mAssociationStep3Content'", TextView.class);
    target.mAssociationHeaderIv = Utils.findRequiredViewAsType(source, R.id.association_header_iv, "field 'mAssociationHeaderIv'", ImageView.class);
    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // handlers so that error says what the binding needed.
    view = Utils.findRequiredView(source, R.id.association_name_et, "field 'mAssociationNameEt', method 'beforeTextChanged', and method 'afterTextChanged'");
    target.mAssociationNameEt = Utils.castView(view, R.id.association_name_et, "field 'mAssociationNameEt'", EditText.class);
    nameEditText = view;
    // Only beforeTextChanged and afterTextChanged are forwarded; onTextChanged is left empty
    // because the activity has no handler for it.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, R.id.association_show_ok, "field 'mAssociationShowOk' and method 'onClickAssociationShowOk'");
    target.mAssociationShowOk = Utils.castView(view, R.id.association_show_ok, "field 'mAssociationShowOk'", TextView.class);
    showOkView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so each
    // handler below runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssociationShowOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_show_cancel, "field 'mAssociationShowCancel' and method 'onClickAssociationShowCancel'");
    target.mAssociationShowCancel = Utils.castView(view, R.id.association_show_cancel, "field 'mAssociationShowCancel'", TextView.class);
    showCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssociationShowCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_member_ok, "field 'mAssociationMemberOk' and method 'onClickAssociationMemberOk'");
    target.mAssociationMemberOk = Utils.castView(view, R.id.association_member_ok, "field 'mAssociationMemberOk'", TextView.class);
    memberOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssociationMemberOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_member_cancel, "field 'mAssociationMemberCancel' and method 'onClickAssociationMemberCancel'");
    target.mAssociationMemberCancel = Utils.castView(view, R.id.association_member_cancel, "field 'mAssociationMemberCancel'", TextView.class);
    memberCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssociationMemberCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_upload_reason, "field 'mAssociationUploadReason' and method 'onClickAssociationReason'");
    target.mAssociationUploadReason = Utils.castView(view, R.id.association_upload_reason, "field 'mAssociationUploadReason'", ImageView.class);
    uploadReasonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssociationReason();
      }
    });
    // The camera icon is bound as a field only and gets no listener.
    target.mAssociationUploadReasonCamera = Utils.findRequiredViewAsType(source, R.id.association_upload_reason_camera, "field 'mAssociationUploadReasonCamera'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.bottom_tv, "field 'bottomTv' and method 'saveClick'");
    target.bottomTv = Utils.castView(view, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    bottomTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    // back_img and association_header_body are looked up only to attach listeners; the activity
    // has no fields for them, so unbind clears the listeners but nulls no target fields for these
    // two.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.association_header_body, "method 'onClickAssociationHeader'");
    headerBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAssociationHeader();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssociationCreateThreeActivity target = this.target;
    // A second unbind throws instead of failing later on the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the teardown so a repeat call is caught by the check above even
    // if the code after this point throws.
    this.target = null;

    // Nulling the activity's view fields lets the view tree be released while the activity object
    // is still referenced.
    target.titleLayout = null;
    target.mAssociationLine1 = null;
    target.mAssociationLine1Select = null;
    target.mAssociationLine2 = null;
    target.mAssociationLine2Select = null;
    target.mAssociationStep2 = null;
    target.mAssociationStep3 = null;
    target.mAssociationStep2Content = null;
    target.mAssociationStep3Content = null;
    target.mAssociationHeaderIv = null;
    target.mAssociationNameEt = null;
    target.mAssociationShowOk = null;
    target.mAssociationShowCancel = null;
    target.mAssociationMemberOk = null;
    target.mAssociationMemberCancel = null;
    target.mAssociationUploadReason = null;
    target.mAssociationUploadReasonCamera = null;
    target.bottomTv = null;

    ((TextView) nameEditText).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameEditText = null;
    // Each click listener captures the final target, so removing it breaks the link from the view
    // back to the activity.
    showOkView.setOnClickListener(null);
    showOkView = null;
    showCancelView.setOnClickListener(null);
    showCancelView = null;
    memberOkView.setOnClickListener(null);
    memberOkView = null;
    memberCancelView.setOnClickListener(null);
    memberCancelView = null;
    uploadReasonView.setOnClickListener(null);
    uploadReasonView = null;
    bottomTvView.setOnClickListener(null);
    bottomTvView = null;
    backView.setOnClickListener(null);
    backView = null;
    headerBodyView.setOnClickListener(null);
    headerBodyView = null;
  }
}
