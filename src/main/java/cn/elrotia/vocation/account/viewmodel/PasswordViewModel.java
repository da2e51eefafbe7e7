/*
 * Handles password login, setting and changing a password, and phone-number masking, on top of the
 * code flows inherited from GetCodeViewModel. Login results go to userResult as a user bean whose
 * exception field tells success from failure. Setting and changing a password both report on the
 * shared passwordResult as a string: "true" on success, otherwise a server message, an error code
 * or an empty string. The two calls share passwordDisposable, so starting one cancels an
 * unfinished call of the other. Its own repository is kept in accountApi2, alongside the parent's,
 * and onDestroy does not clear it.
 */
package cn.elrotia.vocation.account.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 功能模块：密码相关
 */
public class PasswordViewModel extends GetCodeViewModel {

    /**
     * Shared by setPassword and resetPassword, so only the latest of the two can report.
     */
    private Disposable passwordDisposable;
    private Disposable loginDisposable;

    /**
     * One stream for both password operations; observers cannot tell from the value alone which
     * call produced it.
     */
    private MutableLiveEvent<String> passwordResult;
    private MutableLiveEvent<cn.elrotia.vocation.user.bean.UserInfo> userResult;

    private AccountRepository accountApi2;

    public PasswordViewModel(@NonNull Application application) {
        super(application);
        if (accountApi2 == null) {
            accountApi2 = new AccountRepository();
        }
    }

    public MutableLiveEvent<cn.elrotia.vocation.user.bean.UserInfo> loginWithPassword(String phoneNumber, String password) {
        if (userResult == null) {
            userResult = new MutableLiveEvent<>();
        }

        if (accountApi2 == null) {
            accountApi2 = new AccountRepository();
        }

        if (loginDisposable != null) {
            loginDisposable.dispose();
        }

        // The disposable is stored both here and in onSubscribe; either way loginDisposable ends
        // up holding this request.
        accountApi2.loginWithPassword(phoneNumber, password)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loginDisposable = disposable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<cn.elrotia.vocation.user.bean.UserInfo>() {
                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull cn.elrotia.vocation.user.bean.UserInfo userInfo) {
                        // Clearing exception marks this result as a success for observers.
                        if (userInfo != null) {
                            userInfo.exception = null;
                        }
                        userResult.postValue(userInfo);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The shared default handling runs first. A user bean that is empty except
                        // for the throwable is then posted, so one stream carries both outcomes.
                        super.onError(t);
                        cn.elrotia.vocation.user.bean.UserInfo userInfo = new cn.elrotia.vocation.user.bean.UserInfo();
                        userInfo.exception = t;
                        userResult.postValue(userInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loginDisposable = d;
                    }
                });
        return userResult;
    }

    /**
     * Returns null for null or empty input and returns numbers shorter than 11 characters
     * unchanged. Otherwise the characters at indexes 3 to 6 are replaced; for example, 13812345678
     * becomes 138****5678, and longer strings keep everything after index 6.
     */
    public String maskPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        if (phoneNumber.length() < 11) {
            return phoneNumber;
        }
        StringBuilder builder = new StringBuilder(phoneNumber);
        builder = builder.replace(3, 7, "****");
        return builder.toString();
    }


    /**
     * check is true only for resetPassword, and enables the x350003 pass-through in
     * handlePasswordError. Success broadcasts set_pwd_success on the event bus and posts "true".
     * passwordResult must already exist, which both callers ensure before subscribing.
     */
    protected CommonSubscriber<Object> createPasswordObserver(boolean check) {
        return new CommonSubscriber<Object>() {

            @Override
            public void onError(Throwable t) {
                handlePasswordError(t, check);
            }

            @Override
            public void onNext(Object o) {
                LoadingDialog.dismiss();
                EventBus.getInstance().post("set_pwd_success");
                passwordResult.postValue("true");
            }
        };
    }

    /**
     * Turns a failure into one string on passwordResult. For an HTTP error with a parsed body, it
     * posts msg when isShow is set, or the error code when it is not. It posts an empty string
     * when the body is missing or unparseable, or for a non-HTTP error. It posts nothing when the
     * message is "closed".
     */
    private void handlePasswordError(Throwable t, boolean check) {
        LoadingDialog.dismiss();
        if (t instanceof HttpException) {
            Response response = ((HttpException) t).response();
            ErrorResponse errorResponse = null;
            if (response != null && response.errorBody() != null) {
                try {
                    errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (errorResponse != null) {
                if (errorResponse.isShow) {
                    // Only when changing a password is x350003 posted as the code instead of its
                    // message. For example, resetPassword with isShow true and error x350003 posts
                    // "x350003", while setPassword with the same body posts msg.
                    if (TextUtils.equals("x350003", errorResponse.error) && check) {
                        passwordResult.postValue(errorResponse.error);
                    } else {
                        passwordResult.postValue(errorResponse.msg);
                    }
                } else {
                    passwordResult.postValue(errorResponse.error);
                }
            } else {
                // An empty string means a failure with no usable message, distinct from the
                // success value "true".
                passwordResult.postValue("");
            }
        } else {
            if (!("closed".equals(t.getMessage()))) {
                passwordResult.postValue("");
            }
        }
    }

    public MutableLiveEvent<String> setPassword(String password) {

        if (passwordResult == null) {
            passwordResult = new MutableLiveEvent<>();
        }

        if (accountApi2 == null) {
            accountApi2 = new AccountRepository();
        }
        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
        // This goes through AccountManager, not accountApi2. doOnSubscribe records the disposable
        // so a later password call or onDestroy can cancel it.
        AccountManager.getInstance().savePassword(password).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                passwordDisposable = disposable;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createPasswordObserver(false));
        return passwordResult;

    }

    public MutableLiveEvent<String> resetPassword(String oldPassword, String newPassword) {
        if (passwordResult == null) {
            passwordResult = new MutableLiveEvent<>();
        }
        if (accountApi2 == null) {
            accountApi2 = new AccountRepository();
        }

        if (passwordDisposable != null) {
            passwordDisposable.dispose();
        }
        // Passing check as true is the only difference from setPassword's observer.
        AccountManager.getInstance().updatePassword(oldPassword, newPassword).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                passwordDisposable = disposable;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createPasswordObserver(true));
        return passwordResult;
    }

    @Override
    public void onDestroy() {
        // super disposes the parent's code, verify and bind subscriptions and clears its
        // repository; accountApi2 is left in place.
        super.onDestroy();
        if (this.passwordDisposable != null) {
            this.passwordDisposable.dispose();
        }
        if (this.loginDisposable != null) {
            this.loginDisposable.dispose();
        }

    }
}
