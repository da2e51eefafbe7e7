/*
 * Connects the activity's views to its fields and handlers. It looks up each required view under a
 * root view and stores it in the activity's field. Seven views get debouncing click listeners that
 * call the matching activity method, and the name field gets a text watcher that forwards
 * before/after changes. The listened-to views are kept here so that unbind(), which may run only
 * once, can detach every listener and clear the activity's fields.
 */
package cn.elrotia.vocation.association;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class AssociationCreateOneActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: unbind() sets it to null, and a second unbind() call
   * throws.
   */
  private AssociationCreateOneActivity target;
 
  /**
   * The name view and its watcher are both kept because removeTextChangedListener needs the exact
   * watcher instance added in the constructor.
   */
  private View nameView;
  private TextWatcher nameViewTextWatcher;
 
  private View schoolView;
 
  private View majorView;
 
  private View gradeView;
 
  private View bottomView;
 
  private View genderMaleView;
 
  private View genderFemaleView;
 
  private View backView;
 
  @UiThread public AssociationCreateOneActivity_ViewBinding(AssociationCreateOneActivity target) {
    // The window's decor view is the lookup root, so the activity's content view must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public AssociationCreateOneActivity_ViewBinding(final AssociationCreateOneActivity target, View source) {
    this.target = target;
 
    View view;
    // findRequiredView throws if the id is absent under the source. The quoted description is used
    // only in that error message.
    target.titleLayout = Utils.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    view = Utils.findRequiredView(source, R.id.school_et, "field 'schoolTv' and method 'schoolClick'");
    target.schoolTv = Utils.castView(view, R.id.school_et, "field 'schoolTv'", TextView.class);
    schoolView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.schoolClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.major_et, "field 'majorTv' and method 'majorClick'");
    target.majorTv = Utils.castView(view, R.id.major_et, "field 'majorTv'", TextView.class);
    majorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.majorClick();
      }
    });
    // The phone field has no handler, so no view reference is kept for it and unbind() only clears
    // the activity field.
    target.phoneTV = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'phoneTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.grade_et, "field 'gradeTv' and method 'gradeClick'");
    target.gradeTv = Utils.castView(view, R.id.grade_et, "field 'gradeTv'", TextView.class);
    gradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gradeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_tv, "field 'bottomTv' and method 'saveClick'");
    target.bottomTv = Utils.castView(view, R.id.bottom_tv, "field 'bottomTv'", TextView.class);
    bottomView = view;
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
    // Only the before and after callbacks are forwarded, which is why onTextChanged below is left
    // empty.
    view = Utils.findRequiredView(source, R.id.name_et, "field 'nameEt', method 'beforeTextChanged', and method 'afterTextChanged'");
    target.nameEt = Utils.castView(view, R.id.name_et, "field 'nameEt'", EditText.class);
    nameView = view;
    nameViewTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(nameViewTextWatcher);
    // The back image is bound only for its click handler and has no activity field.
    view = Utils.findRequiredView(source, R.id.back_img, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper public void unbind() {
    AssociationCreateOneActivity target = this.target;
    // A second call fails fast rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so any later call hits the guard above.
    this.target = null;
 
    target.titleLayout = null;
    target.schoolTv = null;
    target.majorTv = null;
    target.phoneTV = null;
    target.gradeTv = null;
    target.bottomTv = null;
    target.genderMale = null;
    target.genderFemale = null;
    target.nameEt = null;
 
    schoolView.setOnClickListener(null);
    schoolView = null;
    majorView.setOnClickListener(null);
    majorView = null;
    gradeView.setOnClickListener(null);
    gradeView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    genderMaleView.setOnClickListener(null);
    genderMaleView = null;
    genderFemaleView.setOnClickListener(null);
    genderFemaleView = null;
    ((TextView) nameView).removeTextChangedListener(nameViewTextWatcher);
    // The watcher was removed just above using this same reference; after that it can be dropped.
    nameViewTextWatcher = null;
    nameView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
