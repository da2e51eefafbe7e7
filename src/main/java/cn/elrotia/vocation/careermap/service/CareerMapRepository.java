/*
 * Wraps CareerMapApi in a single shared repository. Each public method forwards its arguments to
 * the API call of the same name and adds observeOn(main thread). That way, downstream operators
 * such as the fragment's doOnNext can touch views. This class sets no subscribeOn, so the thread
 * the request itself runs on is decided by the service that ServiceGenerator builds.
 */
package cn.elrotia.vocation.careermap.service;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.careermap.model.AdviceItem;
import cn.elrotia.vocation.careermap.model.BookItem;
import cn.elrotia.vocation.careermap.model.CareerFunctionItem;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;
import cn.elrotia.vocation.careermap.model.QualificationItem;
import cn.elrotia.vocation.careermap.model.TargetGroup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class CareerMapRepository {

    private CareerMapApi api;

    /**
     * The API proxy is created on the first request and reused for every request after that.
     */
    private CareerMapApi getApi() {
        if (api == null) {
            api = ServiceGenerator.getInstance().createService(CareerMapApi.class);
        }
        return api;
    }

    public static CareerMapRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Observable<List<CareerMapInfo>> getActivities(String industryId, String functionId) {
        // No request is made until something subscribes, since Retrofit's RxJava calls are cold.
        return getApi().getActivities(industryId, functionId).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<CareerFunctionItem>> getImages(String industryId) {
        return getApi().getImages(industryId).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<AdviceItem>> getCerts(String industryId, String functionId) {
        return getApi().getCerts(industryId, functionId).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<AdviceItem>> getCompetitions(String industryId, String functionId) {
        return getApi().getCompetitions(industryId, functionId).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<QualificationItem>> getQualifications(String industryId, String functionId) {
        return getApi().getQualifications(industryId, functionId).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<BookItem>> getRecommendBooks(String id) {
        return getApi().getRecommendBooks(id).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<TargetGroup>> getTargets(String industryId, String functionId) {
        return getApi().getTargets(industryId, functionId).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The private constructor leaves SingletonHolder as the only place that creates an instance.
     */
    private CareerMapRepository() {

    }

    /**
     * The JVM initializes this nested class once, on the first getInstance call. So exactly one
     * repository is built, and only when it is first needed.
     */
    private static class SingletonHolder {
        private static final CareerMapRepository INSTANCE = new CareerMapRepository();
    }

}
