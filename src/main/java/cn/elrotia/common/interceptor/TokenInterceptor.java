/*
 * Sends the request, then asks the callback whether the answer means an expired token. If so, it
 * obtains a replacement under a process-wide lock, stores it in TokenStore and sends a copy of the
 * request with the new Authorization header. The answer to that retry is returned as it is,
 * without a second check.
 */
package cn.elrotia.common.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import cn.elrotia.common.api.net.CommonParamsInterceptor;
import cn.elrotia.common.auth.TokenStore;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * When the server answers that the access token has expired, gets a new token and sends the
 * request once more with it. A request is retried at most once; if no new token can be had, the
 * expired answer is passed on.
 */
public class TokenInterceptor implements Interceptor {

    /**
     * Decides expiry and supplies the replacement token.
     */
    public interface TokenCallback {
        /**
         * Fetches a new token synchronously; null or "" when refreshing failed.
         */
        String getNewToken();

        /**
         * Whether this response means the token has expired. The response given has a copy of
         * the body, so reading it leaves the original intact.
         */
        boolean isTokenExpired(Response response);
    }

    /**
     * Refreshes are serialised, so several requests failing together trigger one refresh.
     */
    private static final Object REFRESH_LOCK = new Object();

    /**
     * At most 1 MiB of the body is copied for the expiry check; a longer body reaches the callback
     * truncated.
     */
    private static final long MAX_PEEK_BYTES = 1024 * 1024;

    private final TokenCallback callback;

    public TokenInterceptor(TokenCallback callback) {
        this.callback = callback;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        Response copy = response.newBuilder().body(response.peekBody(MAX_PEEK_BYTES)).build();
        if (!callback.isTokenExpired(copy)) {
            return response;
        }

        String newToken = refreshedToken(request.header(CommonParamsInterceptor.HEADER_AUTHORIZATION));
        if (TextUtils.isEmpty(newToken)) {
            return response;
        }
        TokenStore.setToken(newToken);
        // The first response is closed before proceeding again, so its connection is released;
        // OkHttp expects this before a second proceed.
        response.close();
        Request retry = request.newBuilder()
                .header(CommonParamsInterceptor.HEADER_AUTHORIZATION,
                        CommonParamsInterceptor.authorization(newToken))
                .build();
        return chain.proceed(retry);
    }

    /**
     * If another request already refreshed the token while this one waited, that token is used
     * instead of refreshing again.
     */
    private String refreshedToken(String sentAuthorization) {
        synchronized (REFRESH_LOCK) {
            String held = TokenStore.getToken();
            // Example: this request sent Bearer t1, but the store already holds t2 from another
            // request's refresh, so t2 is reused. With no token held, or no header sent, a new
            // token is fetched.
            if (!TextUtils.isEmpty(held) && sentAuthorization != null
                    && !CommonParamsInterceptor.authorization(held).equals(sentAuthorization)) {
                return held;
            }
            return callback.getNewToken();
        }
    }
}
