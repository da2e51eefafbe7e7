/*
 * Links LoginSelectActivity's annotated fields to views in its layout and routes clicks and check
 * changes to its handler methods. The constructor finds each view by id, which fails when a
 * required view is missing or has the wrong type, then casts it to the field's type and attaches a
 * listener. Each view that carries a listener is kept in a field, so unbind can detach the
 * listener and null the activity's fields. unbind may run only once.
 */
package cn.elrotia.vocation.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.vocation.R;

import com.youth.banner.Banner;

public class LoginSelectActivity_ViewBinding implements Unbinder {
  private LoginSelectActivity target;

  private View weixinView;

  private View phoneView;

  private View agreement1View;

  private View agreement2View;

  private View agreementCheckView;

  private View agreementBodyView;
  @UiThread
  public LoginSelectActivity_ViewBinding(LoginSelectActivity target) {
    // The one-argument form searches the activity's whole window by using its decor view as the
    // root.
    this(target, target.getWindow().getDecorView());
  }
  @UiThread
  public LoginSelectActivity_ViewBinding(final LoginSelectActivity target, View source) {
    this.target = target;
    // Fails with the quoted description if the id is absent from source or the view is not a
    // Banner.
    target.loginBanner = Utils.findRequiredViewAsType(source,R.id.login_banner,"field 'loginBanner'",Banner.class);
    View view1 = Utils.findRequiredView(source,R.id.login_weixin,"field 'loginWeixin' and method 'onClickVew'");
    target.loginWeixin = Utils.castView(view1,R.id.login_weixin,"field 'loginWeixin'",LinearLayout.class);
    weixinView = view1;
    // The debouncing listener ignores clicks that follow too closely on one it has just handled,
    // before passing the view to onClickVew.
    view1.setOnClickListener(new DebouncingOnClickListener(){

      @Override
      public void doClick(View p0) {
        target.onClickVew(p0);
      }
    });

    View view2 = Utils.findRequiredView(source,R.id.login_phone,"field 'loginPhone' and method 'onClickVew'");
    target.loginPhone = Utils.castView(view2,R.id.login_phone,"field 'loginPhone'",TextView.class);
    phoneView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener(){

      @Override
      public void doClick(View p0) {
        target.onClickVew(p0);
      }
    });

    View view3 = Utils.findRequiredView(source,R.id.login_agreement_1,"field 'loginAgreement1' and method 'onClickVew'");
    target.loginAgreement1 = Utils.castView(view3,R.id.login_agreement_1,"field 'loginAgreement1'",TextView.class);
    agreement1View = view3;
    view3.setOnClickListener(new DebouncingOnClickListener(){

      @Override
      public void doClick(View p0) {
        target.onClickVew(p0);
      }
    });

    View view4 = Utils.findRequiredView(source,R.id.login_agreement_2,"field 'loginAgreement2' and method 'onClickVew'");
    target.loginAgreement2 = Utils.castView(view4,R.id.login_agreement_2,"field 'loginAgreement2'",TextView.class);
    agreement2View = view4;
    view4.setOnClickListener(new DebouncingOnClickListener(){

      @Override
      public void doClick(View p0) {
        target.onClickVew(p0);
      }
    });

    // The hint text view gets only a field and no listener.
    target.mLoginShowAgreement = Utils.findRequiredViewAsType(source,R.id.login_show_agreement,"field 'mLoginShowAgreement'",TextView.class);
    View view5 = Utils.findRequiredView(source,R.id.login_agreement_check,"field 'mLoginAgreementCheck' and method 'onCheckedChanged'");
    target.mLoginAgreementCheck = Utils.castView(view5,R.id.login_agreement_check,"field 'mLoginAgreementCheck'",CheckBox.class);
    agreementCheckView = view5;
    ((CompoundButton) view5).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

      @Override
      public void onCheckedChanged(CompoundButton p0, boolean checked) {
        // Casts the CompoundButton to the AppCompatCheckBox that the handler declares. The call
        // fails if the layout's view is not one.
        target.onCheckedChanged(Utils.castParam(p0,"onCheckedChanged",0,"onCheckedChanged",0,AppCompatCheckBox.class),checked);
      }
    });

    // The row body has no field, only a click route to onClickCheck.
    View view6 = Utils.findRequiredView(source,R.id.login_agreement_check_body,"method 'onClickCheck'");
    agreementBodyView = view6;
    view6.setOnClickListener(new DebouncingOnClickListener(){

      @Override
      public void doClick(View p0) {
        target.onClickCheck();
      }
    });

  }

  @Override
  @CallSuper
  public void unbind() {
    LoginSelectActivity target = this.target;
    // A second unbind throws, because target has already been cleared.
    if(target == null){
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clears target first, then the activity's fields, so the views no longer hang off the
    // activity.
    this.target = null;
    target.loginBanner = null;
    target.loginWeixin = null;
    target.loginPhone = null;
    target.loginAgreement1 = null;
    target.loginAgreement2 = null;
    target.mLoginShowAgreement = null;
    target.mLoginAgreementCheck = null;

    // Detaching each listener removes the views' references to the activity through the anonymous
    // listeners.
    weixinView.setOnClickListener(null);
    weixinView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    agreement1View.setOnClickListener(null);
    agreement1View = null;
    agreement2View.setOnClickListener(null);
    agreement2View = null;
    ((CompoundButton) agreementCheckView).setOnCheckedChangeListener(null);
    agreementCheckView = null;
    agreementBodyView.setOnClickListener(null);
    agreementBodyView = null;
  }
}
