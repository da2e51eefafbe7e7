/*
 * Binds a LoginActivity to a view tree using Butterknife helpers. The constructor finds each
 * required view by id and stores the typed ones in the activity's fields. It also attaches
 * listeners that forward clicks and check changes to the activity's handler methods. Each
 * listened-to view is also kept in a private field, so unbind can detach its listener and null the
 * activity fields before the base class releases its own bindings.
 */
package cn.elrotia.vocation.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

public class LoginActivity_ViewBinding extends LoginBaseActivity_ViewBinding {
  /**
   * Non-null from construction until the first unbind; null is the "already cleared" marker
   * checked there.
   */
  private LoginActivity target;

  /**
   * Listener-carrying views are kept here, apart from the activity's fields, because several have
   * no activity field at all and unbind still needs them.
   */
  private View viewDeletePhone;

  private View viewDelete;

  private View viewEyeSelect;

  private View viewLogin;

  private View viewForgetPwd;

  private View viewLoginAgreementCheck;

  private View viewLoginAgreement1;

  private View viewLoginAgreement2;

  private View viewLoginWeixin;

  private View viewLoginPhone;

  private View viewLoginAgreementCheckBody;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be
    // set or the required-view lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    // Base-class views are bound against the same source before this class touches target.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the quoted string only names the field and
    // method in that error message.
    view = Utils.findRequiredView(source, R.id.delete_phone, "field 'deletePhone' and method 'viewClick'");
    target.deletePhone = Utils.castView(view, R.id.delete_phone, "field 'deletePhone'", ImageView.class);
    viewDeletePhone = view;
    // Butterknife's debouncing listener ignores further clicks until the first has been handled on
    // the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // Both delete icons and the login and forgot-password views share viewClick, so the handler
    // must branch on v's id.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'viewClick'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_select, "field 'eyeSelect' and method 'onClickEye'");
    target.eyeSelect = Utils.castView(view, R.id.eye_select, "field 'eyeSelect'", ImageView.class);
    viewEyeSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The eye handler takes no argument, unlike viewClick.
        target.onClickEye();
      }
    });
    view = Utils.findRequiredView(source, R.id.login, "field 'mLogin' and method 'viewClick'");
    target.mLogin = Utils.castView(view, R.id.login, "field 'mLogin'", TextView.class);
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_pwd, "field 'mForgetPwd' and method 'viewClick'");
    target.mForgetPwd = Utils.castView(view, R.id.forget_pwd, "field 'mForgetPwd'", TextView.class);
    viewForgetPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // These two views get no listener, so unbind only has to null their fields.
    target.errorHint = Utils.findRequiredViewAsType(source, R.id.error_hint, "field 'errorHint'", TextView.class);
    target.mLoginShowAgreement = Utils.findRequiredViewAsType(source, R.id.login_show_agreement, "field 'mLoginShowAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_agreement_check, "field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
    target.mLoginAgreementCheck = Utils.castView(view, R.id.login_agreement_check, "field 'mLoginAgreementCheck'", CheckBox.class);
    viewLoginAgreementCheck = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        // castParam casts the button to AppCompatCheckBox and throws if the inflated widget is not
        // one, even though the field is typed CheckBox.
        target.onCheckedChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckedChanged", 0, AppCompatCheckBox.class), checked);
      }
    });
    // Listener-only view: no activity field, just the private reference for unbinding.
    view = Utils.findRequiredView(source, R.id.login_agreement_1, "method 'viewClick'");
    viewLoginAgreement1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_2, "method 'viewClick'");
    viewLoginAgreement2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewClick(v);
      }
    });
    // Both login entry points call onClickLogin with the clicked view, which tells them apart.
    view = Utils.findRequiredView(source, R.id.login_weixin, "method 'onClickLogin'");
    viewLoginWeixin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_phone, "method 'onClickLogin'");
    viewLoginPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_agreement_check_body, "method 'onClickCheck'");
    viewLoginAgreementCheckBody = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Clicks anywhere on this container reach onClickCheck, separate from the checkbox's own
        // check listener.
        target.onClickCheck();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and cleared before the rest, so a second unbind fails fast
    // at the check below.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deletePhone = null;
    target.mDelete = null;
    target.eyeSelect = null;
    target.mLogin = null;
    target.mForgetPwd = null;
    target.errorHint = null;
    target.mLoginShowAgreement = null;
    target.mLoginAgreementCheck = null;

    // Each listener captures target, so detaching them stops the views from holding the activity
    // after unbinding.
    viewDeletePhone.setOnClickListener(null);
    viewDeletePhone = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewEyeSelect.setOnClickListener(null);
    viewEyeSelect = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewForgetPwd.setOnClickListener(null);
    viewForgetPwd = null;
    ((CompoundButton) viewLoginAgreementCheck).setOnCheckedChangeListener(null);
    viewLoginAgreementCheck = null;
    viewLoginAgreement1.setOnClickListener(null);
    viewLoginAgreement1 = null;
    viewLoginAgreement2.setOnClickListener(null);
    viewLoginAgreement2 = null;
    viewLoginWeixin.setOnClickListener(null);
    viewLoginWeixin = null;
    viewLoginPhone.setOnClickListener(null);
    viewLoginPhone = null;
    viewLoginAgreementCheckBody.setOnClickListener(null);
    viewLoginAgreementCheckBody = null;

    // The base class is released last, the reverse of the constructor's order.
    super.unbind();
  }
}
