/*
 * Runs the password sign-in screen. Two text watchers keep the clear icons, the error line and the
 * login button in step with the inputs. login() validates the input, sends the phone and password
 * through AccountRepository on an IO thread and, on a user result, posts "login_success" on
 * EventBus and closes. Two EventBus subscriptions opened in onCreate close the screen when any
 * screen posts that string, and copy CheckedState posts from the other login screens into the
 * checkbox. Every subscription and timer is held in a Disposable field and released in onDestroy.
 */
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.ViewModelProvider;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.account.bean.CheckedState;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.LoginViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Password login: phone number and password, POST v1/account/token, then the student info. On
 * success "login_success" is posted on EventBus, which also closes the screens that led here.
 * "Forgot password" opens ForgetPwdActivity; "log in by SMS" returns to the phone screen.
 */
public class LoginActivity extends LoginBaseActivity {

    /**
     * Clear icon of the phone field; its InputWatcher shows it while the field holds text.
     */
    ImageView deletePhone;
    ImageView mDelete;
    /**
     * Eye icon; onClickEye switches it between the closed and open drawable together with the
     * password visibility.
     */
    ImageView eyeSelect;
    TextView mLogin;
    TextView mForgetPwd;
    /**
     * Single error line: showError fills it, and any edit in either field hides it again.
     */
    TextView errorHint;
    /**
     * Agreement reminder shown when login is tapped with the box unchecked; it is hidden after 2
     * s, on checking the box, or on the login_weixin button.
     */
    TextView mLoginShowAgreement;
    CheckBox mLoginAgreementCheck;

    /**
     * The login request in flight, set in onSubscribe; it is disposed before a new attempt, so an
     * older request can no longer post or finish.
     */
    private Disposable loginDisposable;
    private Disposable loginSuccessDisposable;
    private Disposable agreementDisposable;
    /**
     * Pending 2 s timer that hides the agreement reminder.
     */
    private Disposable hideAgreementDisposable;

    /**
     * Carries the caller's checkbox state, which onCreate applies; e.g. start(ctx, true) opens
     * with the box ticked.
     */
    public static void start(Context context, boolean checked) {
        Intent starter = new Intent(context, LoginActivity.class);
        starter.putExtra(IntentKeys.EXTRA_AGREEMENT_CHECKED, checked);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_login;
    }

    @Override
    public LoginViewModel createViewModel() {
        return new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        observeLoginSuccess();
        observeAgreementState();
        // Starts masked with the closed-eye icon, which is the state onClickEye treats as hidden.
        mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eyeSelect.setImageResource(R.drawable.ic_eye_close);
        mPhone.addTextChangedListener(new InputWatcher(deletePhone));
        mPassword.addTextChangedListener(new InputWatcher(mDelete));
        // A missing extra means unchecked.
        mLoginAgreementCheck.setChecked(getIntent().getBooleanExtra(IntentKeys.EXTRA_AGREEMENT_CHECKED, false));
        // Sets the button for the initial field contents, because the watchers only run on later
        // edits.
        updateLoginEnabled();
    }

    @Override
    protected void onDestroy() {
        // Releases every subscription and the timer before the base teardown, so none of them
        // calls back into a destroyed screen.
        dispose(loginDisposable);
        dispose(loginSuccessDisposable);
        dispose(agreementDisposable);
        dispose(hideAgreementDisposable);
        super.onDestroy();
    }

