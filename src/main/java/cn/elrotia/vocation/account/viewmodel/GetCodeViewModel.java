/*
 * Sends and checks phone verification codes, and binds a phone number to a WeChat login. Each flow
 * reports through its own lazily created MutableLiveEvent: codeResult for sending, verifyResult
 * for checking and bindPhoneResult for binding. Sending and checking go through the
 * AccountRepository in accountApi, while binding goes through AccountManager. Each entry point
 * disposes its previous subscription first, so only the newest request of a kind can report.
 * Failures in all three flows take one shape: status 500 plus an error string, taken from the
 * exception message or, for HTTP failures, from the parsed error body; a "closed" message posts
 * nothing.
 */
package cn.elrotia.vocation.account.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import cn.elrotia.arch.base.livedata.MutableLiveEvent;
import cn.elrotia.arch.base.viewmodel.BasicAndroidViewModel;
import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.account.auth.AccountRepository;
import cn.elrotia.vocation.account.bean.CodeResult;
import cn.elrotia.vocation.account.bean.ErrorInfo;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 功能模块：注册获取验证码
 */
public class GetCodeViewModel extends BasicAndroidViewModel {
    /**
     * One subscription per flow, replaced on each new request and disposed in onDestroy.
     */
    private Disposable codeDisposable;
    private Disposable verifyDisposable;
    private Disposable bindDisposable;

    /**
     * One event stream per flow, created on first use and returned by every later call, so earlier
     * observers keep receiving.
     */
    private MutableLiveEvent<CodeResult> codeResult;
    private MutableLiveEvent<CodeResult> verifyResult;
    private MutableLiveEvent<ErrorInfo> bindPhoneResult;

    /**
     * Repository for sending and checking codes; onDestroy sets it to null.
     */
    private AccountRepository accountApi;

    public GetCodeViewModel(@NonNull Application application) {
        super(application);
        if (accountApi == null) {
            accountApi = new AccountRepository();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.codeDisposable != null) {
            this.codeDisposable.dispose();
        }
        if (this.verifyDisposable != null) {
            this.verifyDisposable.dispose();
        }
        if (this.bindDisposable != null) {
            this.bindDisposable.dispose();
        }
        // Because the repository is dropped here, the request methods check it for null before
        // use.
        if (this.accountApi!=null){
            this.accountApi=null;
        }
    }

