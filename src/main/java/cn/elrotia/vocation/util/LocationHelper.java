/*
 * Wraps one shared AMap location client set up for a single high-accuracy fix that includes
 * address data. startLocation stores the caller's callback and starts the client, and the listener
 * forwards each result's error code and location to that callback. release destroys the client,
 * and the next startLocation builds a new one.
 */
package cn.elrotia.vocation.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 类名：LocationHelper
 * 类用途：定位服务
 */
public class LocationHelper {
    /**
     * Only the context from the first getInstance call is kept, for the life of the process.
     */
    private final Context context;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption clientOption = null;
    /**
     * Only one callback is held; each startLocation replaces it, so an earlier caller stops
     * receiving results.
     */
    private LocationCallback callback = null;

    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A non-null result passes AMap's own error code, and a null result is reported as err
            // -1 with null data.
            if (amapLocation != null) {
                if (callback != null) {
                    callback.onLocated(amapLocation.getErrorCode(), amapLocation);
                }
            } else {
                if (callback != null) {
                    callback.onLocated(-1, null);
                }
            }
        }
    };

    @SuppressLint("StaticFieldLeak")
    private static LocationHelper instance;

    /**
     * Requests one fix only (setOnceLocation), a 30-second network timeout, a reverse-geocoded
     * address and cached locations.
     */
    private AMapLocationClientOption getClientOption() {
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        clientOption.setGpsFirst(false);
        clientOption.setHttpTimeOut(30 * 1000);

        clientOption.setInterval(2000);
        clientOption.setNeedAddress(true);
        clientOption.setOnceLocation(true);
        clientOption.setOnceLocationLatest(false);

        // This is a static setter, so the HTTP protocol choice applies to all AMap location
        // clients in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        clientOption.setSensorEnable(false);
        clientOption.setWifiScan(true);
        clientOption.setLocationCacheEnable(true);
        clientOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);

        return clientOption;
    }

    /**
     * Double-checked creation; the context argument is ignored once the instance exists.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    private LocationHelper(Context context) {
        this.context = context;
        initClient();
    }

    private void initClient() {
        try {
            // The privacy consent flags are set before the client is constructed. If construction
            // throws, the exception is caught and locationClient stays null until the next
            // initClient.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            locationClient = new AMapLocationClient(context);
            clientOption = getClientOption();
            locationClient.setLocationOption(clientOption);
            locationClient.setLocationListener(locationListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After this call, the next startLocation rebuilds the client through initClient.
     */
    public void release() {
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            clientOption = null;
        }
    }


    public void startLocation(LocationCallback callback) {
        try {
            this.callback = callback;
            // A client destroyed by release, or never created, is rebuilt here.
            if (locationClient == null || clientOption == null) {
                initClient();
            }
            // The option is set again before each start.
            locationClient.setLocationOption(clientOption);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void stopLocation() {
        try {
            // If the client is null (released or failed to build), the exception is caught and
            // only printed.
            locationClient.stopLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface LocationCallback {
        void onLocated(int err, AMapLocation data);
    }
}
