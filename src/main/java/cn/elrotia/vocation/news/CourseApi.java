/*
 * Wraps two Retrofit GET endpoints that take the user id and an item id in the path. Each returns
 * the response body as a plain string for the caller to parse.
 */
package cn.elrotia.vocation.news;

import cn.elrotia.vocation.api.ServiceGenerator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.http.GET;
import retrofit2.http.Path;

/**
 * Course notices and handouts as raw JSON: a notice carries its HTML in "content", a handout in
 * "handoutContent". Streams run on io and deliver on the main thread.
 */
public class CourseApi {

    interface Api {
        @GET("v1/user/{uid}/notice/{id}")
        Observable<String> getNotice(@Path("uid") int uid, @Path("id") int id);

        @GET("v1/user/{uid}/handout/{resourceId}")
        Observable<String> getHandout(@Path("uid") int uid, @Path("resourceId") int resourceId);
    }

    /**
     * Built once for each CourseApi from the course service of the shared ServiceGenerator. Api is
     * package-private, so code outside the package goes through the wrapper methods.
     */
    private final Api api = ServiceGenerator.getInstance().createCourseService(Api.class);

    public Observable<String> getNotice(int userId, int id) {
        return api.getNotice(userId, id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> getHandout(int userId, int resourceId) {
        return api.getHandout(userId, resourceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
