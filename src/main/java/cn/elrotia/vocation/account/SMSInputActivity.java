/*
 * Runs the SMS code screen. onCreate reads the code type, source and phone from the intent, shows
 * the phone and starts the 60 s resend countdown at once; submit stays disabled until the code
 * field holds non-blank text. submit() picks one of three AccountRepository calls from the code
 * type and UserCache, then on success either opens RegisterInfoActivity or posts "login_success".
 * A resend goes through the view model's LiveData and, on failure, frees the resend button again.
 * The countdown, the request and the EventBus subscription are each held in a Disposable that is
 * released in onDestroy.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.KeyboardUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.account.bean.CodeResult;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.LoginViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * SMS code entry after PhoneInputActivity sent the code. The code type decides what the code is
 * used for: 4 binds the phone to the WeChat account (source holds the WeChat unionId), 1 registers,
 * 3 logs in, or registers when the state lookup found the number unregistered. A login posts
 * "login_success"; a registration opens the profile step (RegisterInfoActivity), which posts it.
 */
public class SMSInputActivity extends BaseViewModelActivity<LoginViewModel> {

    private TextView mPhoneHint;
    private EditText etCode;
    private TextView tvCode;
    private TextView tvSubmit;
    private TextView errorHint;

    /**
     * Code type from the intent; it defaults to 3 when the extra is missing.
     */
    private int codeType;
    /**
     * Passed unchanged as the third argument of loginWithWeChat for code type 4.
     */
    private String source;
    /**
     * Number the code was sent to; it is shown in the hint and used by every request.
     */
    private String phone;

    /**
     * Running resend countdown. Null means the resend button is free, which resendCode relies on.
     */
    private Disposable countdownDisposable;
    private Disposable submitDisposable;
    private Disposable loginSuccessDisposable;

    /**
     * Stores the three values under the same IntentKeys names that onCreate reads back.
     */
    public static void start(Context context, int codeType, String source, String phone) {
        Intent starter = new Intent(context, SMSInputActivity.class);
        starter.putExtra(IntentKeys.KEY_CODE_TYPE, codeType);
        starter.putExtra(IntentKeys.EXTRA_SOURCE, source);
        starter.putExtra(IntentKeys.KEY_PHONE, phone);
        context.startActivity(starter);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_sms_input;
    }

