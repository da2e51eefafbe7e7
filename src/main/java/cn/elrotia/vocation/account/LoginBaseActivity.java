/*
 * Shares the phone and password fields between login screens and reads them trimmed, returning ""
 * when a field is null.
 */
package cn.elrotia.vocation.account;

import android.text.TextUtils;
import android.widget.EditText;

import cn.elrotia.vocation.account.viewmodel.LoginViewModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;

/**
 * Base of the login screens that take a phone number and a password. It holds the two input
 * fields, which LoginBaseActivity_ViewBinding binds, and reads their trimmed text.
 */
public abstract class LoginBaseActivity extends BaseViewModelActivity<LoginViewModel> {

    /**
     * Phone input, bound by LoginBaseActivity_ViewBinding and set to null on unbind.
     */
    EditText mPhone;

    EditText mPassword;

    /**
     * The trimmed phone text, or "" once the views are unbound.
     */
    protected String getPhoneText() {
        return mPhone == null ? "" : mPhone.getText().toString().trim();
    }

    /**
     * The trimmed password text, or "" once the views are unbound.
     */
    protected String getPasswordText() {
        return mPassword == null ? "" : mPassword.getText().toString().trim();
    }

    /**
     * Also true for whitespace-only input, since the text is trimmed first.
     */
    protected boolean isPhoneEmpty() {
        return TextUtils.isEmpty(getPhoneText());
    }
}
