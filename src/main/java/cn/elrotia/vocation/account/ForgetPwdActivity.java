/*
 * Drives a phone-number password reset screen. The user enters a phone number, requests a
 * verification code and types it in. Once the agreement box is ticked, the code is submitted for
 * checking, and on success ForgetSetPwdActivity opens with the same phone and code type. Code
 * requests and verification go through GetCodeViewModel as LiveData tied to this activity's
 * lifecycle, and a one-second Rx interval throttles repeat requests. The agreement tick is shared
 * over EventBus as CheckedState, a "login_success" String event closes the screen, and every Rx
 * subscription is kept in a Disposable field and released in onDestroy.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.CheckedState;
import cn.elrotia.vocation.account.bean.CodeResult;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.GetCodeViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.updater.util.UpdatePrefs;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ForgetPwdActivity extends BaseViewModelActivity<GetCodeViewModel> {


    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_code)
    TextView tvCode;
    /**
     * Non-null exactly while a countdown is running; requestCode uses it as a busy flag and
     * resetCodeButton clears it.
     */
    private Disposable countdownDisposable;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.reset_pwd_error_hint)
    TextView resetPwdErrorHint;
    @BindView(R.id.delete_phone)
    ImageView deletePhone;
    @BindView(R.id.login_show_agreement)
    TextView mLoginShowAgreement;
    @BindView(R.id.login_agreement_check)
    CheckBox mLoginAgreementCheck;

    private Disposable loginSuccessDisposable;
    private Disposable hideHintDisposable;
    private Disposable agreementDisposable;
    /**
     * Mirrors the checkbox; set from the launching intent and updated in onCheckedChanged.
     */
    private boolean agreementChecked;
    /**
     * Code type from the launching intent, defaulting to 2 when absent; used for both requesting
     * and verifying the code and passed on to the next screen.
     */
    private int codeType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeType = getIntent().getIntExtra(IntentKeys.KEY_CODE_TYPE, 2);

        agreementChecked = getIntent().getBooleanExtra(IntentKeys.KEY_AGREEMENT_CHECKED, false);

        observeLoginSuccess();

        // Setting the box fires onCheckedChanged only when the value differs from its current
        // state, which then posts that value on EventBus.
        mLoginAgreementCheck.setChecked(agreementChecked);
        observeAgreementChecked();

    }


    @Override
    public GetCodeViewModel createViewModel() {
        // ViewModelProvider scoped to this activity returns the same GetCodeViewModel across
        // configuration changes.
        return new ViewModelProvider(this).get(GetCodeViewModel.class);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_forget_get_code;
    }


    @Override
    protected void onDestroy() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        super.onDestroy();
        if (loginSuccessDisposable != null) {
            loginSuccessDisposable.dispose();
        }

        if (hideHintDisposable != null) {
            hideHintDisposable.dispose();
        }

        if (agreementDisposable != null) {
            agreementDisposable.dispose();
        }
    }

    /**
     * Validates the phone, starts the 60-second lock, then asks the view model for a code of the
     * given type. An empty or malformed number stops before any request and shows its message in
     * the shared error hint.
     */
    protected void requestCode(int type) {
        String phone = etPhone.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_phone_field_required));
            return;
        }

        if (!StringUtils.isPhoneNumber(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_invalid_phone));
            return;
        }

        // A running countdown means a code was just requested, so extra taps are ignored until it
        // ends or a failure resets it.
        if (countdownDisposable != null) {
            return;
        }
        // The countdown starts before the request, and onSubscribe sets countdownDisposable
        // synchronously, so a second tap while the request is in flight is already blocked.
        startCountdown();
        LoadingDialog.show(this, R.string.progress_msg);
        getViewModel().requestCode(type, phone).observe(this, new androidx.lifecycle.Observer<CodeResult>() {
            @Override
            public void onChanged(CodeResult codeResult) {
                if (codeResult == null) {
                    return;
                }

                // On success the button stays disabled and the countdown keeps running until it
                // reaches zero.
                if (codeResult.status == 200) {
                    LoadingDialog.dismiss();


                    if (tvCode != null) {
                        tvCode.setEnabled(false);
                        tvCode.setTextColor(getResources().getColor(R.color.gray_800));
                    }


                    ToastUtils.show(getApplicationContext(), getString(R.string.account_send_code));
                } else {
                    // On failure the countdown is cancelled and the button re-enabled so the user
                    // can retry at once.
                    resetCodeButton();
                    LoadingDialog.dismiss();

                    // Server error keys are checked first, then the error code, then a network
                    // message when neither is set; for example errorString "error.phone_not_exist"
                    // shows the unregistered-phone text.
                    if ("error.phone_exist".equals(codeResult.errorString)) {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_phone_registed);
                    } else if ("error.phone_not_exist".equals(codeResult.errorString)) {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_phone_unregisted);
                    } else if (codeResult.error != null) {
                        LoadingDialog.dismiss();
                        // These two error codes also show the unregistered-phone text; any other
                        // code shows the server's errorString as it is.
                        if ("x40000".equals(codeResult.error) || "x20000".equals(codeResult.error)) {
                            resetPwdErrorHint.setVisibility(View.VISIBLE);
                            resetPwdErrorHint.setText(R.string.error_phone_unregisted);
                        } else {
                            resetPwdErrorHint.setVisibility(View.VISIBLE);
                            resetPwdErrorHint.setText(codeResult.errorString);
                        }

                    } else {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_network_not_available_2);
                    }
                }
            }
        });


    }


    // 60-second countdown on the code button before a new code can be requested
    private void startCountdown() {
        // Clears any earlier countdown and its Disposable before a new one is subscribed.
        resetCodeButton();
        // interval(0, 1s) emits 0 at once, then 1, 2 and so on, delivered on the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                countdownDisposable = disposable;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // Worked through: tick 0 shows 60s, tick 59 shows 1s, and tick 60 gives 0, which
                // resets the button and disposes the stream, so the interval ends there.
                int second = (int) (60 - aLong);

                if (second <= 0) {
                    resetCodeButton();
                    return;
                }

                if (tvCode != null) {
                    tvCode.setEnabled(false);
                    tvCode.setTextColor(getResources().getColor(R.color.gray_800));
                    tvCode.setText(second + "s");
                }


            }

            // An error or completion also restores the button, so it does not stay locked.
            @Override
            public void onError(@NonNull Throwable e) {
                resetCodeButton();
            }

            @Override
            public void onComplete() {
                resetCodeButton();
            }
        });


    }

    /**
     * Restores the send-code label, colour and enabled state and cancels the countdown; called on
     * natural expiry, on request failure and before each new countdown.
     */
    private void resetCodeButton() {
        if (tvCode != null) {
            tvCode.setEnabled(true);
            tvCode.setTextColor(getResources().getColor(R.color.color_d43f59));
            tvCode.setText(R.string.account_send_code_5);
        }

        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }


    /**
     * Checks the code, then that a phone is present, then its format, showing only the first
     * failure. With all valid, verification runs only if the agreement box is ticked; otherwise
     * the agreement hint shows for two seconds.
     */
    private void submitForm() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(code)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.hint_code));
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_phone_field_required));
            return;
        }

        if (!StringUtils.isPhoneNumber(phone)) {
            resetPwdErrorHint.setVisibility(View.VISIBLE);
            resetPwdErrorHint.setText(getString(R.string.error_invalid_phone));
            return;
        }
        if (mLoginAgreementCheck.isChecked()) {

            mLoginShowAgreement.setVisibility(View.INVISIBLE);
            LoadingDialog.show(this, R.string.progress_msg);
            getViewModel().verifyCode(code, phone, codeType).observe(this, new androidx.lifecycle.Observer<CodeResult>() {

                @Override
                public void onChanged(CodeResult codeResult) {

                    LoadingDialog.dismiss();
                    if (codeResult != null) {
                        if (codeResult.status == 200) {
                            // The phone is read again from the field when the response arrives,
                            // not taken from the value that was sent.
                            String phone = etPhone.getText().toString().trim();
                            ForgetSetPwdActivity.start(ForgetPwdActivity.this, phone, codeType);
                        } else {
                            // Server text is preferred; an empty one, or a null result, falls back
                            // to the generic no-match message.
                            if (!TextUtils.isEmpty(codeResult.errorString)) {
                                resetPwdErrorHint.setVisibility(View.VISIBLE);
                                resetPwdErrorHint.setText(codeResult.errorString);
                            } else {
                                resetPwdErrorHint.setVisibility(View.VISIBLE);
                                resetPwdErrorHint.setText(getString(R.string.error_code_no_match));
                            }
                        }

                    } else {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(getString(R.string.error_code_no_match));
                    }

                }
            });


        } else {
            mLoginShowAgreement.setVisibility(View.VISIBLE);
            hideAgreementHintLater();
        }

    }

    /**
     * Disposing the previous timer restarts the two-second window, so repeated taps keep the hint
     * visible for two seconds after the last one.
     */
    private void hideAgreementHintLater() {
        if (hideHintDisposable != null) {
            hideHintDisposable.dispose();
        }

        // The timer is created on an io scheduler and delivered on the main thread, where the view
        // may be touched.
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                hideHintDisposable = d;
            }

            @Override
            public void onNext(Long aLong) {
                if (mLoginShowAgreement != null) {
                    mLoginShowAgreement.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    @OnTextChanged(value = R.id.et_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterCodeTextChanged(Editable editable) {
        // Any edit hides the last error and re-evaluates the submit button.
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitButton();

    }

    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterPhoneTextChanged(Editable editable) {

        // The clear icon shows only while the phone field has text.
        if (editable.length() > 0) {
            deletePhone.setVisibility(View.VISIBLE);
        } else {
            deletePhone.setVisibility(View.GONE);
        }
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitButton();
    }


    /**
     * Enables submit when the trimmed code is non-empty and the trimmed phone has at least 11
     * characters; a 10-character phone keeps it disabled even with a code. The phone format is
     * checked only on submit.
     */
    private void updateSubmitButton() {
        try {
            String code = etCode.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();
            if (code.length() > 0 && phone.length() >= 11) {
                tvSubmit.setEnabled(true);
            } else {
                tvSubmit.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick({R.id.tv_submit, R.id.delete_phone, R.id.tv_code})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_code:
                // Requests with the same code type that verifyCode later uses.
                requestCode(codeType);
                break;

            case R.id.tv_submit:
                submitForm();
                break;
            case R.id.delete_phone:
                // Clearing the text triggers afterPhoneTextChanged, which hides this icon and
                // disables submit.
                etPhone.setText("");
                resetPwdErrorHint.setVisibility(View.GONE);
                break;

        }
    }

    @OnCheckedChanged(R.id.login_agreement_check)
    public void onCheckedChanged(AppCompatCheckBox minifyBox, boolean isChecked) {
        // Posts the new state so screens listening for CheckedState follow it. If it reaches this
        // activity's own subscription, setChecked with an unchanged value does not fire this
        // method again, so no loop forms.
        agreementChecked = isChecked;
        EventBus.getInstance().post(new CheckedState(agreementChecked));
        if (isChecked) {
            mLoginShowAgreement.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * The first link opens the privacy agreement URL from update preferences, or a built-in
     * address when none is stored; the second opens AgreementActivity.
     */
    @OnClick({R.id.login_agreement_1, R.id.login_agreement_2})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_agreement_1:
                String privacyAgreementUrl = UpdatePrefs.getPrivacyAgreementUrl(this);
                BaseWebActivity.start(this, TextUtils.isEmpty(privacyAgreementUrl) ? "https://resource.example/user-agreement/privacy-agreement.html" : privacyAgreementUrl, BaseWebActivity.USER_PRIVATE_AGREEMENT);
                break;
            case R.id.login_agreement_2:
                AgreementActivity.start(this);
                break;
        }
    }

    /**
     * Toggles the checkbox when its surrounding body is tapped; ticking also hides the agreement
     * hint, while unticking leaves the hint as it was.
     */
    @OnClick(R.id.login_agreement_check_body)
    public void onClickCheck() {
        if (mLoginAgreementCheck.isChecked()) {
            mLoginAgreementCheck.setChecked(false);
        } else {
            mLoginAgreementCheck.setChecked(true);
            mLoginShowAgreement.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Finishes this screen when a "login_success" String is posted on EventBus, ignoring other
     * strings; the isFinishing check avoids a second finish call.
     */
    private void observeLoginSuccess() {
        if (loginSuccessDisposable != null) {
            loginSuccessDisposable.dispose();
        }

        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginSuccessDisposable = d;
                    }

                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals("login_success", s)) {
                            if (!isFinishing()) {
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Keeps the checkbox in step with CheckedState events posted by any screen; a ticked state
     * also hides the agreement hint, an unticked one only clears the box.
     */
    private void observeAgreementChecked() {
        if (agreementDisposable != null) {
            agreementDisposable.dispose();
        }

        EventBus.getInstance().toObservable(CheckedState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CheckedState>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        agreementDisposable = d;
                    }

                    @Override
                    public void onNext(CheckedState checkedState) {
                        if (checkedState != null && mLoginAgreementCheck != null) {

                            // Store channel check: the agreement state is not synced for the tengxunStore channel
                            if (!TextUtils.equals("huaweiStore", "tengxunStore")) {
                                if (checkedState.checked) {
                                    mLoginAgreementCheck.setChecked(true);
                                    mLoginShowAgreement.setVisibility(View.INVISIBLE);
                                } else {
                                    mLoginAgreementCheck.setChecked(false);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Launches the screen with the code type that both code requests and verification will use,
     * plus the agreement state to show first.
     */
    public static void start(Context context, int codeType, boolean isAgreementChecked) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra(IntentKeys.KEY_CODE_TYPE, codeType);
        if (!TextUtils.equals("huaweiStore", "tengxunStore")) {
            intent.putExtra(IntentKeys.KEY_AGREEMENT_CHECKED, isAgreementChecked);
        }
        context.startActivity(intent);
    }
}
