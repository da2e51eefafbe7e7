/*
 * Declares the career map GET requests for Retrofit. Each path comes from CareerMapConstants, and
 * each parameter is sent as a query string. For example, getCerts("a", "b") requests the
 * certificate path with industryId=a and functionId=b. Every call returns an RxJava Observable
 * emitting a list of the matching model.
 */
package cn.elrotia.vocation.careermap.service;

import cn.elrotia.vocation.careermap.model.AdviceItem;
import cn.elrotia.vocation.careermap.model.BookItem;
import cn.elrotia.vocation.careermap.model.CareerFunctionItem;
import cn.elrotia.vocation.careermap.model.CareerMapInfo;
import cn.elrotia.vocation.careermap.model.QualificationItem;
import cn.elrotia.vocation.careermap.model.TargetGroup;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CareerMapApi {

    @GET(CareerMapConstants.PATH_GET_IMAGES)
    Observable<List<CareerFunctionItem>> getImages(@Query("industryId") String industryId);

    @GET(CareerMapConstants.PATH_GET_COMPETITION_LIST)
    Observable<List<AdviceItem>> getCompetitions(@Query("industryId") String industryId, @Query("functionId") String functionId);

    @GET(CareerMapConstants.PATH_GET_ACTIVITY_LIST)
    Observable<List<CareerMapInfo>> getActivities(@Query("industryId") String industryId, @Query("functionId") String functionId);

    @GET(CareerMapConstants.PATH_GET_QUALIFICATIONS_LIST)
    Observable<List<QualificationItem>> getQualifications(@Query("industryId") String industryId, @Query("functionId") String functionId);

    @GET(CareerMapConstants.PATH_GET_CERT_LIST)
    Observable<List<AdviceItem>> getCerts(@Query("industryId") String industryId, @Query("functionId") String functionId);

    @GET(CareerMapConstants.PATH_GET_TARGET_LIST)
    Observable<List<TargetGroup>> getTargets(@Query("industryId") String industryId, @Query("functionId") String functionId);

    /**
     * Sends its single key as the id query parameter, not as an industry or function id.
     */
    @GET(CareerMapConstants.PATH_GET_RECOMMEND_BOOK)
    Observable<List<BookItem>> getRecommendBooks(@Query("id") String id);
    
}
