package cn.elrotia.vocation.service;

import android.content.Context;

import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.BaseWebActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Online customer service ("在线客服"): its page address comes from the server's URL table under
 * CUSTOMER_SERVICE_URL and opens in the plain web screen.
 */
public class CustomerService {

    public static final String CUSTOMER_SERVICE_URL = "customer_service_url";

    private CustomerService() {
    }

    public static void start(final Context context) {
        CommonApiHelper.getInstance().getUrl(CUSTOMER_SERVICE_URL)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        BaseWebActivity.start(context, url, BaseWebActivity.FROM_NORMAL);
                    }
                });
    }
}
