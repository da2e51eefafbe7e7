// Stand-in for BokeCC (CC video) SDK (not served by any registry): the SDK's HTTP log setting.
package com.bokecc.sdk.mobile.util;

public final class HttpUtil {

    /** How much of its HTTP traffic the SDK logs. */
    public static HttpLogLevel LOG_LEVEL = HttpLogLevel.GENERAL;

    private HttpUtil() {
    }

    public enum HttpLogLevel {
        GENERAL,
        DETAIL,
        CLOSE
    }
}
