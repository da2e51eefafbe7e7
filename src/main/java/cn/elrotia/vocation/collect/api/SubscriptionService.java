/*
 * Reads and toggles a user's collect state for one item through a Retrofit Api built on first use.
 * The three calls share one URL, made of user id, category and item id, and differ only in HTTP
 * verb: GET reads the state, POST collects, DELETE removes. Each public method subscribes on the
 * io scheduler and delivers on the Android main thread, so callers can update views in onNext
 * directly.
 */
package cn.elrotia.vocation.collect.api;

import cn.elrotia.vocation.api.ServiceGenerator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Collecting (favouriting) an item of one category, e.g. "COLLECT_INFO" for news. Streams run on
 * io and deliver on the main thread.
 */
public class SubscriptionService {

    /**
     * One resource path filled from the uid, category and id path parameters; for example category
     * "COLLECT_INFO" with id "7" addresses that news item for that user.
     */
    static final String collectPath = "v1/user/{uid}/collect/{category}/{id}";

    interface Api {
        /**
         * Answers JSON whose boolean "status" tells whether the item is collected.
         */
        @GET(collectPath)
        Observable<String> checkCollect(@Path("uid") String uid, @Path("category") String category, @Path("id") String id);

        @POST(collectPath)
        Observable<Object> collect(@Path("uid") String uid, @Path("category") String category, @Path("id") String id);

        @DELETE(collectPath)
        Observable<Object> cancelCollect(@Path("uid") String uid, @Path("category") String category, @Path("id") String id);
    }

    private Api api;

    public static SubscriptionService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Built on the first call to any public method and reused afterwards.
     */
    private Api getApi() {
        if (api == null) {
            api = ServiceGenerator.getInstance().createService(Api.class);
        }
        return api;
    }

    public Observable<String> checkCollect(String uid, String category, String id) {
        return getApi().checkCollect(uid, category, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> collect(String uid, String category, String id) {
        return getApi().collect(uid, category, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> cancelCollect(String uid, String category, String id) {
        return getApi().cancelCollect(uid, category, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private SubscriptionService() {
    }

    /**
     * The holder class delays creating the instance until getInstance is first called.
     */
    private static class InstanceHolder {
        private static final SubscriptionService INSTANCE = new SubscriptionService();
    }
}
