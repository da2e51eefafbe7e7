/*
 * Phone-number entry screen of the login flow. It validates the typed number, gates an SMS code
 * request on the agreement checkbox and a 60-second cooldown, then asks LoginViewModel for a code
 * and opens SMSInputActivity on success. View fields are filled by the binding class, whose
 * listeners call the annotated handlers. EventBus links it to other screens: a "login_success"
 * string finishes it, and CheckedState events keep the checkbox in step both ways. Four Disposable
 * fields hold the bus subscriptions and timers; each setup method disposes its old one first and
 * onDestroy disposes all. Login type 4 hides the other login options and sends back navigation
 * through a confirmation dialog.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.updater.util.UpdatePrefs;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.account.bean.CheckedState;
import cn.elrotia.vocation.account.bean.CodeResult;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.LoginViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PhoneInputActivity extends BaseViewModelActivity<LoginViewModel> {
    @BindView(R.id.et_phone)
    EditText mPhone;

    @BindView(R.id.tv_code)
    TextView tvCode;

    @BindView(R.id.sms_title)
    TextView smsTitle;

    @BindView(R.id.sms_hint)
    TextView smsHint;

    @BindView(R.id.login_pwd)
    TextView loginPwd;

    @BindView(R.id.delete)
    ImageView delete;

    @BindView(R.id.error_hint)
    TextView errorHint;

    @BindView(R.id.login_other_body)
    ConstraintLayout mLoginBody;

    @BindView(R.id.login_show_agreement)
    TextView mLoginShowAgreement;
    @BindView(R.id.login_agreement_check)
    CheckBox mLoginAgreementCheck;
    /**
     * Mode read from the intent. Value 4 hides mLoginBody and routes back navigation through
     * showBindDialog; the value is also the type of a code request started from the code button.
     */
    private int loginType;
    /**
     * Read from the EXTRA_PHONE extra in onCreate and forwarded unchanged to SMSInputActivity.
     */
    private String fromSource;
    /**
     * Non-null only while the 60-second countdown runs; requestSmsCode takes a non-null value as a
     * running cooldown and refuses a new request.
     */
    private Disposable countdownDisposable;
    /**
     * Last known checkbox state, seeded from the intent extra and updated in onCheckedChanged.
     */
    private boolean agreementChecked;
    protected AccountRepository loginState;
    /**
     * Pending 2-second timer that hides the agreement hint again.
     */
    private Disposable hideAgreementDisposable;
    private Disposable loginSubscription;
    private Disposable agreementSubscription;

    /**
     * Finishes this screen when "login_success" is posted on EventBus. Any earlier subscription is
     * disposed first, so repeated calls leave a single listener.
     */
    private void subscribeLoginSuccess() {
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        // Delivery moves to the main thread because the handler touches views and finishes the
        // activity.
        EventBus.getInstance().toObservable(String.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (TextUtils.equals("login_success", s)
                                && !isFinishing()
                        ) {
                            finish();
                        } else if (TextUtils.equals("login_success", s)
                                && !isFinishing()) {
                            tvCode.setEnabled(false);
                            startCountdown();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Kept so the next call or onDestroy can dispose it.
                        loginSubscription = d;
                    }
                });
    }

    /**
     * Runs in login type 4 in place of leaving directly; the screen finishes only when the
     * dialog's LiveData emits true, and any other value keeps it open.
     */
    private void showBindDialog() {
        getViewModel().showPhoneErrorDialog(this).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    finish();
                }
            }
        });
    }

    /**
     * Launches the screen; the source string travels under EXTRA_PHONE, which onCreate reads into
     * fromSource, and checked seeds the agreement checkbox.
     */
    public static void start(Context context, int loginType, String source, boolean checked) {
        Intent starter = new Intent(context, PhoneInputActivity.class);
        starter.putExtra(IntentKeys.EXTRA_PHONE, source);
        starter.putExtra(IntentKeys.EXTRA_LOGIN_TYPE, loginType);
        // Build channel compared with the store that skips the agreement state
        if (!TextUtils.equals("huaweiStore", "tengxunStore")) {
            starter.putExtra(IntentKeys.EXTRA_AGREEMENT_CHECKED, checked);
        }
        context.startActivity(starter);
    }

    /**
     * Hands off to the view model's agreement dialog; the null check skips the call when there is
     * no view model.
     */
    private void loginWithWeixin() {
        if (getViewModel() != null) {
            getViewModel().showAgreementDialog(PhoneInputActivity.this);
        }
    }

    /**
     * Hides mLoginShowAgreement 2000 ms after it was shown. Disposing the previous timer first
     * means repeated calls restart the full 2 seconds from the last one, so the hint is not hidden
     * early.
     */
    private void hideAgreementDelayed() {
        if (hideAgreementDisposable != null) {
            hideAgreementDisposable.dispose();
        }
        Observable.timer(2000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        hideAgreementDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // The view field may already be cleared by unbind when the timer fires, so
                        // the null check prevents a crash.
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

    /**
     * Nulling the field matters because requestSmsCode reads any non-null countdownDisposable as a
     * cooldown still in progress.
     */
    private void disposeCountdown() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    /**
     * Mirrors the agreement state posted on the event bus, including this screen's own posts from
     * onCheckedChanged. setChecked with the value already shown fires no listener, so the own post
     * does not loop back.
     */
    private void subscribeAgreementState() {
        if (agreementSubscription != null) {
            agreementSubscription.dispose();
        }
        EventBus.getInstance().toObservable(CheckedState.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<CheckedState>() {

                    @Override
                    public void onNext(CheckedState checkedState) {
                        if (checkedState != null && mLoginAgreementCheck != null) {
                            // Build channel compared with the store that skips the agreement state
                            if (TextUtils.equals("huaweiStore", "tengxunStore")) {
                                return;
                            }
                            if (checkedState.checked) {
                                mLoginAgreementCheck.setChecked(true);
                                mLoginShowAgreement.setVisibility(View.INVISIBLE);
                            } else {
                                mLoginAgreementCheck.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        agreementSubscription = d;
                    }
                });
    }


    /**
     * Starts a 60-second cooldown ticking on the main thread, first cancelling any running one so
     * only one timer exists at a time.
     */
    private void startCountdown() {
        disposeCountdown();
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countdownDisposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Tick n gives 60 - n: the first tick (n = 0) gives 60, and tick 60, about
                        // a minute later, gives 0 and ends the cooldown.
                        int time = (int) (60 - aLong);
                        if (time <= 0) {
                            disposeCountdown();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        disposeCountdown();
                    }

                    @Override
                    public void onComplete() {
                        disposeCountdown();
                    }
                });
    }

    /**
     * Runs after every edit of the phone field. The code button is enabled only at exactly 11
     * characters, so 10 or 12 leave it disabled; the delete icon shows for any non-empty text, and
     * the error hint is cleared on every edit.
     */
    @OnTextChanged(value = R.id.et_phone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        if (s.length() == 11) {
            tvCode.setEnabled(true);
        } else {
            tvCode.setEnabled(false);
        }

        if (s.length() > 0) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }
        errorHint.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Login type 4 replaces the normal back action with the confirmation dialog.
        if (loginType == 4) {
            showBindDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Every change is broadcast as CheckedState so other event bus listeners stay in step.
     */
    @OnCheckedChanged(R.id.login_agreement_check)
    public void onCheckedChanged(AppCompatCheckBox checkBox, boolean isChecked) {
        agreementChecked = isChecked;
        EventBus.getInstance().post(new CheckedState(agreementChecked));
        // Checking hides the agreement hint; unchecking leaves the hint as it is.
        if (isChecked) {
            mLoginShowAgreement.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dispatches the code button, both agreement links and the delete icon, each of which the
     * binding class wires to this method.
     */
    @OnClick({R.id.login_agreement_1, R.id.login_agreement_2, R.id.tv_code, R.id.delete})
    void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_code:
                // Requests with the current login type and the agreement gate turned on.
                requestSmsCode(loginType, true);
                break;
            case R.id.login_agreement_1:
                String link = UpdatePrefs.getPrivacyAgreementUrl(this);
                // TextUtils.isEmpty covers both null and "", so a missing stored URL also falls
                // back to the built-in privacy page.
                if (TextUtils.isEmpty(link)) {
                    link = "https://resources.example/agreement/privacy.html";
                }
                BaseWebActivity.start(this, link, BaseWebActivity.USER_PRIVATE_AGREEMENT);
                break;
            case R.id.login_agreement_2:
                AgreementActivity.start(this);
                break;
            case R.id.delete:
                // Clearing the text runs afterTextChanged, which hides the delete icon and
                // disables the code button.
                mPhone.setText("");
                break;
        }
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        // Toolbar back icon, routed like onBackPressed but calling finish directly.
        if (loginType == 4) {
            showBindDialog();
        } else {
            finish();
        }
    }

    /**
     * Tapping the area around the checkbox toggles it; each setChecked fires onCheckedChanged,
     * which posts the new state.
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

    @OnClick({R.id.login_weixin, R.id.login_pwd})
    public void onClickLogin(View v) {
        switch (v.getId()) {
            case R.id.login_weixin:
                // The hint is hidden before the agreement dialog appears.
                mLoginShowAgreement.setVisibility(View.INVISIBLE);
                loginWithWeixin();
                break;
            case R.id.login_pwd:
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // LoginActivity receives the current checkbox state so the agreement carries over.
                LoginActivity.start(this, mLoginAgreementCheck.isChecked());
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing before the setChecked at the end means a CheckedState posted by that call
        // also reaches this screen's own listener.
        subscribeLoginSuccess();
        subscribeAgreementState();
        loginState = new AccountRepository();
        // The views are used after super.onCreate, so they must already be bound by then.
        Intent intent = getIntent();
        fromSource = intent.getStringExtra(IntentKeys.EXTRA_PHONE);
        loginType = intent.getIntExtra(IntentKeys.EXTRA_LOGIN_TYPE, 0);
        agreementChecked = intent.getBooleanExtra(IntentKeys.EXTRA_AGREEMENT_CHECKED, false);
        // Type 4 hides the alternative login options.
        if (loginType == 4) {
            mLoginBody.setVisibility(View.GONE);
        }
        // If the value differs from the box's current state, onCheckedChanged runs and broadcasts
        // it.
        mLoginAgreementCheck.setChecked(agreementChecked);
    }

    @Override
    protected void onDestroy() {
        // Disposes all four subscriptions so that no bus event or timer tick reaches the views
        // after the activity is gone.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
        super.onDestroy();
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (hideAgreementDisposable != null) {
            hideAgreementDisposable.dispose();
        }
        if (agreementSubscription != null) {
            agreementSubscription.dispose();
        }
    }

    @OnFocusChange(R.id.et_phone)
    public void onFocusChange(View v, boolean hasFocus) {
        // Any focus change, gained or lost, clears the error hint.
        errorHint.setVisibility(View.GONE);
    }

    /**
     * Validates and sends an SMS code request. The checks run in order: the field must exist, the
     * trimmed number must be non-empty and pass StringUtils.isPhoneNumber, the box must be checked
     * when showAgreement is true, and no cooldown may be running. Passing false for showAgreement
     * skips only the agreement check.
     */
    protected void requestSmsCode(int type, boolean showAgreement) {
        if (mPhone == null) {
            return;
        }
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.error_phone_field_required));
            return;
        } else if (!StringUtils.isPhoneNumber(phone)) {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.error_invalid_phone));
            return;
        }

        if (mLoginAgreementCheck.isChecked()) {
            mLoginShowAgreement.setVisibility(View.INVISIBLE);
        } else {
            // With the box unchecked, the hint shows for 2 seconds and the request is abandoned;
            // callers that pass false go on without the agreement.
            if (showAgreement) {
                mLoginShowAgreement.setVisibility(View.VISIBLE);
                hideAgreementDelayed();
                return;
            }
        }

        // A live countdown means a code was requested within the last 60 seconds, so the request
        // is refused with the login_sms_error message.
        if (countdownDisposable != null) {
            errorHint.setVisibility(View.VISIBLE);
            errorHint.setText(getString(R.string.login_sms_error));
            return;
        }

        // The cooldown starts before the request, so a second tap during loading is refused by the
        // check above.
        startCountdown();
        KeyboardUtils.hideKeyboard(this);
        LoadingDialog.show(this, R.string.progress_msg);
        getViewModel().requestCode(type, phone)
                .observe(this, new Observer<CodeResult>() {
                    @Override
                    public void onChanged(CodeResult codeResult) {
                        // The dialog is dismissed before any check, so it closes on every result,
                        // including null.
                        LoadingDialog.dismiss();
                        if (codeResult == null) {
                            return;
                        }
                        // Results of type 2 need no further handling here
                        if (codeResult.type == 2) {
                            return;
                        }
                        // Status 200 opens the code entry screen with the result's type, the
                        // source and the trimmed number.
                        if (codeResult.status == 200) {
                            tvCode.setEnabled(false);
                            SMSInputActivity.start(PhoneInputActivity.this, codeResult.type, fromSource, mPhone.getText().toString().trim());
                            tvCode.setEnabled(true);
                        } else {
                            // A server-side error shows its message and leaves the cooldown
                            // running.
                            if (codeResult.serverError) {
                                errorHint.setVisibility(View.VISIBLE);
                                errorHint.setText(codeResult.errorString);
                            } else {
                                // Other failures restore input: the keyboard is shown, the button
                                // re-enabled and the cooldown cleared, so a retry can go through
                                // at once.
                                KeyboardUtils.showSoftInput(mPhone);
                                tvCode.setEnabled(true);
                                disposeCountdown();
                                errorHint.setVisibility(View.VISIBLE);
                                if ("error.phone_exist".equals(codeResult.errorString)) {
                                    errorHint.setText(getString(R.string.error_phone_registed));
                                } else if ("error.phone_has_bind".equals(codeResult.errorString)) {
                                    errorHint.setText(getString(R.string.error_phone_hasbind));
                                } else if ("error.phone_not_exist".equals(codeResult.errorString)) {
                                    // An unknown number is retried as type 1 without the agreement
                                    // check; the disposeCountdown call just above lets this retry
                                    // pass the cooldown check.
                                    requestSmsCode(1, false);
                                } else {
                                    errorHint.setText(getString(R.string.error_network_not_available_2));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public LoginViewModel createViewModel() {
        // ViewModelProvider scopes the instance to this activity, so the same instance survives
        // configuration changes.
        return new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    protected int getContentLayoutRes() {
        // Layout whose ids the binding class looks up.
        return R.layout.account_activity_phone_input;
    }

}
