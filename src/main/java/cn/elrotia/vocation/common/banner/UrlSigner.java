/*
 * A singleton front for banner requests. It creates the ActivityResponse service through
 * ServiceGenerator's no-token config service on the first fetch and reuses it afterwards. It
 * offers fetches for mod "1" and mod "2", and buildImageUrl joins a relative image path to the
 * base address.
 */
package cn.elrotia.vocation.common.banner;

import androidx.annotation.NonNull;

import cn.elrotia.vocation.api.ServiceGenerator;

import io.reactivex.Observable;

import java.util.List;

public class UrlSigner {

    private ActivityResponse service;

    /**
     * The holder class is initialized on the first getInstance call, so the single instance is
     * built only when first requested.
     */
    private static class InstanceHolder {
        private static final UrlSigner INSTANCE = new UrlSigner();
    }

    public static UrlSigner getInstance() {
        return UrlSigner.InstanceHolder.INSTANCE;
    }

    private ActivityResponse getService() {
        // The service is built on the first fetch and then reused by later fetches.
        if (service == null) {
            service = ServiceGenerator.getInstance().createConfigNoTokenService(ActivityResponse.class);
        }
        return service;
    }


    /**
     * This is plain concatenation and the base already ends in a slash, so pass a path with no
     * leading slash or it gets doubled.
     */
    public static String buildImageUrl(@NonNull String path) {
        return BannerConstants.IMAGE_BASE_URL + path;
    }


    public Observable<List<ActivityResponse.ActivityInfo>> fetchBannersMod2() {
        return getService().getBanners("2");
    }

    public Observable<List<ActivityResponse.ActivityInfo>> fetchBannersMod1() {
        return getService().getBanners("1");
    }


    private UrlSigner() {
    }

}
