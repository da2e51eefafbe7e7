/*
 * Screen for setting a password for the account named in its start intent. Typing in the field or
 * moving focus clears the error state, and submit is enabled whenever the trimmed text is
 * non-empty. The format rule is checked only on submit: 6 to 14 letters and digits, with at least
 * one of each. A failure turns the title red and shakes it. A valid password goes to
 * PasswordViewModel.setPassword, and the observed reply decides the outcome: empty shows a network
 * error, "true" shows a toast and closes the screen, and any other text is shown as the error.
 * Both back routes go through a dialog whose cancel posts "set_pwd_cancel" and closes the screen.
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

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.PasswordViewModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.util.ViewAnimator;
import cn.elrotia.vocation.widget.CustomDialog;
import cn.elrotia.vocation.widget.LoadingDialog;

import java.util.regex.Pattern;

public class PasswordSettingActivity extends BaseViewModelActivity<PasswordViewModel> {

    /**
     * Account and source travel as intent extras and are read back in onCreate.
     */
    public static void start(Context context, String account,String source) {
        Intent starter = new Intent(context, PasswordSettingActivity.class);
        starter.putExtra(IntentKeys.EXTRA_SOURCE, source);
        starter.putExtra(IntentKeys.EXTRA_ACCOUNT, account);
        context.startActivity(starter);
    }

    @BindView(R.id.et_pwd)
    EditText etPwd;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.eye_select)
    ImageView eyeSelect;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @BindView(R.id.reset_pwd_error_hint)
    TextView resetPwdErrorHint;
    @BindView(R.id.reset_pwd_title)
    TextView resetPwdTitle;

    private String account;

    private String source;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_setting_pwd;
    }

    @OnClick(R.id.eye_select)
    public void onClickEye(){
        // If the field currently shows plain text, it switches to masked; otherwise it switches to
        // plain.
        etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance() == etPwd.getTransformationMethod()
                ?  PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
        // The icon follows the new state: an open eye means plain text is showing.
        eyeSelect.setImageResource(HideReturnsTransformationMethod.getInstance() == etPwd.getTransformationMethod()
                ?  R.drawable.ic_eye_open
                : R.drawable.ic_eye_close);
        // Puts the cursor back at the end of the text after the transformation is swapped.
        etPwd.setSelection(etPwd.getText().length());
    }


    @OnTextChanged(value = R.id.et_pwd,callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable){
        // The delete button appears only while the field holds text.
        if(editable.length()>0){
            delete.setVisibility(View.VISIBLE);
        }else{
            delete.setVisibility(View.GONE);
        }
        // Any edit resets the title color and hides the error left by the previous submit.
        resetPwdTitle.setTextColor(getResources().getColor(R.color.color_666666));
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitEnabled();
    }



    /**
     * Runs on both gaining and losing focus.
     */
    @OnFocusChange(R.id.et_pwd)
    public void onFocusChange(View v, boolean hasFocus){
        resetPwdErrorHint.setVisibility(View.GONE);
        resetPwdTitle.setTextColor(getResources().getColor(R.color.color_666666));
        updateSubmitEnabled();
    }

    @OnClick({R.id.delete,R.id.tv_submit})
    public void onClickView(View view){
        switch (view.getId()) {
            case R.id.delete: {
                // Clearing the text also fires afterTextChanged, which hides delete and disables
                // submit.
                etPwd.setText("");
                resetPwdTitle.setTextColor(getResources().getColor(R.color.color_666666));
                resetPwdErrorHint.setVisibility(View.GONE);
                break;
            }

            case R.id.tv_submit:{
                submitPassword();
                break;
            }
        }

    }

    /**
     * Uses the trimmed text, so input of only spaces, such as "   ", disables submit. Exceptions
     * are only printed.
     */
    private void updateSubmitEnabled(){
        try{
            String pwd = etPwd.getText().toString().trim();

            if (pwd.length() <= 0) {
                tvSubmit.setEnabled(false);
            } else {
                tvSubmit.setEnabled(true);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void submitPassword() {
        String pwd = etPwd.getText().toString().trim();
        // A password fails if it breaks any rule. "abc123" passes with six characters, a letter
        // and a digit. "abcdef" fails because it has no digit. The 15-character "a1b2c3d4e5f6g7h"
        // fails on length.
        if (TextUtils.isEmpty(pwd) || !isValidPassword(pwd) || pwd.length() <6 || pwd.length() >14) {

            resetPwdTitle.setTextColor(getResources().getColor(R.color.color_ff0000));
            ViewAnimator.shake(resetPwdTitle,0.9f,1.1f,5.0f,200L);
            return;
        }
        // The loading dialog stays up until the observer receives a reply.
        LoadingDialog.show(this, R.string.progress_msg);

        // The returned LiveData is observed with this activity as the lifecycle owner.
        getViewModel().setPassword(pwd)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        LoadingDialog.dismiss();
                        // A null or empty reply is treated as a network failure.
                        if(TextUtils.isEmpty(s)){
                            resetPwdErrorHint.setVisibility(View.VISIBLE);
                            resetPwdErrorHint.setText(R.string.error_network_not_available_2);
                            return;
                        }
                        // Only the exact reply "true" counts as success. Any other text is shown
                        // to the user as the error message.
                        if(TextUtils.equals(s,"true")){
                            ToastUtils.show(PasswordSettingActivity.this,getString(R.string.setting_pwd_success_1));
                            finish();
                        }else{
                            resetPwdErrorHint.setVisibility(View.VISIBLE);
                            resetPwdErrorHint.setText(s);
                        }

                    }
                });
    }
    protected boolean isValidPassword(String password) {
        // The lookaheads require at least one ASCII letter and one digit, and the body allows only
        // those characters. Length is checked separately in submitPassword.
        return Pattern.matches("^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$", password);
    }

    @OnClick({R.id.back_img, R.id.back_image})
    void onClickBack(){
        showBindDialog();
    }

    /**
     * System back opens the dialog instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        showBindDialog();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_pwd_1));
        account = getIntent().getStringExtra(IntentKeys.EXTRA_ACCOUNT);
        source = getIntent().getStringExtra(IntentKeys.EXTRA_SOURCE);
        // The field starts masked with a closed eye, which matches the state onClickEye toggles
        // from.
        etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeSelect.setImageResource(R.drawable.ic_eye_close);
        etPwd.setFocusable(true);
        etPwd.setFocusableInTouchMode(true);
        etPwd.requestFocus();
    }


    /**
     * Only the cancel button has a listener. It posts "set_pwd_cancel" on the event bus and then
     * finishes the screen.
     */
    public void showBindDialog() {
        CustomDialog dialog = new CustomDialog(9);
        dialog.setContent(getString(R.string.password_set_back));
        dialog.setRoundButton(true);
        dialog.setCancelable(false);
        dialog.setCancelText(getString(R.string.normal_cancel));
        dialog.setSubmitText(getString(R.string.common_continue));
        dialog.setCancelListener(new CustomDialog.CancelListener(){

            @Override
            public void cancel() {
                EventBus.getInstance().post("set_pwd_cancel");
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(), "mdf");
    }

    @Override
    public PasswordViewModel createViewModel() {
        // ViewModelProvider hands back the same PasswordViewModel for this activity across
        // configuration changes.
        return new ViewModelProvider(this).get(PasswordViewModel.class);
    }
}
