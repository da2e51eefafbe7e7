package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.PasswordViewModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.widget.LoadingDialog;

import java.util.regex.Pattern;

/**
 * Last step of "forgot password": the phone was verified by SMS on ForgetPwdActivity; the new
 * password is sent with POST v1/account/forget/password, which also logs the user in. Success
 * posts "login_success", which closes the login screens behind it.
 */
public class ForgetSetPwdActivity extends BaseViewModelActivity<PasswordViewModel> {

    private EditText etPwd;
    private ImageView delete;
    private ImageView eyeSelect;
    private TextView tvSubmit;
    private TextView errorHint;
    private TextView pwdTitle;

    private String phone;

    public static void start(Context context, String phone, int codeType) {
        Intent starter = new Intent(context, ForgetSetPwdActivity.class);
        starter.putExtra(IntentKeys.KEY_PHONE, phone);
        starter.putExtra(IntentKeys.KEY_CODE_TYPE, codeType);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_setting_pwd;
    }

    @Override
    public PasswordViewModel createViewModel() {
        return new ViewModelProvider(this).get(PasswordViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_pwd_1));
        phone = getIntent().getStringExtra(IntentKeys.KEY_PHONE);

        etPwd = findViewById(R.id.et_pwd);
        delete = findViewById(R.id.delete);
        eyeSelect = findViewById(R.id.eye_select);
        tvSubmit = findViewById(R.id.tv_submit);
        errorHint = findViewById(R.id.reset_pwd_error_hint);
        pwdTitle = findViewById(R.id.reset_pwd_title);

        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeSelect.setImageResource(R.drawable.ic_eye_close);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                delete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                pwdTitle.setTextColor(getResources().getColor(R.color.color_666666));
                errorHint.setVisibility(View.GONE);
                tvSubmit.setEnabled(s.toString().trim().length() > 0);
            }
        });
        tvSubmit.setEnabled(false);
        delete.setOnClickListener(v -> etPwd.setText(""));
        eyeSelect.setOnClickListener(v -> toggleEye());
        tvSubmit.setOnClickListener(v -> submitPassword());
    }

    private void toggleEye() {
        boolean shown = HideReturnsTransformationMethod.getInstance() == etPwd.getTransformationMethod();
        etPwd.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        eyeSelect.setImageResource(shown ? R.drawable.ic_eye_close : R.drawable.ic_eye_open);
        etPwd.setSelection(etPwd.getText().length());
    }

    /**
     * Same rule as PasswordSettingActivity: 6 to 14 ASCII letters and digits, at least one of
     * each.
     */
    protected boolean isValidPassword(String password) {
        return password.length() >= 6 && password.length() <= 14
                && Pattern.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$", password);
    }

    private void submitPassword() {
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd) || !isValidPassword(pwd)) {
            pwdTitle.setTextColor(getResources().getColor(R.color.color_ff0000));
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(R.string.error_invalid_pwd);
            return;
        }
        LoadingDialog.show(this, R.string.progress_msg);
        getViewModel().loginWithPassword(phone, pwd).observe(this, new Observer<UserInfo>() {
            @Override
            public void onChanged(UserInfo userInfo) {
                LoadingDialog.dismiss();
                if (userInfo != null && userInfo.exception == null) {
                    ToastUtils.show(ForgetSetPwdActivity.this, getString(R.string.setting_pwd_success));
                    EventBus.getInstance().post("login_success");
                    finish();
                } else {
                    errorHint.setVisibility(View.VISIBLE);
                    errorHint.setText(R.string.account_reset_pwd_error);
                }
            }
        });
    }
}