    @Override
    public LoginViewModel createViewModel() {
        return new ViewModelProvider(this).get(LoginViewModel.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        codeType = getIntent().getIntExtra(IntentKeys.KEY_CODE_TYPE, 3);
        source = getIntent().getStringExtra(IntentKeys.EXTRA_SOURCE);
        phone = getIntent().getStringExtra(IntentKeys.KEY_PHONE);

        mPhoneHint = findViewById(R.id.sms_phone);
        etCode = findViewById(R.id.et_code);
        tvCode = findViewById(R.id.tv_code);
        tvSubmit = findViewById(R.id.tv_submit);
        errorHint = findViewById(R.id.error_hint);

        mPhoneHint.setText(getString(R.string.login_phone_number, phone));
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the error and enables submit only for non-blank text; e.g. " "
                // trims to empty and disables it.
                errorHint.setVisibility(View.GONE);
                tvSubmit.setEnabled(s.toString().trim().length() > 0);
            }
        });
        // Starts disabled because the field is empty and the watcher only runs on later edits.
        tvSubmit.setEnabled(false);
        tvCode.setOnClickListener(v -> resendCode());
        tvSubmit.setOnClickListener(v -> submit());
        observeLoginSuccess();
        // The code was sent just before this screen opened.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        dispose(countdownDisposable);
        dispose(submitDisposable);
        dispose(loginSuccessDisposable);
        super.onDestroy();
    }

    private static void dispose(Disposable disposable) {
        if (disposable != null) {
            disposable.dispose();
        }
    }

    private void showError(String message) {
        errorHint.setVisibility(View.VISIBLE);
        errorHint.setText(message);
    }

    /**
     * 60 s on the resend button; a new code can be requested only when it has run out.
     */
    private void startCountdown() {
        // Drops any earlier countdown, so only one interval updates the button.
        dispose(countdownDisposable);
        // Tick 0 fires at once, so the button shows "60s" immediately. Tick 59 shows "1s", and
        // tick 60 gives second 0, which resets the button and stops the interval.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    int second = (int) (60 - tick);
                    if (second <= 0) {
                        resetCodeButton();
                    } else if (tvCode != null) {
                        tvCode.setEnabled(false);
                        tvCode.setText(second + "s");
                    }
                }, Throwable::printStackTrace);
    }

    private void resetCodeButton() {
        dispose(countdownDisposable);
        // Clearing the field is what lets resendCode send again.
        countdownDisposable = null;
        if (tvCode != null) {
            tvCode.setEnabled(true);
            tvCode.setText(R.string.account_send_code_5);
        }
    }

    private void resendCode() {
        // Ignores taps while a countdown is running.
        if (countdownDisposable != null) {
            return;
        }
        // Starts the countdown before the request, so a second tap during the request is rejected.
        startCountdown();
        LoadingDialog.show(this, R.string.progress_msg);
        getViewModel().requestCode(codeType, phone).observe(this, new Observer<CodeResult>() {
            @Override
            public void onChanged(CodeResult codeResult) {
                LoadingDialog.dismiss();
                // A null result or status 200 counts as sent, and the countdown keeps running.
                if (codeResult == null || codeResult.status == 200) {
                    return;
                }
                // Any other result frees the button at once, so the user can retry.
                resetCodeButton();
                // A server error with text shows that text, "error.phone_has_bind" gets its own
                // message, and everything else gets the network message.
                if (codeResult.serverError && !TextUtils.isEmpty(codeResult.errorString)) {
                    showError(codeResult.errorString);
                } else if ("error.phone_has_bind".equals(codeResult.errorString)) {
                    showError(getString(R.string.error_phone_hasbind));
                } else {
                    showError(getString(R.string.error_network_not_available_2));
                }
            }
        });
    }

    /**
     * Registers when the code is a register code, or a login code for a number the state lookup
     * found unregistered.
     */
    private boolean isRegistration() {
        // Example: code type 1 always registers; type 3 registers only while
        // UserCache.hasRegistered() is false; any other type never registers here.
        return codeType == 1 || (codeType == 3 && !UserCache.hasRegistered());
    }

    private void submit() {
        String code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showError(getString(R.string.hint_code));
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        LoadingDialog.show(this, R.string.progress_msg);
        AccountRepository repository = new AccountRepository();
        // Final, so the callback below sees the branch chosen now; type 4 never counts as
        // registration.
        final boolean register = codeType != 4 && isRegistration();
        Observable<UserInfo> request;
        if (codeType == 4) {
            request = repository.loginWithWeChat(code, phone, source);
        } else if (register) {
            // Registration passes null as the second argument and the code as the third.
            request = repository.registerAndLogin(phone, null, code);
        } else {
            request = repository.loginByCode(phone, code);
        }
        // Cancels an earlier submit still running, so only this one can act on a result.
        dispose(submitDisposable);
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<UserInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        submitDisposable = d;
                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        LoadingDialog.dismiss();
                        // Records registration in UserCache, which isRegistration reads for code
                        // type 3.
                        UserCache.setHasRegistered(true);
                        if (register) {
                            // The profile step posts "login_success" when it is done or skipped.
                            RegisterInfoActivity.start(SMSInputActivity.this);
                            // Finishes without posting, so the screens below stay open until the
                            // profile step posts.
                            finish();
                            return;
                        }
                        // Closes this screen and every other listening login screen; the
                        // isFinishing check avoids a second finish() when the screen is already
                        // closing.
                        EventBus.getInstance().post("login_success");
                        if (!isFinishing()) {
                            finish();
                        }
                    }

                    @Override
                    public void onServerError(int statusCode, @NonNull ErrorResponse errorResponse) {
                        // Uses the same message rule as the password login: the server text when
                        // isShow is set, otherwise a generic text with errorResponse.error.
                        showError(errorResponse.isShow ? errorResponse.msg
                                : getString(R.string.error_not_show_detail, errorResponse.error));
                    }
                });
    }

    /**
     * Closes this screen when another screen, such as the profile step, posts "login_success".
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
}
