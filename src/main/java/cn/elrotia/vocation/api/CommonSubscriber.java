/*
 * Base Observer whose onError turns failures into toasts; onNext, onSubscribe and onComplete do
 * nothing until overridden. For HTTP errors it parses the error body into an ErrorResponse and
 * routes it to onServerError, which subclasses can override.
 */
package cn.elrotia.vocation.api;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.widget.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * <pre>
 *     desc    : 通用的Observer，统一处理错误，默认不处理onNext的结果。
 * </pre>
 */
public abstract class CommonSubscriber<T> implements Observer<T> {

	private static final boolean DEBUG = false;

	@Override
	public void onSubscribe(Disposable d) {

	}

	/**
	 * The result is not handled by default; subclasses override this when they use it.
	 */
	@Override
	public void onNext(T t) {

	}

	@Override
	public void onError(Throwable e) {
		// Runs first, so an open loading dialog closes whichever branch follows.
		LoadingDialog.dismiss();
		if (e instanceof HttpException) {
			HttpException httpException = (HttpException) e;
			int statusCode = httpException.code();
			Response<?> response = httpException.response();
			ErrorResponse errorResponse = null;
			if (response != null && response.errorBody() != null) {
				try {
					// A failed conversion is printed and falls through to the toast that shows
					// only the status code.
					errorResponse = ServiceGenerator.getInstance().convertErrorResponse(response.errorBody());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (errorResponse != null) {
				onServerError(statusCode, errorResponse);
			} else {
				ToastUtils.show(BaseApplication.getContext(), BaseApplication.getContext().getString(R.string.error_network_with_code, statusCode));
			}
		} else if (!"closed".equals(e.getMessage()) && !"stream closed".equals(e.getMessage())) {
			//消息
			ToastUtils.show(BaseApplication.getContext(), R.string.error_network_not_available);
		}
	}

	public void onServerError(int statusCode, @NonNull ErrorResponse errorResponse) {
		Context context = BaseApplication.getContext();
		// When show is true, the server's msg is toasted; otherwise a generic text shows only the
		// error field.
		if (errorResponse.isShow) {
			ToastUtils.show(context, errorResponse.msg);
		} else {
			ToastUtils.show(context,
					context.getString(R.string.error_not_show_detail, errorResponse.error));
		}
	}

	@Override
	public void onComplete() {

	}

}
