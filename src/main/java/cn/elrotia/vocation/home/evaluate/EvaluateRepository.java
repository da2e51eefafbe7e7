package cn.elrotia.vocation.home.evaluate;

import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.home.model.HomeData;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class EvaluateRepository {
    private EvaluateService service;

    private EvaluateService getService() {
        if (service == null) {
            service = ServiceGenerator.getInstance().createEvaluateServiceNoToken(EvaluateService.class);
        }
        return service;
    }

    private static class SingletonHolder {
        private static final EvaluateRepository INSTANCE = new EvaluateRepository();
    }

    public static EvaluateRepository getInstance() {
        return EvaluateRepository.SingletonHolder.INSTANCE;
    }

    public Observable<HomeData> fetchHomeData(){
        return getService().fetchHomeData().map(new Function<HomeData, HomeData>() {
            @Override
            public HomeData apply(@NonNull HomeData homeData) throws Exception {
                if (homeData != null && homeData.list != null && homeData.list.size() > 2) {
                    homeData.list = homeData.list.subList(0, 2);
                }
                return homeData;
            }
        });
    }
}
