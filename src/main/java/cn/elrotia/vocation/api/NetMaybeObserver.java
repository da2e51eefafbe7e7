/*
 * Turns a failed network call into a toast, while success and completion do nothing. HTTP errors
 * with a parsable body go to onServerError, other HTTP errors show the status code, and non-HTTP
 * failures show a generic message.
 */
package cn.elrotia.vocation.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

import io.reactivex.MaybeObserver;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

public class NetMaybeObserver<T> implements MaybeObserver<T> {

    private static final boolean DEBUG = false;

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onSuccess(T response) {
        // do nothing
    }

    @Override
    public void onError(Throwable t) {
        // Non-HTTP throwables skip error-body parsing entirely and fall to the generic toast in
        // the else branch.
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            int code = e.code();
            Response<?> response = e.response();
            //调用了实现类对应的 onServerError方法
            ErrorResponse errorResponse = null;
            if (response != null && response.errorBody() != null) {
                try {
                    // An empty body still parses, because convertErrorResponse maps it to "{}". So
                    // a 500 with no body reaches onServerError with default fields, not the
                    // status-code toast.
                    errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (errorResponse != null) {
                onServerError(code, errorResponse);
            } else {
                ToastUtils.show(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.error_network_with_code, code));
            }
        } else {
            ToastUtils.show(BaseApplication.getContext(), R.string.error_network_not_available);
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * Overridable hook. By default it shows msg when isShow is set, and otherwise a fixed text
     * filled with the error field.
     */
    public void onServerError(int code, @NonNull ErrorResponse errorResponse) {
        Context context = BaseApplication.getContext();
        if(errorResponse.isShow){
            ToastUtils.show(context, errorResponse.msg);
        }else{
            ToastUtils.show(context, context.getString(R.string.error_not_show_detail, errorResponse.error));
        }
    }

}
