/*
 * Lets the user change their password. It shows the masked account phone and takes an old and a
 * new password in two masked fields, then checks both locally. When both pass, it sends them
 * through the view model's resetPassword, and the observed result string decides which hint to
 * show or whether to close. The screen shares three hint views: mHintView is the default title,
 * while resetPwdOldErrorHint and resetPwdErrorHint hold errors for the old and new field. The
 * text, focus and clear-button handlers each hide the matching error, restore mHintView and
 * recompute whether submit is enabled, so an error lasts only until the user touches that field
 * again.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.viewmodel.PasswordViewModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.widget.LoadingDialog;

import java.util.regex.Pattern;

public class PasswordUpdateActivity extends BaseViewModelActivity<PasswordViewModel> {

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.eye_select)
    ImageView eyeSelect;

    @BindView(R.id.reset_pwd_error_hint)
    TextView resetPwdErrorHint;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.et_pwd_new)
    EditText etPwdNew;

    @BindView(R.id.eye_select_new)
    ImageView eyeSelectNew;

    @BindView(R.id.delete_new)
    ImageView deleteNew;

    @BindView(R.id.reset_pwd_old_error_hint)
    TextView resetPwdOldErrorHint;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @BindView(R.id.reset_pwd_phone)
    TextView mPhoneNumberTv;

    @BindView(R.id.reset_pwd_title)
    TextView mHintView;

    /**
     * Opens this screen with a plain intent carrying no extras; everything it shows comes from
     * UserCache and the view model.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PasswordUpdateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound view fields are used right after this call, so they must already be set when
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.modify_pwd));
        // Both fields start masked with the closed-eye icon, which is the state the eye handlers
        // toggle from.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 密码隐藏
        eyeSelect.setImageResource(R.drawable.ic_eye_close);

        etPwdNew.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 密码隐藏
        eyeSelectNew.setImageResource(R.drawable.ic_eye_close);

        // The cached account value is displayed only after it passes through the view model's
        // maskPhone.
        String accountPhone = UserCache.getAccountAccount();
        String maskPhone = getViewModel().maskPhone(accountPhone);
        mPhoneNumberTv.setText(getString(R.string.login_phone_number, maskPhone));

        etPwd.setFocusable(true);
        etPwd.setFocusableInTouchMode(true);
        etPwd.requestFocus();
    }

    /**
     * One handler serves the submit button and both clear buttons, told apart by view id;
     * setText("") also fires that field's text watcher, which hides the clear button and disables
     * submit.
     */
    @OnClick({R.id.tv_submit, R.id.delete, R.id.delete_new})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submitPasswordUpdate();
                break;
            case R.id.delete:
                etPwd.setText("");
                resetPwdOldErrorHint.setVisibility(View.GONE);
                mHintView.setVisibility(View.VISIBLE);
                break;
            case R.id.delete_new:
                etPwdNew.setText("");
                resetPwdErrorHint.setVisibility(View.GONE);
                mHintView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The old password is checked first and the new one second, so at most one error hint shows
     * and the request is sent only when both pass; for old "abc123" and new "abcdef", the first
     * check passes and the second fails because the new value has no digit.
     */
    private void submitPasswordUpdate() {
        String pwdOld = etPwd.getText().toString().trim();
        String pwdNew = etPwdNew.getText().toString().trim();

        // Values are trimmed before the 6 to 14 length bounds are applied, so surrounding spaces
        // don't count; "a1b2c" (5 chars) fails and "abc12345678901" (14) passes.
        if (TextUtils.isEmpty(pwdOld) || !isValidPassword(pwdOld) || pwdOld.length() < 6 || pwdOld.length() > 14) {
            resetPwdErrorHint.setVisibility(View.GONE);
            resetPwdOldErrorHint.setText(getString(R.string.error_invalid_pwd_2));
            resetPwdOldErrorHint.setVisibility(View.VISIBLE);
            mHintView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(pwdNew) || !isValidPassword(pwdNew) || pwdNew.length() < 6 || pwdNew.length() > 14) {
            resetPwdErrorHint.setText(getString(R.string.error_invalid_pwd_2));
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdOldErrorHint.setVisibility(View.GONE);
            mHintView.setVisibility(View.GONE);
        } else {
            // The loading dialog stays up until the observer's callback, which dismisses it first
            // on every outcome.
            LoadingDialog.show(this, R.string.progress_msg);
            // Each submit that passes the checks attaches a new observer tied to this activity's
            // lifecycle.
            getViewModel().resetPassword(pwdOld, pwdNew).observe(this, new Observer<String>() {
                @Override
                public void onChanged(String result) {
                    LoadingDialog.dismiss();
                    // An empty or null result is shown as a network-unavailable message under the
                    // new-password field.
                    if (TextUtils.isEmpty(result)) {
                        mHintView.setVisibility(View.GONE);
                        resetPwdOldErrorHint.setVisibility(View.GONE);
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_network_not_available_2);
                    } else if (TextUtils.equals(result, "true")) {
                        ToastUtils.show(PasswordUpdateActivity.this, getString(R.string.setting_pwd_success));
                        finish();
                    } else {
                        mHintView.setVisibility(View.GONE);
                        // The result x350003 is reported under the old-password field with the
                        // setting_pwd_error text; any other non-empty result string is shown as-is
                        // under the new-password field.
                        if (TextUtils.equals("x350003", result)) {
                            resetPwdOldErrorHint.setVisibility(View.VISIBLE);
                            resetPwdOldErrorHint.setText(getString(R.string.setting_pwd_error));
                            resetPwdErrorHint.setVisibility(View.GONE);
                        } else {
                            resetPwdOldErrorHint.setVisibility(View.GONE);
                            resetPwdErrorHint.setVisibility(View.VISIBLE);
                            resetPwdErrorHint.setText(result);
                        }
                    }
                }
            });
        }
    }

    /**
     * Matches only strings made of ASCII letters and digits that contain at least one of each:
     * "abc123" passes, while "abcdef", "123456" and "abc_12" fail. Length is not checked here, and
     * an empty string fails because the class needs at least one character.
     */
    protected boolean isValidPassword(String password) {
        return Pattern.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$", password);
    }

    @Override
    public PasswordViewModel createViewModel() {
        // A ViewModelProvider scoped to this activity hands back the same PasswordViewModel
        // instance across configuration changes.
        return new ViewModelProvider(this).get(PasswordViewModel.class);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_update_pwd;
    }

    /**
     * Enables submit only when both trimmed fields are non-empty, so whitespace-only input keeps
     * it disabled; full rule checks are left to submitPasswordUpdate, and any exception is only
     * logged.
     */
    private void refreshSubmitState() {
        try {
            String string = etPwd.getText().toString().trim();
            String stringNew = etPwdNew.getText().toString().trim();
            if (string.length() > 0 && stringNew.length() > 0) {
                tvSubmit.setEnabled(true);
            } else {
                tvSubmit.setEnabled(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after every edit of the old-password field, including programmatic clears, so its clear
     * button is visible only while the field has text.
     */
    @OnTextChanged(value=R.id.et_pwd,callback=OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        resetPwdOldErrorHint.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        refreshSubmitState();
    }

    /**
     * Runs on both gaining and losing focus, since hasFocus is not read.
     */
    @OnFocusChange(R.id.et_pwd)
    public void onFocusChange(View v, boolean hasFocus) {
        resetPwdOldErrorHint.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        refreshSubmitState();
    }

    /**
     * Mirrors afterTextChanged for the new-password field, touching only its own clear button and
     * error hint.
     */
    @OnTextChanged(value=R.id.et_pwd_new,callback=OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChangedNew(Editable s) {
        if (s.length() > 0) {
            deleteNew.setVisibility(View.VISIBLE);
        } else {
            deleteNew.setVisibility(View.GONE);
        }
        resetPwdErrorHint.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        refreshSubmitState();
    }

    @OnFocusChange(R.id.et_pwd_new)
    public void onFocusChangeNew(View v, boolean hasFocus) {
        resetPwdErrorHint.setVisibility(View.GONE);
        mHintView.setVisibility(View.VISIBLE);
        refreshSubmitState();
    }

    /**
     * Compares against the shared HideReturnsTransformationMethod instance: if it is current, the
     * field goes back to masked, otherwise it is revealed. The icon is picked after the swap, so
     * it reflects the new state.
     */
    @OnClick(R.id.eye_select)
    public void onClickEye() {
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance() == etPwd.getTransformationMethod() ?
                PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance()); // 密码显示或隐藏
        eyeSelect.setImageResource(HideReturnsTransformationMethod.getInstance() == etPwd.getTransformationMethod() ?
                R.drawable.ic_eye_open : R.drawable.ic_eye_close);
        // Puts the cursor back at the end of the text after the transformation is swapped.
        etPwd.setSelection(etPwd.getText().length());
    }

    /**
     * Same toggle as onClickEye, applied to the new-password field and its own icon.
     */
    @OnClick(R.id.eye_select_new)
    public void onClickEyeNew() {
        etPwdNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance() == etPwdNew.getTransformationMethod() ?
                PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance()); // 密码显示或隐藏
        eyeSelectNew.setImageResource(HideReturnsTransformationMethod.getInstance() == etPwdNew.getTransformationMethod() ?
                R.drawable.ic_eye_open : R.drawable.ic_eye_close);
        etPwdNew.setSelection(etPwdNew.getText().length());
    }
}
