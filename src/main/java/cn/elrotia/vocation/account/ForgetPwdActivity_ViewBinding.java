/*
 * Connects ForgetPwdActivity's layout views to its fields and routes their clicks, text edits and
 * checkbox changes to its handler methods, then undoes all of it in unbind. The constructor looks
 * up each view by id, assigns the typed field, and keeps the raw view and any listener in fields
 * of its own. unbind uses those kept references to detach exactly the listeners that were
 * attached.
 */
package cn.elrotia.vocation.account;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; a second unbind call throws.
   */
  private ForgetPwdActivity target;

  private View viewTvSubmit;

  private View viewDeletePhone;

  private View viewEtPhone;

  /**
   * Kept so unbind can remove this exact watcher, since removeTextChangedListener matches by
   * instance.
   */
  private TextWatcher viewEtPhoneTextWatcher;

  private View viewEtCode;

  private TextWatcher viewEtCodeTextWatcher;

  private View viewTvCode;

  private View viewLoginAgreementCheck;

  private View viewLoginAgreement1;

  private View viewLoginAgreement2;

  private View viewLoginAgreementCheckBody;

  @UiThread
  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // Binds against the activity's whole window decor view, so any id in its content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method when the id is absent from
    // the layout, so a layout change shows up at bind time.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onClickView'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    viewTvSubmit = view;
    // Debouncing listeners drop a click that arrives before the previous one has been handled, so
    // a quick double tap on submit or send-code reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_phone, "field 'deletePhone' and method 'onClickView'");
    target.deletePhone = Utils.castView(view, R.id.delete_phone, "field 'deletePhone'", ImageView.class);
    viewDeletePhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'etPhone' and method 'afterPhoneTextChanged'");
    target.etPhone = Utils.castView(view, R.id.et_phone, "field 'etPhone'", EditText.class);
    viewEtPhone = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks stay empty because
    // the activity acts on the final text.
    viewEtPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterPhoneTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewEtPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.et_code, "field 'etCode' and method 'afterCodeTextChanged'");
    target.etCode = Utils.castView(view, R.id.et_code, "field 'etCode'", EditText.class);
    viewEtCode = view;
    viewEtCodeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterCodeTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(viewEtCodeTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClickView'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    viewTvCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.resetPwdErrorHint = Utils.findRequiredViewAsType(source, R.id.reset_pwd_error_hint, "field 'resetPwdErrorHint'", TextView.class);
    target.mLoginShowAgreement = Utils.findRequiredViewAsType(source, R.id.login_show_agreement, "field 'mLoginShowAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_agreement_check, "field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
    target.mLoginAgreementCheck = Utils.castView(view, R.id.login_agreement_check, "field 'mLoginAgreementCheck'", CheckBox.class);
    viewLoginAgreementCheck = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // castParam casts the CompoundButton to AppCompatCheckBox to match the handler's signature
        // and throws if the view is of another type.
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, AppCompatCheckBox.class), p1);
      }
    });
    // Views bound only for their events get no field in the activity; the raw view is kept here
    // for unbinding.
    view = Utils.findRequiredView(source, R.id.login_agreement_1, "method 'onClick'");
    viewLoginAgreement1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_2, "method 'onClick'");
    viewLoginAgreement2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_check_body, "method 'onClickCheck'");
    viewLoginAgreementCheckBody = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheck();
      }
    });
  }

  /**
   * Clears every view field in the activity and detaches each listener set in the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    ForgetPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of running twice.
    this.target = null;

    target.tvSubmit = null;
    target.deletePhone = null;
    target.etPhone = null;
    target.etCode = null;
    target.tvCode = null;
    target.resetPwdErrorHint = null;
    target.mLoginShowAgreement = null;
    target.mLoginAgreementCheck = null;

    viewTvSubmit.setOnClickListener(null);
    viewTvSubmit = null;
    viewDeletePhone.setOnClickListener(null);
    viewDeletePhone = null;
    ((TextView) viewEtPhone).removeTextChangedListener(viewEtPhoneTextWatcher);
    viewEtPhoneTextWatcher = null;
    viewEtPhone = null;
    ((TextView) viewEtCode).removeTextChangedListener(viewEtCodeTextWatcher);
    viewEtCodeTextWatcher = null;
    viewEtCode = null;
    viewTvCode.setOnClickListener(null);
    viewTvCode = null;
    ((CompoundButton) viewLoginAgreementCheck).setOnCheckedChangeListener(null);
    viewLoginAgreementCheck = null;
    viewLoginAgreement1.setOnClickListener(null);
    viewLoginAgreement1 = null;
    viewLoginAgreement2.setOnClickListener(null);
    viewLoginAgreement2 = null;
    viewLoginAgreementCheckBody.setOnClickListener(null);
    viewLoginAgreementCheckBody = null;
  }
}
