/*
 * Changes the account password from a form of three fields: old, new, and confirm. textChange runs
 * on every edit. It enables the submit view only when all three fields are filled, and shows each
 * field's title label while that field has text. A tap runs validateInputs and, if it passes,
 * sends the trimmed old and new passwords through AccountManager.updatePassword off the main
 * thread. On success it shows a toast and closes the screen; onCreate must have set accountModel
 * before any tap.
 */
package cn.elrotia.vocation.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.CommonSubscriber;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Pattern;

public class ModifyPwdActivity extends NavBaseActivity {

    @BindView(R.id.old_pwd_title)
    TextView mOldPwdTitle;
    @BindView(R.id.et_old_pwd)
    EditText mOldPwd;
    @BindView(R.id.new_pwd_title)
    TextView mNewPwdTitle;
    @BindView(R.id.et_new_pwd)
    EditText mNewPwd;
    @BindView(R.id.confirm_new_pwd_title)
    TextView mConfirmNewPwdTitle;
    @BindView(R.id.confirm_new_pwd)
    EditText mConfirmNewPwd;
    @BindView(R.id.modify_pwd)
    TextView mModifyPwd;

    private AccountManager accountModel;

    /**
     * Launches this screen with no extras.
     */
    public static void start(Context activity) {
        Intent intent = new Intent(activity, ModifyPwdActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Accepts only ASCII letters and digits with at least one of each, and sets no length limit.
     * For example, "abc123" passes, while "abcdef" (no digit) and "abc-123" (hyphen) fail; an
     * empty string fails because + needs at least one character.
     */
    protected boolean isPwdValid(String password) {
        String rePwd = "^(?=.*[a-zA-Z])(?=.*[0-9])[0-9a-zA-Z]+$";
        return Pattern.matches(rePwd, password);
    }

    /**
     * Checks in a fixed order and stops at the first problem, showing a toast and focusing the
     * field at fault: first the old password's format, then whether new and confirm match, then
     * the new password's format. A mismatch is therefore reported even when the new password is
     * also malformed. Every value is trimmed first, so surrounding spaces never count.
     */
    protected boolean validateInputs() {
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirmPwd = mConfirmNewPwd.getText().toString().trim();
        if (!isPwdValid(oldPwd)) {
            ToastUtils.show(this, R.string.error_invalid_pwd);
            mOldPwd.requestFocus();
            return false;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show(this, "确认密码与新密码不一致");
            mConfirmNewPwd.requestFocus();
            return false;
        }
        if (!isPwdValid(newPwd)) {
            ToastUtils.show(this, R.string.error_invalid_pwd);
            mNewPwd.requestFocus();
            return false;
        }

        return true;
    }

    @OnClick(R.id.modify_pwd)
    void modifyPwd() {

        if (!validateInputs()) {
            return;
        }
        // Read again with the same trimming validateInputs used, so the values sent are the ones
        // that were checked.
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        // The request runs on the IO scheduler and its callbacks on the main thread, where toasts
        // and finish() may touch the UI.
        accountModel.updatePassword(oldPwd, newPwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onServerError(int code, @NonNull ErrorResponse data) {
                        // Only this error code gets the old-password message. Every other failure
                        // goes to CommonSubscriber's default handling.
                        if ("x20002".equals(data.error)) {
                            ToastUtils.show(ModifyPwdActivity.this, R.string.old_pwd_error);
                        } else {
                            super.onServerError(code, data);
                        }
                    }

                    @Override
                    public void onNext(Object modifyPwdResult) {
                        // Success closes the screen; the result value itself is never read.
                        ToastUtils.show(ModifyPwdActivity.this, "密码修改成功");
                        finish();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("修改密码");
        // Must be set before any tap, since modifyPwd calls it without a null check.
        accountModel = AccountManager.getInstance();
    }

    @OnTextChanged(value = {R.id.confirm_new_pwd,
            R.id.et_new_pwd, R.id.et_old_pwd}, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void textChange() {
        // Runs on each edit of any of the three fields, so the button state follows the current
        // contents. Whitespace-only input counts as empty here.
        String oldPwd = mOldPwd.getText().toString().trim();
        String newPwd = mNewPwd.getText().toString().trim();
        String confirmPwd = mConfirmNewPwd.getText().toString().trim();
        mModifyPwd.setEnabled(!TextUtils.isEmpty(oldPwd)
                && !TextUtils.isEmpty(newPwd)
                && !TextUtils.isEmpty(confirmPwd));

        if (!TextUtils.isEmpty(oldPwd)) {
            mOldPwdTitle.setVisibility(View.VISIBLE);
        } else {
            mOldPwdTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(newPwd)) {
            mNewPwdTitle.setVisibility(View.VISIBLE);
        } else {
            mNewPwdTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(confirmPwd)) {
            mConfirmNewPwdTitle.setVisibility(View.VISIBLE);
        } else {
            mConfirmNewPwdTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.user_activity_modify_pwd;
    }
}
