/*
 * Connects ApplyAssociationActivity to its layout through ButterKnife's Unbinder contract. The
 * constructor looks up each view by id and stores it in the activity's fields. It attaches click
 * listeners and text watchers that forward events to activity methods. Views that carry a listener
 * are also kept here, so unbind can detach exactly those listeners later. Build the binding once
 * the activity's layout is in place, and call unbind at most once, because a second call throws.
 */
package cn.elrotia.vocation.association;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ApplyAssociationActivity_ViewBinding implements Unbinder {
  private ApplyAssociationActivity target;

  /**
   * These views are kept only so that unbind can detach the listener attached to each one. The
   * activity's own fields are cleared separately.
   */
  private View schoolEtView;

  private View majorEtView;

  private View gradeEtView;

  private View bottomTvView;

  private View genderMaleView;

  private View genderFemaleView;

  /**
   * The watcher object is stored because removeTextChangedListener needs the same instance that
   * was added.
   */
  private TextWatcher nameEtTextWatcher;

  private View nameEtView;

  private TextWatcher joinReasonEtTextWatcher;

  private View joinReasonEtView;

  private View phoneHidenView;

  private View backImgView;

  @UiThread
  public ApplyAssociationActivity_ViewBinding(ApplyAssociationActivity target) {
    // Views are looked up from the window's decor view, so the activity's content view must
    // already be set, or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyAssociationActivity_ViewBinding(final ApplyAssociationActivity target, View source) {
    this.target = target;

    View view;
    TextWatcher textWatcher;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.school_et, "field 'schoolTv' and method 'schoolClick'");
    target.schoolTv = Utils.castView(view, R.id.school_et, "field 'schoolTv'", TextView.class);
    schoolEtView = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches schoolClick
    // once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.schoolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major_et, "field 'majorTv' and method 'majorClick'");
    target.majorTv = Utils.castView(view, R.id.major_et, "field 'majorTv'", TextView.class);
    majorEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.majorClick();
      }
    });
    // phone_et is bound only as a field. It gets no listener, so no view reference is saved for
    // it.
    target.phoneTV = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grade_et, "field 'gradeTv' and method 'gradeClick'");
    target.gradeTv = Utils.castView(view, R.id.grade_et, "field 'gradeTv'", TextView.class);
    gradeEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gradeClick();
      }
    });
    // bottom_tv is both the bottomTv field and the trigger for saveClick.
    view = Utils.findRequiredView(source, R.id.bottom_tv, "field 'bottomTv' and method 'saveClick'");
    target.bottomTv = Utils.castView(view, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    bottomTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_male, "field 'genderMale' and method 'genderMaleClick'");
    target.genderMale = Utils.castView(view, R.id.gender_male, "field 'genderMale'", TextView.class);
    genderMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genderMaleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_female, "field 'genderFemale' and method 'genderFemaleClick'");
    target.genderFemale = Utils.castView(view, R.id.gender_female, "field 'genderFemale'", TextView.class);
    genderFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.genderFemaleClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.name_et, "field 'nameEt', method 'beforeTextChanged', and method 'afterTextChanged'");
    target.nameEt = Utils.castView(view, R.id.name_et, "field 'nameEt'", EditText.class);
    nameEtView = view;
    // Only beforeTextChanged and afterTextChanged reach the activity. onTextChanged is implemented
    // empty because the interface requires it.
    textWatcher = new TextWatcher() {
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
    // The watcher is saved because unbind must remove this exact instance from the same view.
    nameEtTextWatcher = textWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.join_reason_et, "field 'joinReasonEt', method 'beforeTextChangedJoin', and method 'afterTextChangedJoin'");
    target.joinReasonEt = Utils.castView(view, R.id.join_reason_et, "field 'joinReasonEt'", EditText.class);
    joinReasonEtView = view;
    // The reason field gets its own watcher that calls the ...Join methods, so the activity can
    // tell edits here apart from edits to the name field.
    textWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.beforeTextChangedJoin(p0, p1, p2, p3);
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChangedJoin(p0);
      }
    };
    joinReasonEtTextWatcher = textWatcher;
    ((TextView) view).addTextChangedListener(textWatcher);
    view = Utils.findRequiredView(source, R.id.phone_hiden, "field 'phoneHiden' and method 'onClickHidenPhone'");
    target.phoneHiden = Utils.castView(view, R.id.phone_hiden, "field 'phoneHiden'", TextView.class);
    phoneHidenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHidenPhone();
      }
    });
    // back_img binds only a method, so no activity field is set. The view is kept only for
    // unbinding.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before anything else, so any second call meets the null check and
    // throws instead of touching released views.
    ApplyAssociationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields means the activity no longer holds the views after unbinding.
    target.titleLayout = null;
    target.schoolTv = null;
    target.majorTv = null;
    target.phoneTV = null;
    target.gradeTv = null;
    target.bottomTv = null;
    target.genderMale = null;
    target.genderFemale = null;
    target.nameEt = null;
    target.joinReasonEt = null;
    target.phoneHiden = null;

    // Removing each listener stops a view from calling back into the activity after unbind. Each
    // saved view is then released.
    schoolEtView.setOnClickListener(null);
    schoolEtView = null;
    majorEtView.setOnClickListener(null);
    majorEtView = null;
    gradeEtView.setOnClickListener(null);
    gradeEtView = null;
    bottomTvView.setOnClickListener(null);
    bottomTvView = null;
    genderMaleView.setOnClickListener(null);
    genderMaleView = null;
    genderFemaleView.setOnClickListener(null);
    genderFemaleView = null;
    ((TextView) nameEtView).removeTextChangedListener(nameEtTextWatcher);
    // The stored watcher is released only after removal has used it.
    nameEtTextWatcher = null;
    nameEtView = null;
    ((TextView) joinReasonEtView).removeTextChangedListener(joinReasonEtTextWatcher);
    joinReasonEtTextWatcher = null;
    joinReasonEtView = null;
    phoneHidenView.setOnClickListener(null);
    phoneHidenView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
