/*
 * Rewrites every outgoing request with shared headers before passing it down the chain. Time and
 * UUID come from the provider on each call, while the version is read once from the package at
 * construction. The Authorization header is added from TokenStore only for providers that say they
 * carry one, and empty values are left out rather than sent blank.
 */
package cn.elrotia.common.api.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;

import cn.elrotia.common.auth.TokenStore;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every API request carries: the request time, the device's UUID, the app
 * version and, for clients that send it, the access token held by TokenStore.
 */
public class CommonParamsInterceptor implements Interceptor {

    public static final String HEADER_TIME = "time";
    public static final String HEADER_UUID = "uuid";
    public static final String HEADER_VERSION = "version";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String TOKEN_PREFIX = "Bearer ";

    /**
     * Supplies the per-request values.
     */
    public interface ParamsProvider {
        /**
         * Current time as the server counts it.
         */
        String getTime();

        /**
         * Identifier of this installation.
         */
        String getUUID();

        /**
         * Whether requests of this client carry the access token.
         */
        boolean hasToken();
    }

    private final ParamsProvider provider;
    private final String appVersion;

    public CommonParamsInterceptor(Context context, ParamsProvider provider) {
        this.provider = provider;
        // Read once. A null context or a missing package yields an empty version, which
        // putIfPresent then skips.
        this.appVersion = readVersion(context);
    }

    private static String readVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The header value for a token.
     */
    public static String authorization(String token) {
        // For example, token abc gives the value Bearer abc; TokenInterceptor builds the same
        // string both to compare tokens and to retry.
        return TOKEN_PREFIX + token;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Request.Builder.header replaces any header of the same name the caller already set, so
        // these values win over per-call ones.
        Request.Builder builder = chain.request().newBuilder();
        putIfPresent(builder, HEADER_TIME, provider.getTime());
        putIfPresent(builder, HEADER_UUID, provider.getUUID());
        putIfPresent(builder, HEADER_VERSION, appVersion);
        if (provider.hasToken()) {
            String token = TokenStore.getToken();
            // A null or empty token means signed out, and the request then goes without
            // Authorization.
            if (!TextUtils.isEmpty(token)) {
                builder.header(HEADER_AUTHORIZATION, authorization(token));
            }
        }
        return chain.proceed(builder.build());
    }

    private static void putIfPresent(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