    /**
     * Tolerates null, since a field stays null until its request, subscription or timer has been
     * created.
     */
    private static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    void viewClick(View view) {
        switch (view.getId()) {
            case R.id.delete_phone:
                mPhone.setText("");
                break;
            case R.id.delete:
                mPassword.setText("");
                break;
            case R.id.login:
                login();
                break;
            case R.id.forget_pwd:
                // Passes 2 and the current checkbox state, so the next screen starts with the same
                // box state.
                ForgetPwdActivity.start(this, 2, mLoginAgreementCheck.isChecked());
                break;
            case R.id.login_agreement_1:
                // Privacy agreement address from UpdatePrefs; when it is empty, a built-in address
                // is opened instead.
                String link = UpdatePrefs.getPrivacyAgreementUrl(this);
                BaseWebActivity.start(this, TextUtils.isEmpty(link) ? "https://resources.example/agreement/privacy.html" : link, BaseWebActivity.USER_PRIVATE_AGREEMENT);
                break;
            case R.id.login_agreement_2:
                AgreementActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the password; the icon follows the new state.
     */
    void onClickEye() {
        // The password is visible exactly when the field uses the shared
        // HideReturnsTransformationMethod instance, so this identity check decides which state to
        // switch to.
        boolean shown = HideReturnsTransformationMethod.getInstance() == mPassword.getTransformationMethod();
        mPassword.setTransformationMethod(shown ? PasswordTransformationMethod.getInstance() : HideReturnsTransformationMethod.getInstance());
        eyeSelect.setImageResource(shown ? R.drawable.ic_eye_close : R.drawable.ic_eye_open);
        // Puts the cursor back at the end of the text after the switch.
        mPassword.setSelection(mPassword.getText().length());
    }

    /**
     * Every change is posted as CheckedState so the other login screens keep the same state.
     */
    void onCheckedChanged(AppCompatCheckBox checkBox, boolean checked) {
        // This screen receives its own post too; observeAgreementState ignores it because the box
        // already matches.
        EventBus.getInstance().post(new CheckedState(checked));
        // Only checking hides the reminder; unchecking leaves it as it is.
        if (checked) {
            mLoginShowAgreement.setVisibility(View.INVISIBLE);
        }
    }

    void onClickLogin(View view) {
        switch (view.getId()) {
            case R.id.login_weixin:
                mLoginShowAgreement.setVisibility(View.INVISIBLE);
                getViewModel().showAgreementDialog(this);
                break;
            case R.id.login_phone:
                // The phone (SMS) screen started this one and is still below it.
                finish();
                break;
            default:
                break;
        }
    }

    void onClickCheck() {
        mLoginAgreementCheck.setChecked(!mLoginAgreementCheck.isChecked());
    }

    /**
     * Enabled only when both trimmed fields are non-empty; e.g. a password of three spaces trims
     * to "" and keeps the button disabled.
     */
    private void updateLoginEnabled() {
        mLogin.setEnabled(getPhoneText().length() > 0 && getPasswordText().length() > 0);
    }

    private void showError(String message) {
        errorHint.setVisibility(View.VISIBLE);
        errorHint.setText(message);
    }

    /**
     * Checks the phone, the password and the agreement box in that order and shows the first
     * failure; only then sends the login.
     */
    private void login() {
        // Both values come back trimmed, so whitespace-only input counts as empty.
        String phone = getPhoneText();
        String password = getPasswordText();
        if (TextUtils.isEmpty(phone)) {
            showError(getString(R.string.error_phone_field_required));
            return;
        }
        // Text that is present but rejected by StringUtils.isPhoneNumber gets the invalid-phone
        // message instead of the required one.
        if (!StringUtils.isPhoneNumber(phone)) {
            showError(getString(R.string.error_invalid_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showError(getString(R.string.error_invalid_pwd));
            return;
        }
        // With the box unchecked, the reminder shows for 2 s instead of an error line, and nothing
        // is sent.
        if (!mLoginAgreementCheck.isChecked()) {
            mLoginShowAgreement.setVisibility(View.VISIBLE);
            hideAgreementDelayed();
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        LoadingDialog.show(this, R.string.progress_msg);
        // Cancels any earlier login still running, so its result can no longer post or finish.
        dispose(loginDisposable);
        // The repository call runs on the IO scheduler and its callbacks on the main thread, where
        // they may touch views.
        new AccountRepository().loginByPassword(phone, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Keeps the handle so that onDestroy or the next login() can cancel this
                        // request.
                        loginDisposable = d;
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        LoadingDialog.dismiss();
                        // Posts to every listening login screen, this one included. This screen
                        // finishes here directly, so its own observer then sees isFinishing() true
                        // and skips a second finish().
                        EventBus.getInstance().post("login_success");
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onServerError(int statusCode, @NonNull ErrorResponse errorResponse) {
                        // Shows the server's message when isShow is set, otherwise a generic text
                        // that carries errorResponse.error.
                        showError(errorResponse.isShow ? errorResponse.msg
                                : getString(R.string.error_not_show_detail, errorResponse.error));
                    }
                });
    }

    /**
     * Restarts the hide timer; e.g. taps at 0 s and 1.5 s hide the reminder at 3.5 s, because
     * disposing the first timer stops it from hiding the reminder at 2 s.
     */
    private void hideAgreementDelayed() {
        dispose(hideAgreementDisposable);
        hideAgreementDisposable = Observable.timer(2000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mLoginShowAgreement != null) {
                        mLoginShowAgreement.setVisibility(View.INVISIBLE);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Closes this screen when any screen posts "login_success"; other String posts are ignored.
     */
    private void observeLoginSuccess() {
        loginSuccessDisposable = EventBus.getInstance().toObservable(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (TextUtils.equals("login_success", s) && !isFinishing()) {
                        finish();
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Copies CheckedState posts into the checkbox. setChecked runs only when the state differs, so
     * a post that already matches, such as this screen's own, causes no further change.
     */
    private void observeAgreementState() {
        agreementDisposable = EventBus.getInstance().toObservable(CheckedState.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state != null && mLoginAgreementCheck != null && mLoginAgreementCheck.isChecked() != state.checked) {
                        mLoginAgreementCheck.setChecked(state.checked);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Shows the field's clear icon while it holds text, hides the error and re-evaluates the login
     * button.
     */
    private class InputWatcher implements TextWatcher {
        /**
         * Clear icon of the watched field; when it is null, only the error line and the button are
         * updated.
         */
        private final View clearIcon;

        InputWatcher(View clearIcon) {
            this.clearIcon = clearIcon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (clearIcon != null) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            if (errorHint != null) {
                errorHint.setVisibility(View.GONE);
            }
            if (mLogin != null) {
                updateLoginEnabled();
            }
        }
    }
}
