/*
 * Shows the masked account phone number, requests a verification code for it and checks the code
 * the user types before handing the phone and code to PasswordSettingActivity. Sending a code
 * starts a 60-second countdown on the send button, tracked in countDownDisposable. While that
 * field is non-null it also blocks a new request, and resetCountDown ends the countdown early on
 * failure. The request and the verification go through the view model, and their LiveData results
 * are observed with this activity as owner. An event-bus subscription, held in eventDisposable,
 * closes the screen on set-password outcomes, and onDestroy disposes both subscriptions.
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

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.StringUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.bean.CodeResult;
import cn.elrotia.vocation.account.viewmodel.PasswordViewModel;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.common.base.BaseViewModelActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PasswordSettingGetCodeActivity extends BaseViewModelActivity<PasswordViewModel> {
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.reset_pwd_phone)
    TextView mPhoneNumber;
    /**
     * Non-null only while a countdown runs; sendCode checks it to refuse a new request during that
     * time.
     */
    private Disposable countDownDisposable;
    /**
     * Holds the event-bus subscription so it can be replaced by a later call or disposed in
     * onDestroy.
     */
    private Disposable eventDisposable;
    @BindView(R.id.reset_pwd_error_hint)
    TextView resetPwdErrorHint;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.account_activity_setting_get_code;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, PasswordSettingGetCodeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.setting_pwd_1));
        showPhoneNumber();
        observePwdResult();
    }

    private void showPhoneNumber() {
        // The account is read from UserCache on each call and masked by the view model before it
        // is formatted into the phone label.
        String maskedPhone = getViewModel().maskPhone(UserCache.getAccountAccount());
        this.mPhoneNumber.setText(getString(R.string.login_phone_number, maskedPhone));
    }

    // Closes this screen once the password has been set or the setting was cancelled
    private void observePwdResult() {
        // Disposes any previous subscription so a repeat call cannot leave two listeners that
        // close the screen.
        if (this.eventDisposable != null) {
            this.eventDisposable.dispose();
        }
        EventBus.getInstance().toObservable(String.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<String>() {
            @Override
            public void onNext(String message) {
                if (TextUtils.equals("set_pwd_success", message) || TextUtils.equals("set_pwd_cancel", message)) {
                    // Skips finish when the activity is already finishing, for example after an
                    // earlier matching message.
                    if (!PasswordSettingGetCodeActivity.this.isFinishing()) {
                        PasswordSettingGetCodeActivity.this.finish();
                    }
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // The disposable is only handed over here, so it is stored for observePwdResult
                // and onDestroy to dispose.
                PasswordSettingGetCodeActivity.this.eventDisposable = disposable;
            }
        });
    }

    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = R.id.et_code)
    public void afterCodeTextChanged(Editable s) {
        // Any error that is showing is hidden as soon as the code text changes.
        this.resetPwdErrorHint.setVisibility(View.GONE);
        updateSubmitState();
    }

    private void updateSubmitState() {
        try {
            String input = this.etCode.getText().toString().trim();
            // The text is trimmed first, so a code of only spaces, such as "  ", has length 0 and
            // keeps submit disabled.
            if (input.length() <= 0) {
                this.tvSubmit.setEnabled(false);
            } else {
                this.tvSubmit.setEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public PasswordViewModel createViewModel() {
        return new ViewModelProvider(this).get(PasswordViewModel.class);
    }

    @Override
    protected void onDestroy() {
        // Both subscriptions are disposed and nulled before super.onDestroy, so no countdown tick
        // or bus message reaches the screen afterwards.
        if (this.countDownDisposable != null) {
            this.countDownDisposable.dispose();
            this.countDownDisposable = null;
        }
        if (this.eventDisposable != null) {
            this.eventDisposable.dispose();
            this.eventDisposable = null;
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_submit, R.id.tv_code})
    public void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_code) {
            // Type 2 is passed as the request type for this flow, and submitCode verifies with the
            // same 2.
            sendCode(2);
            return;
        }
        if (id == R.id.tv_submit) {
            submitCode();
        }
    }

    private void submitCode() {
        String phone = UserCache.getAccountAccount();
        String scode = this.etCode.getText().toString().trim();
        // Checks run in order: code present, then phone present, then phone format. Only the first
        // failure is shown, and the request is sent only when all three pass.
        if (TextUtils.isEmpty(scode)) {
            this.resetPwdErrorHint.setVisibility(View.VISIBLE);
            this.resetPwdErrorHint.setText(getString(R.string.hint_code));
        } else if (TextUtils.isEmpty(phone)) {
            this.resetPwdErrorHint.setVisibility(View.VISIBLE);
            this.resetPwdErrorHint.setText(getString(R.string.error_phone_field_required));
        } else if (!StringUtils.isPhoneNumber(phone)) {
            this.resetPwdErrorHint.setVisibility(View.VISIBLE);
            this.resetPwdErrorHint.setText(getString(R.string.error_invalid_phone));
        } else {
            LoadingDialog.show(this, R.string.progress_msg);
            // Observed with this activity as lifecycle owner, so results are delivered only while
            // it is active.
            getViewModel().verifyCode(scode, phone, 2).observe(this, new Observer<CodeResult>() {
                @Override
                public void onChanged(CodeResult t) {
                    // The loading dialog is dismissed before any branch runs, including for a null
                    // result.
                    LoadingDialog.dismiss();
                    if (t != null) {
                        if (t.status == 200) {
                            // Phone and code are read again when the result arrives, so the code
                            // passed on is whatever the field holds then.
                            String phone2 = UserCache.getAccountAccount();
                            String code = PasswordSettingGetCodeActivity.this.etCode.getText().toString().trim();
                            PasswordSettingActivity.start(PasswordSettingGetCodeActivity.this, phone2, code);
                            return;
                        } else if (TextUtils.isEmpty(t.errorString)) {
                            PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                            PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(PasswordSettingGetCodeActivity.this.getString(R.string.error_code_no_match));
                            return;
                        } else {
                            PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                            PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(t.errorString);
                            return;
                        }
                    }
                    PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                    PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(PasswordSettingGetCodeActivity.this.getString(R.string.error_code_no_match));
                }
            });
        }
    }

    // Counts down 60 seconds on the send-code button, then re-enables it
    private void startCountDown() {
        // Disposes any running countdown first, so two intervals never update the button at once.
        resetCountDown();
        // The interval emits 0, 1, 2 and so on each second on the main thread, starting at once.
        // onSubscribe runs before the first value, so countDownDisposable is already set when
        // resetCountDown needs to dispose it.
        Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                PasswordSettingGetCodeActivity.this.countDownDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
                // Tick 0 shows "60s" and tick 59 shows "1s"; tick 60 gives 0, and resetCountDown
                // disposes the interval, which never completes on its own.
                int remind = (int) (60 - aLong.longValue());
                if (remind <= 0) {
                    PasswordSettingGetCodeActivity.this.resetCountDown();
                } else if (PasswordSettingGetCodeActivity.this.tvCode != null) {
                    PasswordSettingGetCodeActivity.this.tvCode.setEnabled(false);
                    PasswordSettingGetCodeActivity.this.tvCode.setTextColor(PasswordSettingGetCodeActivity.this.getResources().getColor(R.color.gray_800));
                    PasswordSettingGetCodeActivity.this.tvCode.setText(remind + "s");
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                PasswordSettingGetCodeActivity.this.resetCountDown();
            }

            @Override
            public void onComplete() {
                PasswordSettingGetCodeActivity.this.resetCountDown();
            }
        });
    }

    protected void sendCode(int type) {
        String phone = UserCache.getAccountAccount();
        if (TextUtils.isEmpty(phone)) {
            this.resetPwdErrorHint.setVisibility(View.VISIBLE);
            this.resetPwdErrorHint.setText(getString(R.string.error_phone_field_required));
        } else if (!StringUtils.isPhoneNumber(phone)) {
            this.resetPwdErrorHint.setVisibility(View.VISIBLE);
            this.resetPwdErrorHint.setText(getString(R.string.error_invalid_phone));
        } else if (this.countDownDisposable == null) {
            // The countdown starts before the request so the button locks at once; it is reset
            // below if the server refuses.
            startCountDown();
            LoadingDialog.show(this, R.string.progress_msg);
            getViewModel().requestCode(type, phone).observe(this, new Observer<CodeResult>() {
                @Override
                public void onChanged(CodeResult t) {
                    if (t == null) {
                        return;
                    }
                    LoadingDialog.dismiss();
                    // On success the countdown keeps running: the button is set disabled and grey
                    // again, and a toast confirms the send.
                    if (t.status == 200) {
                        if (PasswordSettingGetCodeActivity.this.tvCode != null) {
                            PasswordSettingGetCodeActivity.this.tvCode.setEnabled(false);
                            PasswordSettingGetCodeActivity.this.tvCode.setTextColor(PasswordSettingGetCodeActivity.this.getResources().getColor(R.color.gray_800));
                        }
                        ToastUtils.show(PasswordSettingGetCodeActivity.this.getApplicationContext(), PasswordSettingGetCodeActivity.this.getString(R.string.account_send_code));
                        return;
                    }
                    // Any non-200 result ends the countdown at once, so the user can retry without
                    // waiting.
                    PasswordSettingGetCodeActivity.this.resetCountDown();
                    // Two known server error keys get localized texts. Other errors show the
                    // server's text when error is set, and a network-unavailable message
                    // otherwise.
                    if ("error.phone_exist".equals(t.errorString)) {
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(R.string.error_phone_registed);
                    } else if ("error.phone_not_exist".equals(t.errorString)) {
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(R.string.error_phone_unregisted);
                    } else if (t.error != null) {
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(t.errorString);
                    } else {
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setVisibility(View.VISIBLE);
                        PasswordSettingGetCodeActivity.this.resetPwdErrorHint.setText(R.string.error_network_not_available_2);
                    }
                }
            });
        }
    }

    private void resetCountDown() {
        // Restores the send button's enabled state, accent colour and label; this is skipped when
        // tvCode is null.
        if (this.tvCode != null) {
            this.tvCode.setEnabled(true);
            this.tvCode.setTextColor(getResources().getColor(R.color.color_d43f59));
            this.tvCode.setText(R.string.account_send_code_5);
        }
        // Disposing and clearing the field is what lets sendCode start a new request.
        if (this.countDownDisposable != null) {
            this.countDownDisposable.dispose();
            this.countDownDisposable = null;
        }
    }
}
