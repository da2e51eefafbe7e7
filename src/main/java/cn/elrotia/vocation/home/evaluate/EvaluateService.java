package cn.elrotia.vocation.home.evaluate;

import cn.elrotia.vocation.home.model.HomeData;

import io.reactivex.Observable;

import retrofit2.http.GET;

public interface EvaluateService {

    @GET(ApiPaths.homePath)
    Observable<HomeData> fetchHomeData();
}