    /**
     * Binds the phone to the WeChat account given by unionId. On success it broadcasts
     * bind_wechat_success on the event bus before posting status 200, so AccountSettingModel's bus
     * listener is told as well.
     */
    public MutableLiveEvent<ErrorInfo> bindPhone(String phone, String phoneCode, String unionId, int loginType) {
        if (this.bindPhoneResult == null) {
            this.bindPhoneResult = new MutableLiveEvent<>();
        }

        if (this.bindDisposable != null) {
            this.bindDisposable.dispose();
        }
        // No schedulers are set, so callbacks arrive on the thread the AccountManager stream emits
        // on; bindPhoneResult already exists by then because of the lines above.
        AccountManager.getInstance().bindWeChat(phone, phoneCode, unionId, loginType)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        // This replaces the shared subscriber's default error handling entirely;
                        // super.onError is not called.
                        handleBindError(e);
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        EventBus.getInstance().post("bind_wechat_success");
                        ErrorInfo errorInfo = new ErrorInfo();
                        errorInfo.status = 200;
                        bindPhoneResult.postValue(errorInfo);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        bindDisposable = d;
                    }

                });
        return bindPhoneResult;
    }

    /**
     * Maps a bind failure to an ErrorInfo with status 500. The three account error messages below
     * are passed through unchanged. Other HTTP failures use the parsed error body: msg when isShow
     * is set, otherwise the error code, and the exception message if the body is missing or cannot
     * be parsed. Non-HTTP errors pass their message through, except "closed", which posts nothing.
     */
    private void handleBindError(Throwable e) {
        LoadingDialog.dismiss();
        ErrorInfo errorInfo = new ErrorInfo();
        errorInfo.status = 500;
        // These messages are checked first, so they win even when the exception is an
        // HttpException.
        if (!("error.phone_exist".equals(e.getMessage()))) {
            if (!("error.phone_has_bind".equals(e.getMessage()))) {
                if (!("error.phone_not_exist".equals(e.getMessage()))) {
                    if (e instanceof HttpException) {
                        Response response = ((HttpException) e).response();
                        ErrorResponse errorResponse = null;
                        if (response != null && response.errorBody() != null) {
                            try {
                                // A parse failure is only logged; errorResponse stays null and the
                                // raw exception message is used.
                                errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (errorResponse != null) {
                            if (errorResponse.isShow) {
                                errorInfo.errorString = errorResponse.msg;
                            } else {
                                errorInfo.errorString = errorResponse.error;
                            }
                        } else {
                            errorInfo.errorString = e.getMessage();
                        }
                        bindPhoneResult.postValue(errorInfo);
                    } else {
                        // A "closed" message posts nothing, so observers get no result at all for
                        // that failure.
                        if (!("closed".equals(e.getMessage()))) {
                            errorInfo.errorString = e.getMessage();
                            bindPhoneResult.postValue(errorInfo);
                        }
                    }
                } else {
                    errorInfo.errorString = e.getMessage();
                    bindPhoneResult.postValue(errorInfo);
                }
            } else {
                errorInfo.errorString = e.getMessage();
                bindPhoneResult.postValue(errorInfo);
            }
        } else {
            errorInfo.errorString = e.getMessage();
            bindPhoneResult.postValue(errorInfo);
        }
    }

    /**
     * Picks the send endpoint by type: 3 uses sendLoginCode, 4 sendBindCodeIfUnbound, 2
     * sendResetCode and 1 sendRegisterCode. Any other type subscribes to nothing and returns the
     * event without ever posting to it.
     */
    public MutableLiveEvent<CodeResult> requestCode(int type, String phoneNumber) {
        // Disposing first stops a slow earlier response from posting over a newer one.
        if (codeDisposable != null) {
            codeDisposable.dispose();
        }

        if (codeResult == null) {
            codeResult = new MutableLiveEvent<>();
        }

        if (accountApi == null) {
            accountApi = new AccountRepository();
        }

        if (type == 3) {
            accountApi.sendLoginCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        } else if (type == 4) {
            accountApi.sendBindCodeIfUnbound(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        } else if (type == 2) {
            accountApi.sendResetCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        } else if (type == 1) {
            accountApi.sendRegisterCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createCodeObserver(type));
        }

        return codeResult;
    }

    /**
     * Builds the observer for one send request. type is copied into every CodeResult so the caller
     * can tell which kind of code a result is for. onSubscribe stores the disposable in
     * codeDisposable, which lets the next requestCode or onDestroy cancel this request.
     */
    private Observer<Object> createCodeObserver(int type) {
        return new CommonSubscriber<Object>() {
            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
                // This local codeResult hides the field of the same name, so posting has to name
                // GetCodeViewModel.this.codeResult.
                CodeResult codeResult = new CodeResult();
                codeResult.status = 500;
                codeResult.type = type;
                // serverError becomes true only when an HTTP error body was parsed. In that case
                // error holds the server's code and errorString holds msg if isShow is set, or the
                // code again if it is not.
                codeResult.serverError = false;
                if (!("error.phone_exist".equals(e.getMessage()))) {
                    if (!("error.phone_has_bind".equals(e.getMessage()))) {
                        if (!("error.phone_not_exist".equals(e.getMessage()))) {
                            if (e instanceof HttpException) {
                                Response response = ((HttpException) e).response();
                                ErrorResponse errorResponse = null;
                                if (response != null && response.errorBody() != null) {
                                    try {
                                        errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                if (errorResponse != null) {
                                    codeResult.serverError = true;
                                    codeResult.error = errorResponse.error;
                                    if (errorResponse.isShow) {
                                        codeResult.errorString = errorResponse.msg;
                                    } else {
                                        codeResult.errorString = errorResponse.error;
                                    }
                                } else {
                                    codeResult.errorString = e.getMessage();
                                }
                                // Every HTTP failure posts, whether or not its body could be
                                // parsed.
                                GetCodeViewModel.this.codeResult.postValue(codeResult);
                            } else {
                                if (!("closed".equals(e.getMessage()))) {
                                    codeResult.errorString = e.getMessage();
                                    GetCodeViewModel.this.codeResult.postValue(codeResult);
                                }
                            }
                        } else {
                            codeResult.errorString = e.getMessage();
                            GetCodeViewModel.this.codeResult.postValue(codeResult);
                        }

                    } else {
                        codeResult.errorString = e.getMessage();
                        GetCodeViewModel.this.codeResult.postValue(codeResult);
                    }

                } else {
                    codeResult.errorString = e.getMessage();
                    GetCodeViewModel.this.codeResult.postValue(codeResult);
                }
            }

            @Override
            public void onNext(Object o) {
                // A success carries only status 200 and type; errorString and error stay null.
                LoadingDialog.dismiss();
                CodeResult codeResult = new CodeResult();
                codeResult.status = 200;
                codeResult.type = type;
                GetCodeViewModel.this.codeResult.postValue(codeResult);
            }


            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                codeDisposable = d;
            }
        };
    }

    /**
     * Reports any emitted value, true or false, as status 200, and sends errors to
     * handleCodeError. It keeps no disposable of its own, because verifyCode captures one with
     * doOnSubscribe, and its success path does not dismiss the loading dialog. verifyResult must
     * already exist, which verifyCode ensures before subscribing.
     */
    protected CommonSubscriber<Boolean> createVerifyObserver(int type) {
        return new CommonSubscriber<Boolean>() {

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Boolean aBoolean) {
                CodeResult codeResult = new CodeResult();
                codeResult.status = 200;
                verifyResult.postValue(codeResult);
            }

            @Override
            public void onError(Throwable t) {
                handleCodeError(t);
            }
        };
    }

    /**
     * Uses the same mapping as handleBindError but builds a CodeResult and posts it on
     * verifyResult; type, error and serverError keep their defaults.
     */
    private void handleCodeError(Throwable t) {
        LoadingDialog.dismiss();
        CodeResult codeResult = new CodeResult();
        codeResult.status = 500;
        if (!("error.phone_exist".equals(t.getMessage()))) {
            if (!("error.phone_has_bind".equals(t.getMessage()))) {
                if (!("error.phone_not_exist".equals(t.getMessage()))) {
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
                                codeResult.errorString = errorResponse.msg;
                            } else {
                                codeResult.errorString = errorResponse.error;
                            }
                        } else {
                            codeResult.errorString = t.getMessage();
                        }
                        verifyResult.postValue(codeResult);
                    } else {
                        // A "closed" message is dropped, so this check reports nothing.
                        if (!("closed".equals(t.getMessage()))) {
                            codeResult.errorString = t.getMessage();
                            verifyResult.postValue(codeResult);
                        }
                    }
                } else {
                    codeResult.errorString = t.getMessage();
                    verifyResult.postValue(codeResult);
                }
            } else {
                codeResult.errorString = t.getMessage();
                verifyResult.postValue(codeResult);
            }
        } else {
            codeResult.errorString = t.getMessage();
            verifyResult.postValue(codeResult);
        }

    }

    /**
     * Like requestCode, this method recreates accountApi if onDestroy has cleared it.
     */
    public MutableLiveEvent<CodeResult> verifyCode(String phoneNumber, String verifyCode, int type) {
        if (verifyResult == null) {
            verifyResult = new MutableLiveEvent<>();
        }

        if (verifyDisposable != null) {
            verifyDisposable.dispose();
        }
        if (accountApi == null) {
            accountApi = new AccountRepository();
        }
        // checkCode takes the code before the phone number, the reverse of this method's parameter
        // order.
        accountApi.checkCode(verifyCode, phoneNumber, type).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        verifyDisposable = disposable;
                    }
                })
                .subscribe(createVerifyObserver(type));

        return verifyResult;
    }
}
