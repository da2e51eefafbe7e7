/*
 * Builds and caches Retrofit service proxies for several backend base URLs. Each create method
 * looks the interface class up in its own LRU cache; on a miss it calls getRetrofit with a base
 * URL and a token flag, creates the proxy and stores it. getRetrofit wires the package's
 * ConverterFactory, an RxJava 2 adapter on the io scheduler, a common-parameters interceptor and,
 * when the flag is set, a token interceptor whose expiry check reads error bodies through
 * convertErrorResponse. NetMaybeObserver uses the same method for failed calls.
 */
package cn.elrotia.vocation.api;

import android.text.TextUtils;

import android.util.LruCache;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.api.net.CommonParamsInterceptor;
import cn.elrotia.common.interceptor.TokenInterceptor;
import cn.elrotia.vocation.account.auth.AccountManager;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;

import com.alibaba.fastjson.JSON;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ServiceGenerator {
    private static final boolean DEBUG = false;
    private static final int DEFAULT_CONNECTION_TIME_OUT = 1 * 60 * 1000;
    private static final int DEFAULT_READ_TIME_OUT = 1 * 60 * 1000;
    /**
     * Each cache holds at most four interface classes. Using a fifth evicts the least recently
     * used one, and asking for that one again builds a fresh Retrofit and OkHttpClient.
     */
    private static final int DEFAULT_CACHE_COUNT = 4;

    private static final String API_BASE_URL = Constant.API_BASE_URL;
    private static final String API_BASE_URL_COURSE = Constant.API_BASE_URL_COURSE;
    private static final String API_BASE_URL_BASE = Constant.API_BASE_URL_BASE;
    private static final String COMMON_API_BASE_URL = Constant.COMMON_API_BASE_URL;
    private static final String COMMON_CONFIG_API_BASE_URL = Constant.COMMON_CONFIG_API_BASE_URL;
    private static final String API_BASE_URL_ORDER = Constant.API_BASE_URL_ORDER;
    private static final String API_BASE_URL_EVALUATE = Constant.API_BASE_URL_EVALUATE;

    /**
     * There is one cache per create method, keyed by interface class, and the caches share no
     * entries. Asking two create methods for the same class therefore gives two proxies with
     * different base URLs or token handling.
     */
    private final LruCache<Class<?>, Object> mServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mCourseServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mBaseServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mNoTokenServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mNoTokenCommonServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mConfigServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mConfigNoTokenServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mCommonServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mOrderServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mEvaluateServices = new LruCache<>(DEFAULT_CACHE_COUNT);
    private final LruCache<Class<?>, Object> mLocalhostCourseServices = new LruCache<>(DEFAULT_CACHE_COUNT);

    /**
     * Uses the holder-class idiom: JVM class initialisation builds the instance once, on the first
     * call.
     */
    public static ServiceGenerator getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ServiceGenerator() {

    }

    private static class SingletonHolder {
        public static final ServiceGenerator INSTANCE = new ServiceGenerator();
    }

    /**
     * Builds a new Retrofit with its own OkHttpClient on every call, so callers cache the result.
     * The token flag decides whether TokenInterceptor is added and is also reported to
     * CommonParamsInterceptor through hasToken.
     */
    private Retrofit getRetrofit(String url, final boolean token) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(url);


        builder.addConverterFactory(ConverterFactory.create());

        // Calls returned as Rx types subscribe on the io scheduler by default, so callers need not
        // add subscribeOn.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()));

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

        // Added before the token interceptor, so it runs first in the application interceptor
        // chain.
        httpBuilder.interceptors()
                .add(new CommonParamsInterceptor(MyApplication.getApp(), new CommonParamsInterceptor.ParamsProvider() {
                    // Read once when the client is built and reused for every request, whereas
                    // getTime below is read on each request.
                    String uuid = MyApplication.getApp().getUUID();

                    @Override
                    public String getTime() {
                        return String.valueOf(ServerConfig.getServerTime());
                    }

                    @Override
                    public String getUUID() {
                        return uuid;
                    }

                    @Override
                    public boolean hasToken() {
                        return token;
                    }
                }));

        if (token) {
            // 添加Token
            httpBuilder.interceptors()
                    .add(new TokenInterceptor(new TokenInterceptor.TokenCallback() {
                        @Override
                        public String getNewToken() {
                            // Blocks the calling OkHttp thread until the refresh returns, and
                            // hands that result to TokenInterceptor as the new token.
                            return AccountManager.getInstance().refreshTokenSync();
                        }

                        @Override
                        public boolean isTokenExpired(Response response) {
                            int code = response.code();
                            // Only a 401 can count as expiry; every other status is reported as
                            // not expired.
                            if (code != 401) {
                                return false;
                            }
                            // 判断是否异地登录, 如果异地登录返回弹窗通知别的地方
                            try {
                                ErrorResponse errorResponse = convertErrorResponse(response.body());
                                // A 401 carrying this error code is not treated as expiry. It
                                // posts the single_device_login event on the EventBus and returns
                                // false instead.
                                if (errorResponse != null && "x9002".equals(errorResponse.error)) {
                                    EventBus.getInstance().post("single_device_login");
                                    return false;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // A 401 whose body is unparsable, or throws while being read, still
                            // counts as expired, since those paths fall through to here.
                            return true;
                        }
                    }));
        }
        OkHttpClient okHttpClient = httpBuilder.build();

        builder.client(okHttpClient);
        Retrofit retrofit = builder.build();
        return retrofit;
    }

    /**
     * Reads the whole body as a string and parses it into ErrorResponse, returning null if parsing
     * fails. An empty body becomes "{}" and gives a non-null result, and finally closes the body
     * whether or not parsing succeeds. A read failure is thrown as IOException, which both callers
     * catch.
     */
    public ErrorResponse convertErrorResponse(ResponseBody body) throws IOException {
        String response = body.string();
        if (TextUtils.isEmpty(response)) {
            response = "{}";
        }
        try {
            ErrorResponse errorResponse = JSON.parseObject(response, ErrorResponse.class);
            return errorResponse;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            body.close();
        }
    }

    /**
     * Token-bearing service on API_BASE_URL_BASE. Each create method follows the same steps:
     * return the cached proxy, or else build a Retrofit for its URL and flag, create the proxy and
     * cache it.
     */
    public <S> S createBaseService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mBaseServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(API_BASE_URL_BASE, true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mBaseServices.put(serviceClass, s);
        return s;
    }

    public <S> S createCommonService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mCommonServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(COMMON_API_BASE_URL, true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mCommonServices.put(serviceClass, s);
        return s;
    }

    /**
     * No token, on COMMON_CONFIG_API_BASE_URL; kept apart from createConfigService, which uses the
     * same URL with a token.
     */
    public <S> S createConfigNoTokenService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mConfigNoTokenServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(COMMON_CONFIG_API_BASE_URL, false);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mConfigNoTokenServices.put(serviceClass, s);
        return s;
    }

    public <S> S createConfigService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mConfigServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(COMMON_CONFIG_API_BASE_URL, true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mConfigServices.put(serviceClass, s);
        return s;
    }

    public <S> S createCourseService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mCourseServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(API_BASE_URL_COURSE, true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mCourseServices.put(serviceClass, s);
        return s;
    }

    /**
     * No token, on API_BASE_URL_EVALUATE.
     */
    public <S> S createEvaluateServiceNoToken(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mEvaluateServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(API_BASE_URL_EVALUATE, false);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mEvaluateServices.put(serviceClass, s);
        return s;
    }

    /**
     * With token, on the URL that Constant.local returns for its fixed argument; cached separately
     * from createCourseService.
     */
    public <S> S createLocalhostCourseService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mLocalhostCourseServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(Constant.local("http://192.168.8.219:8000/"), true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mLocalhostCourseServices.put(serviceClass, s);
        return s;
    }

    /**
     * No-token service on the common base URL, cached apart from createNoTokenService's services
     * (same interface, other base URL).
     */
    public <S> S createNoTokenCommonService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mNoTokenCommonServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(COMMON_API_BASE_URL, false);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mNoTokenCommonServices.put(serviceClass, s);
        return s;
    }

    /**
     * No token, on API_BASE_URL, the same URL that createService uses with a token.
     */
    public <S> S createNoTokenService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mNoTokenServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(API_BASE_URL, false);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mNoTokenServices.put(serviceClass, s);
        return s;
    }

    public <S> S createOrderService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mOrderServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(API_BASE_URL_ORDER, true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mOrderServices.put(serviceClass, s);
        return s;
    }

    /**
     * Default token-bearing service on API_BASE_URL. A class fetched here and also through
     * createNoTokenService gets two separate proxies and clients.
     */
    public <S> S createService(Class<S> serviceClass) {
        // 检查是否存在
        S s = (S) mServices.get(serviceClass);
        if (s != null) {
            return s;
        }

        Retrofit retrofit = getRetrofit(API_BASE_URL, true);
        s = retrofit.create(serviceClass);
        // 放入缓存
        mServices.put(serviceClass, s);
        return s;
    }
}
