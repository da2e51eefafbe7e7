/*
 * Connects PhoneInputActivity to its layout. The constructor looks up each required view by id,
 * stores it in the activity's fields, and installs listeners that forward focus, text, check and
 * click events to the activity's handler methods. Views that carry listeners are also kept in
 * private fields so that unbind can detach them. unbind clears the activity's view fields and
 * those listeners, and it can succeed only once per binding; a second call throws.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class PhoneInputActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the binding as cleared.
   */
  private PhoneInputActivity target;

  private View etPhoneView;

  /**
   * Held so unbind can remove this exact watcher, since an EditText may carry several.
   */
  private TextWatcher etPhoneTextWatcher;

  private View tvCodeView;

  private View loginPwdView;

  private View deleteView;

  private View loginAgreementCheckView;

  private View loginAgreement1View;

  private View loginAgreement2View;

  private View loginWeixinView;

  private View loginAgreementCheckBodyView;

  private View backImgView;

  @UiThread
  public PhoneInputActivity_ViewBinding(PhoneInputActivity target) {
    // Binds against the window's decor view, so every id in the content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneInputActivity_ViewBinding(final PhoneInputActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the description string names the field and
    // handlers for that error message.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mPhone', method 'onFocusChange', and method 'afterTextChanged'");
    // castView checks that the view is an EditText and throws otherwise.
    target.mPhone = Utils.castView(view, R.id.et_phone, "field 'mPhone'", EditText.class);
    etPhoneView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocusChange(p0, p1);
      }
    });
    // Only the after-text callback forwards to the activity; the other two are left empty.
    etPhoneTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.afterTextChanged(p0);
      }
    };
    ((TextView) view).addTextChangedListener(etPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onClick'");
    target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
    tvCodeView = view;
    // Click listeners are debounced: after one click, further debounced clicks are ignored until
    // the main thread has run again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without handlers are looked up and cast in one step.
    target.smsTitle = Utils.findRequiredViewAsType(source, R.id.sms_title, "field 'smsTitle'", TextView.class);
    target.smsHint = Utils.findRequiredViewAsType(source, R.id.sms_hint, "field 'smsHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_pwd, "field 'loginPwd' and method 'onClickLogin'");
    target.loginPwd = Utils.castView(view, R.id.login_pwd, "field 'loginPwd'", TextView.class);
    loginPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", ImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
    target.mLoginBody = Utils.findRequiredViewAsType(source, R.id.login_other_body, "field 'mLoginBody'", ConstraintLayout.class);
    target.mLoginShowAgreement = Utils.findRequiredViewAsType(source, R.id.login_show_agreement, "field 'mLoginShowAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_agreement_check, "field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
    target.mLoginAgreementCheck = Utils.castView(view, R.id.login_agreement_check, "field 'mLoginAgreementCheck'", CheckBox.class);
    loginAgreementCheckView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The handler's parameter is AppCompatCheckBox, so the CompoundButton is cast, and a
        // mismatch throws.
        target.onCheckedChanged(Utils.castParam(p0, "onCheckedChanged", 0, "onCheckedChanged", 0, AppCompatCheckBox.class), p1);
      }
    });
    // These ids have only a click handler and no field, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.login_agreement_1, "method 'onClick'");
    loginAgreement1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_2, "method 'onClick'");
    loginAgreement2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'onClickLogin'");
    loginWeixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_check_body, "method 'onClickCheck'");
    loginAgreementCheckBodyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_img, "method 'onClickBack'");
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared before anything else, so any later call reaches the exception.
    PhoneInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the view fields nulled, the activity's null checks in its timer and bus callbacks skip
    // the views after unbinding.
    target.mPhone = null;
    target.tvCode = null;
    target.smsTitle = null;
    target.smsHint = null;
    target.loginPwd = null;
    target.delete = null;
    target.errorHint = null;
    target.mLoginBody = null;
    target.mLoginShowAgreement = null;
    target.mLoginAgreementCheck = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    etPhoneView.setOnFocusChangeListener(null);
    ((TextView) etPhoneView).removeTextChangedListener(etPhoneTextWatcher);
    etPhoneTextWatcher = null;
    etPhoneView = null;
    tvCodeView.setOnClickListener(null);
    tvCodeView = null;
    loginPwdView.setOnClickListener(null);
    loginPwdView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    ((CompoundButton) loginAgreementCheckView).setOnCheckedChangeListener(null);
    loginAgreementCheckView = null;
    loginAgreement1View.setOnClickListener(null);
    loginAgreement1View = null;
    loginAgreement2View.setOnClickListener(null);
    loginAgreement2View = null;
    loginWeixinView.setOnClickListener(null);
    loginWeixinView = null;
    loginAgreementCheckBodyView.setOnClickListener(null);
    loginAgreementCheckBodyView = null;
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
