/*
 * Screen where a logged-in user confirms a phone bind with an SMS code. The send button requests a
 * code for the cached account phone and starts a 60-second countdown. The submit button verifies
 * the typed code and then calls bindPhone, which finishes the activity on status 200.
 * countdownDisposable is the shared state: non-null means a countdown is running and blocks
 * another sendCode, and resetCountdown or onDestroy clear it. Every view model request here passes
 * operation type 4.
 */
package cn.elrotia.vocation.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.CodeResult;
import cn.elrotia.vocation.account.bean.ErrorInfo;
import cn.elrotia.vocation.account.bean.IntentKeys;
import cn.elrotia.vocation.account.viewmodel.PasswordViewModel;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class WxBindGetCodeActivity extends BaseViewModelActivity<PasswordViewModel> {

    @BindView(R.id.reset_pwd_phone)
    TextView mPhoneNumber;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.reset_pwd_error_hint)
    TextView resetPwdErrorHint;

    /**
     * Phone number from the launching intent; it is used only as the first argument to the view
     * model's bindPhone, separate from the cached account phone used everywhere else.
     */
    private String phone;
    /**
     * Handle of the running countdown: non-null while ticking, which makes sendCode return early,
     * and set back to null by resetCountdown and onDestroy.
     */
    private Disposable countdownDisposable;

    /**
     * The phone parameter is the cached account number passed from verifyCodeAndBind, while
     * this.phone is the intent extra. Status 200 closes the screen, any other status shows the
     * server's errorString, and a null ErrorInfo leaves the screen unchanged.
     */
    private void bindPhone(String code, String phone, int opType) {
        getViewModel().bindPhone(this.phone, code, phone, opType)
                .observe(this, new Observer<ErrorInfo>() {
                    @Override
                    public void onChanged(ErrorInfo errorInfo) {
                        if (errorInfo != null) {
                            if (errorInfo.status == 200) {
                                finish();
                            } else {
                                resetPwdErrorHint.setVisibility(View.VISIBLE);
                                resetPwdErrorHint.setText(errorInfo.errorString);
                            }
                        }
                    }
                });
    }

    /**
     * Enables submit only when the trimmed code has at least one character, so whitespace alone
     * keeps it disabled; an exception while reading the field is printed and leaves the button as
     * it was.
     */
    private void updateSubmitState() {
        try {
            String code = etCode.getText().toString().trim();
            if (code.length() <= 0) {
                tvSubmit.setEnabled(false);
            } else {
                tvSubmit.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The extra put here is read back into the phone field in onCreate.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, WxBindGetCodeActivity.class);
        intent.putExtra(IntentKeys.KEY_PHONE, phone);
        context.startActivity(intent);
    }

    private void initViews() {
        // The shown number is the cached account phone, masked by the view model, not the intent
        // extra.
        String marked = getViewModel().maskPhone(UserCache.getAccountAccount());
        mPhoneNumber.setText(getString(R.string.login_phone_number, marked));
        tvSubmit.setText(getString(R.string.normal_bind));
    }

    /**
     * Restores the send button to its enabled red state and disposes the countdown; nulling the
     * handle is what lets sendCode start a new countdown later.
     */
    private void resetCountdown() {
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
     * Checks run in order (login and network, code, phone present, phone format) and the first
     * failure shows its message and stops; only when all pass is the loading dialog shown and the
     * code verified.
     */
    private void verifyCodeAndBind() {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        final String phone = UserCache.getAccountAccount();
        final String code = etCode.getText().toString().trim();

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

        LoadingDialog.show(this, R.string.progress_msg);
        getViewModel().verifyCode(code, phone, 4).observe(this, new Observer<CodeResult>() {
            @Override
            public void onChanged(CodeResult codeResult) {
                LoadingDialog.dismiss();
                if (codeResult != null) {
                    if (codeResult.status == 200) {
                        // Phone and code are read again inside the callback, so an edit made while
                        // verification was pending is what gets bound.
                        String phone = UserCache.getAccountAccount();
                        String code = etCode.getText().toString().trim();
                        bindPhone(code, phone, 4);
                    } else if (TextUtils.isEmpty(codeResult.errorString)) {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(getString(R.string.error_code_no_match));
                    } else {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(codeResult.errorString);
                    }
                } else {
                    resetPwdErrorHint.setVisibility(View.VISIBLE);
                    resetPwdErrorHint.setText(getString(R.string.error_code_no_match));
                }
            }
        });
    }

    // Ticks once a second; the send-code button stays disabled for 60 seconds
    private void startCountdown() {
        // Disposing any earlier subscription first keeps two intervals from driving the same
        // button.
        resetCountdown();
        Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Long>() {
            @Override
            public void onNext(@NonNull Long value) {
                // The first tick arrives at once with value 0 and shows 60s; value 59 shows 1s,
                // and value 60 gives time 0, which resets the button.
                int time = (int) (60 - value);
                if (time <= 0) {
                    // The interval never completes on its own; disposing it inside resetCountdown
                    // is what stops the ticks.
                    resetCountdown();
                } else {
                    if (tvCode != null) {
                        tvCode.setEnabled(false);
                        tvCode.setTextColor(getResources().getColor(R.color.gray_800));
                        tvCode.setText(time + "s");
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Stored before the first tick, so a second tap on the send button sees a running
                // countdown from the start.
                countdownDisposable = d;
            }

            @Override
            public void onError(@NonNull Throwable e) {
                resetCountdown();
            }

            @Override
            public void onComplete() {
                resetCountdown();
            }
        });
    }

    @OnTextChanged(value = R.id.et_code, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterCodeTextChanged(Editable s) {
        // Any edit hides the previous error before the submit state is recomputed.
        resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitState();
    }

    @OnClick({R.id.tv_code, R.id.tv_submit})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.tv_code: {
                sendCode(4);
                break;
            }
            case R.id.tv_submit: {
                verifyCodeAndBind();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phone = getIntent().getStringExtra(IntentKeys.KEY_PHONE);
        setTitle(getString(R.string.setting_wx_bind));
        initViews();
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_setting_get_code;
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops interval ticks from touching views once the activity is destroyed.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * The countdown starts before the request is sent, so repeated taps are blocked at once rather
     * than after the server answers.
     */
    protected void sendCode(int opType) {
        if (!LoginUtils.ensureLoggedInAndOnline(this)) {
            return;
        }
        final String phone = UserCache.getAccountAccount();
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
        if (countdownDisposable != null) {
            return;
        }
        startCountdown();
        LoadingDialog.show(this, R.string.progress_msg);
        getViewModel().requestCode(opType, phone).observe(this, new Observer<CodeResult>() {
            @Override
            public void onChanged(CodeResult codeResult) {
                // A null result returns without dismissing the loading dialog, and the countdown
                // keeps running.
                if (codeResult == null) {
                    return;
                }
                LoadingDialog.dismiss();
                if (codeResult.status == 200) {
                    // On success the button stays disabled; the countdown ticks keep updating its
                    // text until they reach zero.
                    if (tvCode != null) {
                        tvCode.setEnabled(false);
                        tvCode.setTextColor(getResources().getColor(R.color.gray_800));
                    }
                    ToastUtils.show(getApplicationContext(), getString(R.string.account_send_code));
                } else {
                    // Any failure cancels the countdown so the user can ask again at once. The two
                    // known server error keys map to local messages; other failures show
                    // errorString when error is set, otherwise a network message.
                    resetCountdown();
                    if ("error.phone_exist".equals(codeResult.errorString)) {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_phone_registed);
                    } else if ("error.phone_not_exist".equals(codeResult.errorString)) {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_phone_unregisted);
                    } else if (codeResult.error != null) {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(codeResult.errorString);
                    } else {
                        resetPwdErrorHint.setVisibility(View.VISIBLE);
                        resetPwdErrorHint.setText(R.string.error_network_not_available_2);
                    }
                }
            }
        });
    }

    @Override
    public PasswordViewModel createViewModel() {
        // A ViewModelProvider scoped to this activity returns the same PasswordViewModel across
        // configuration changes.
        return new ViewModelProvider(this).get(PasswordViewModel.class);
    }
}
